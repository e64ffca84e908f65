/*
 * Serves a fake address book through a ContentProvider registered under the contacts authority.
 * The test then opens SyncContacts and checks what the sync produces. Contacts with a number are
 * stored in the local devicecontactstable and sent to Ann's record on the server. A result alert
 * follows, and its OK button leads to FriendsSuggestions. deviceContacts must run before the
 * screen opens, since it sets the static book the provider reads.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.fenravan.AppController;
import com.fenravan.Screens;
import com.fenravan.database.DataBase;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncContactsTest {

    /** The device's address book as the contacts provider serves it: {name, number or null}. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. Each row is {name,
         * number}, and a null number means the contact has no phone.
         */
        static String[][] book;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts URI gets one row per entry, with _ID equal to the array index and
            // HAS_PHONE_NUMBER 1 or 0 depending on the number.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (int i = 0; i < book.length; i++) {
                    people.addRow(new Object[]{i, book[i][0], book[i][1] == null ? 0 : 1});
                }
                return people;
            }
            // Any other URI is treated as a phone lookup for the contact id in args[0]. That id
            // indexes the book, so "1" returns Carl's row.
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            String[] contact = book[Integer.parseInt(args[0])];
            phones.addRow(new Object[]{args[0], contact[0], contact[1]});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Gives the device these contacts. */
    public static void deviceContacts(String[]... book) {
        DeviceContacts.book = book;
        // Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void theDeviceContactsAreStoredSentAndFollowedBySuggestions() {
        Screens.start();
        Store.User bob = Screens.member("Bob");
        Store.User ann = Screens.member("Ann");
        FriendsSuggestionsTest.signedIn(ann);
        // There are three entries: Bobby with Bob's number, Carl with a number no member has, and
        // No Number with none.
        deviceContacts(new String[]{"Bobby", FriendsSuggestionsTest.phone(bob)}, new String[]{"Carl", "+44 777 000 222"},
                new String[]{"No Number", null});

        SyncContacts sync = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SyncContacts.class));

        DataBase db = AppController.initialiseDb();
        // Two rows, because the entry without a number is not stored.
        assertEquals(2, db.getTableSize("devicecontactstable"));
        // Only Bob's number matches a member, hence "1 of them".
        assertEquals("Your contacts are synced: 1 of them are on Fenravan.", Screens.alertMessage());
        assertEquals(2, ann.contacts.size());
        // Ann's server record keeps the device order, so Carl comes second.
        assertEquals("Carl", ann.contacts.get(1).name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FriendsSuggestions.class.getName(), Screens.nextScreen(sync).getComponent().getClassName());
        SessionManager session = new SessionManager(sync);
        // After OK, the transparent view is turned off and the friend-suggestions panel is turned
        // on.
        assertEquals("nodisplay", session.getStoreData("transparentview_state"));
        assertEquals("display", session.getStoreData("friendssuggestions_state"));
    }
}
