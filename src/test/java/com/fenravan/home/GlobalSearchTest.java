/*
 * Checks member search from Home's search box, which lists the matches inline on Home. It also
 * checks the full GlobalSearch screen, reached by See more or opened on a keyword already stored
 * in the session. Tapping a row opens that member's profile with the member's id. One's own row
 * leads back to Home instead, and a search with no match shows a toast and hides the list.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    private Store.User ann;

    @Before
    public void setUp() {
        Screens.start();
        ann = Screens.member("Ann");
    }

    /** The list's row at the position, laid out. */
    private static View row(RecyclerView list, int position) {
        return Screens.row(list, position);
    }

    private static String username(View row) {
        return ((TextView) row.findViewById(R.id.item_globalsearch_username_tv)).getText().toString();
    }

    @Test
    public void homesSearchBoxAndTheFullListOpenTheMembersProfiles() {
        // Two members share the first name, so the search "ysolde" is expected to return exactly
        // these two, the first of them with a city set.
        Store.User first = Screens.member("Ysolde"), second = Screens.member("Ysolde");
        first.city = "Lyon";
        Home home = Screens.signIn(ann);
        TextView search = (TextView) home.findViewById(R.id.home_search_et);
        search.setText("ysolde");
        // onEditorAction with the search action runs the field's action listener as the keyboard's
        // Search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = (RecyclerView) home.findViewById(R.id.home_search_rcv);
        Screens.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 2);
        assertEquals(first.username, username(row(results, 0)));
        assertEquals("Lyon", ((TextView) row(results, 0).findViewById(R.id.item_globalsearch_address_tv)).getText().toString());
        // See more is hidden on row 0 and tapped on row 1, the last of the two results.
        assertEquals(View.GONE, row(results, 0).findViewById(R.id.item_global_seemore_rl).getVisibility());
        row(results, 0).findViewById(R.id.item_globalsearch_main_rl).performClick();
        // nextScreen gives the intent the row tap started; its other_id must be the first member's
        // id.
        assertEquals(first.id, Screens.nextScreen(home).getStringExtra("other_id"));

        row(results, 1).findViewById(R.id.item_global_seemore_rl).performClick();
        // See more hands over to GlobalSearch, which must list both members again, in the same
        // order as Home.
        GlobalSearch all = Screens.open(Screens.nextScreen(home));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.globalsearch_rcv);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(second.username, username(row(list, 1)));
        row(list, 1).findViewById(R.id.item_globalsearch_main_rl).performClick();
        Intent profile = Screens.nextScreen(all);
        assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(second.id, profile.getStringExtra("other_id"));
    }

    /** GlobalSearch for the keyword Home's search box stored. */
    private static GlobalSearch search(String keyword) {
        new SessionManager(RuntimeEnvironment.getApplication()).setStoreData("search_keyword", keyword);
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), GlobalSearch.class));
    }

    @Test
    public void onesOwnRowOpensHomeAndNoMatchSaysSo() {
        Screens.signIn(ann);
        GlobalSearch all = search(ann.username);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.globalsearch_rcv);
        // Searching one's own username gives a single row, and tapping it leads to Home with goto
        // set to "home" rather than to a profile.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.item_globalsearch_main_rl).performClick();
        Intent home = Screens.nextScreen(all);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("goto"));

        GlobalSearch none = search("no such member anywhere");
        // The no-match toast is awaited because the answer comes from the server after the screen
        // has opened.
        Screens.waitFor(() -> none.getString(R.string.error_nouserfound).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, none.findViewById(R.id.globalsearch_rcv).getVisibility());
    }
}
