/*
 * Robolectric tests cover the News tab of a signed-in member's Home, where two spinners choose a
 * category and a sub-category and a grid shows the news types the server returns for them. setUp
 * opens the tab with a news badge count set, then waits in showsAnswered. showsAnswered compares
 * how often the screen logged a types request and a types response, so that no pending answer can
 * replace the grid later. The tests check the spinners, the tile that opens a type's news, the
 * editorial category, the name search, request threads over repeated choices, and paging. The
 * paging test adds types to the server's store and removes them in a finally block.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private Home home;
    private Spinner categories, subcategories;
    private RecyclerView grid;

    /** A member's News tab, once the first category's types are in. */
    @Before
    public void setUp() {
        Screens.start();
        home = Screens.signIn(Screens.member("Nia"));
        // A badge count of 2 is stored before the tab opens, so a test can check that opening the
        // tab sets it back to 0.
        new SessionManager(home).setIntstoreData("badgecount_news", 2);
        home.home_tl.getTabAt(Home.NEWS).select();
        // Idling runs the tab change, so News.instance has a view for the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        View page = News.instance.getView();
        categories = page.findViewById(R.id.news_cat_spinner1);
        subcategories = page.findViewById(R.id.news_subcat_spinner2);
        grid = page.findViewById(R.id.news_rcv);
        showsAnswered("Asia Daily", "Monsoon Watch");
    }

    /**
     * Waits until the grid shows these types, every news-types request the screen has sent (its follow-up pages too) has
     * been answered and the grid is laid out with the last answer: each answer replaces the grid, in whatever order.
     */
    private void showsAnswered(String... types) {
        // Equal counts of the request log line and the response log line mean no types request is
        // still unanswered. Both lines are logged under ProfilePictureView.TAG.
        Screens.waitFor(() -> Screens.logged(ProfilePictureView.TAG, "getNewsTypesApiCall_url")
                == Screens.logged(ProfilePictureView.TAG, "onResponse: getnewscategories2subcat_res")
                && !grid.isLayoutRequested() && tiles().equals(Arrays.asList(types)));
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Reads the spinner's adapter, not its drawn views, so every item is listed.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private List<String> tiles() {
        List<String> tiles = new ArrayList<>();
        // Only laid-out children are read, so the result is the tiles on screen, not every item in
        // the adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_news_home_mainnewstitle_tv)).getText().toString());
        }
        return tiles;
    }

    @Test
    public void theNewsTabShowsTheChosenSubCategorysTypesAndATileOpensItsNews() {
        // At start the first category is selected. Its sub-categories are Asia and Europe, and
        // Asia's types are the two that setUp waits for.
        assertEquals(Arrays.asList("World", "Editorial", "Sports"), items(categories));
        assertEquals(Arrays.asList("Asia", "Europe"), items(subcategories));
        assertEquals(0, new SessionManager(home).getIntStoreData("badgecount_news"));
        subcategories.setSelection(1);
        showsAnswered("Europe Today");
        // Choosing the third category reloads the sub-category spinner with that category's items,
        // and the grid with its first sub-category's types.
        categories.setSelection(2);
        showsAnswered("Cricket Live");
        assertEquals(Arrays.asList("Cricket", "Football"), items(subcategories));

        grid.getChildAt(0).performClick();
        Intent next = Screens.nextScreen(home);
        assertEquals(NewsScreen2.class.getName(), next.getComponent().getClassName());
        // The tile's intent carries the type's id, its name and "other", the same extras
        // NewsScreen2Test opens its screen with.
        assertEquals("4", next.getStringExtra("newsid"));
        assertEquals("Cricket Live", next.getStringExtra("typename"));
        assertEquals("other", next.getStringExtra("fromcategory"));
    }

    @Test
    public void theEditorialCategoryOpensTheEditorialNews() {
        categories.setSelection(1);
        // The editorial category starts its own screen instead of loading types into the grid, and
        // it hides the sub-category spinner while keeping its space.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditorialNews.class.getName(), Screens.nextScreen(home).getComponent().getClassName());
        assertEquals(View.INVISIBLE, subcategories.getVisibility());
    }

    @Test
    public void theSearchFiltersTheLoadedTypesByName() {
        News.instance.getView().findViewById(R.id.news_search_iv).performClick();
        TextView search = News.instance.getView().findViewById(R.id.news_search_et);
        // The upper-case query "MONSOON" matches "Monsoon Watch", so the filter ignores case.
        search.setText("MONSOON");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Monsoon Watch"), tiles());
        search.setText("opera");
        assertEquals(View.VISIBLE, News.instance.getView().findViewById(R.id.news_noposts_tv).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** Asia again, after Europe: its first page comes anew, and the pages that its grid's end asks for. */
    private void chooseAsiaAgain() {
        // Choosing Europe first and then Asia changes the selection each time, so Asia's first
        // page is asked for afresh. Each choice waits until every request is answered and the grid
        // is laid out.
        for (int subcategory : new int[] {1, 0}) {
            subcategories.setSelection(subcategory);
            shadowOf(Looper.getMainLooper()).idle();
            Screens.waitFor(() -> Screens.logged(ProfilePictureView.TAG, "getNewsTypesApiCall_url")
                    == Screens.logged(ProfilePictureView.TAG, "onResponse: getnewscategories2subcat_res") && !grid.isLayoutRequested());
        }
    }

    @Test
    public void choosingAgainAndAgainStartsNoNewRequestThreads() {
        long threads = PollsTest.requestThreads();
        chooseAsiaAgain();
        chooseAsiaAgain();
        // The four choices in the two rounds must leave PollsTest.requestThreads() fewer than four
        // higher than before.
        assertTrue(PollsTest.requestThreads() - threads < 4);
    }

    @Test
    public void theNextPageAddsToTheTypesAndShowsWithASearchTypedOrCleared() throws Exception {
        Store store = TestServer.get().store();
        List<String[]> more = new ArrayList<>();
        List<String> names = new ArrayList<>(Arrays.asList("Asia Daily", "Monsoon Watch"));
        for (int i = 1; i <= 11; i++) {
            // Each added type gets an id made by prefixing "9" to its number and is named Asia
            // Extra n. With the two existing Asia types they make thirteen: a first page of ten
            // and a second of three.
            more.add(new String[] {"9" + i, "1", "1", "Asia Extra " + i, "news_asia.png"});
            names.add("Asia Extra " + i);
        }
        synchronized (store) {
            store.newsTypes.addAll(more);
        }
        try {
            News.instance.getView().findViewById(R.id.news_search_iv).performClick();
            ((TextView) News.instance.getView().findViewById(R.id.news_search_et)).setText("t");
            // With "t" typed, the first page of ten shows nine, because Asia Daily has no t. Row 8
            // is the last of the nine, and the next page's three all match, giving twelve.
            chooseAsiaAgain();
            Screens.row(grid, 8);
            Screens.waitFor(() -> grid.getAdapter().getItemCount() == 12);

            // Closing the search before loading a fresh first page shows all ten again, so row 9
            // is the end of the grid.
            News.instance.getView().findViewById(R.id.news_searchclose_iv).performClick();
            chooseAsiaAgain();
            // A slow network: the grid is scrolled at its end again before the next page is even sent.
            AppController.getRequestQueue().stop();
            // With the request queue stopped, both end events come before any page request can be
            // sent. Restarting the queue lets the requests go out.
            Screens.row(grid, 9);
            PollsTest.scrolledAgain(grid);
            AppController.getRequestQueue().start();
            Screens.waitFor(() -> grid.getAdapter().getItemCount() == 13);
            List<String> shown = new ArrayList<>();
            News.instance.news_types_list.forEach(type -> shown.add(type.getNews_type_name()));
            // The fragment's list must hold each name once and in order, so the two end events led
            // to a single second page.
            assertEquals(names, shown);
        } finally {
            synchronized (store) {
                // The added types are removed even when an assertion fails, leaving the store's
                // types as they were before the test.
                store.newsTypes.removeAll(more);
            }
        }
    }
}
