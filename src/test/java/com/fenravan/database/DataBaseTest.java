/*
 * Exercises DataBase directly on the application context, with no screen involved. One test covers
 * inserting, paging and clearing device contacts; the other covers updating and deleting a blocked
 * friend by user id.
 */
package com.fenravan.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.fenravan.models.Frds_BlockedListModel;
import com.fenravan.models.SyncContactsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void deviceContactsArePagedByOffsetAndCount() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 25; i++) {
            SyncContactsModel m = new SyncContactsModel();
            m.setName("Contact " + i);
            m.setPhno("900000" + i);
            db.insertDeviceContacts(m);
        }
        assertEquals(25, db.getTableSize("devicecontactstable"));
        // Offset 20 with a count of 10 over 25 rows leaves only rows 20 to 24, so the page holds
        // 5.
        Cursor page = db.getAllRecordsFromStartToLimit("devicecontactstable", 20, 10);
        assertEquals(5, page.getCount());
        page.close();
        db.deleteAllRecordsFromTableNew("devicecontactstable");
        assertEquals(0, db.getTableSize("devicecontactstable"));
    }

    @Test
    public void blockedFriendsAreUpdatedInPlaceAndDeletedById() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        Frds_BlockedListModel m = new Frds_BlockedListModel();
        m.setUser_id("7");
        m.setUser_username("ann");
        m.setTick_status("false");
        // The same user id, 7, is inserted and then updated, so the list still holds one row, now
        // with tick status "true".
        db.insterBlockedFriendsList(m);
        m.setTick_status("true");
        db.updateBlockedFriendsDetails(m, "7");
        assertEquals(1, db.getBlockedFrdsListDetails().size());
        assertEquals("ann", db.getBlockedFrdsListDetails().get(0).getUser_username());
        assertEquals("true", db.getBlockedFrdsListDetails().get(0).getTick_status());
        // The delete is keyed by table, column and value, here blockedtable's User_id 7.
        db.deleteFriendsDetailsRecord("blockedtable", "User_id", "7");
        assertEquals(0, db.getBlockedFrdsListDetails().size());
    }
}
