/*
 * Robolectric tests open the news list of one news type, using the same extras a News tab tile
 * puts in, and check it against the test server's store. setUp opens the screen and waits until
 * both stored items are laid out, and title reads a row's heading from that grid. The tests check
 * the rows and the web page a row opens, then the title search. The last test checks paging after
 * a cleared search and an offline spell: it adds news rows to the store under its lock and removes
 * them again in a finally block.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.commonusedclasses.WebViewDisplay;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsScreen2Test {

    private NewsScreen2 screen;
    private RecyclerView grid;

    /** The news of the type "Asia Daily", opened as its tile on the News tab opens it. */
    @Before
    public void setUp() {
        Screens.start();
        screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NewsScreen2.class)
                .putExtra("newsid", "1").putExtra("typename", "Asia Daily").putExtra("fromcategory", "other"));
        grid = screen.findViewById(R.id.news_sc2_rcv);
        // The grid has two children only after the server's answer for news id 1 has been laid
        // out, so every test starts from a drawn grid.
        Screens.waitFor(() -> grid.getChildCount() == 2);
    }

    private String title(int row) {
        // row indexes laid-out children, not adapter positions, so it must be below
        // grid.getChildCount().
        return ((TextView) grid.getChildAt(row).findViewById(R.id.item_news_screen2_mainnewstitle_tv)).getText().toString();
    }

    @Test
    public void theTypesNewsAreListedAndAnItemOpensItsLink() {
        assertEquals("Asia Daily", ((TextView) screen.findViewById(R.id.news_sc2_typename_tv)).getText().toString());
        assertEquals("Rail link opens between two capitals", title(0));
        assertEquals("The new line cuts the journey to four hours.", ((TextView) grid.getChildAt(0)
                .findViewById(R.id.item_news_screen2_mainnewsdesc_tv)).getText().toString().trim());
        assertEquals("Trade fair draws record crowds", title(1));

        // Tapping the first row starts the web page screen. The link it carries ends with the
        // item's stored file name under /media/.
        grid.getChildAt(0).performClick();
        Intent next = Screens.nextScreen(screen);
        assertEquals(WebViewDisplay.class.getName(), next.getComponent().getClassName());
        String link = next.getStringExtra("link");
        assertTrue(link.endsWith("/media/article.html"));
        WebViewDisplay page = Screens.open(next);
        // The Robolectric shadow of the WebView shows that the web page screen loads exactly the
        // link the intent carries.
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview_wb)).getLastLoadedUrl());
    }

    @Test
    public void theSearchFiltersTheLoadedNewsByTitle() {
        screen.findViewById(R.id.news_sc2_search_iv).performClick();
        TextView search = screen.findViewById(R.id.news_sc2_search_et);
        search.setText("trade");
        // Idling the main looper runs the work the text change posted, so the grid is counted only
        // after it is filtered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());
        assertEquals("Trade fair draws record crowds", title(0));
        search.setText("opera");
        // No title contains "opera", so the empty-state text shows and the grid is hidden. This is
        // asserted without idling the looper.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.news_sc2_noposts_tv).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void afterASearchIsClearedTheNextPageShowsAndOfflineNoneIsSkipped() throws Exception {
        Store store = TestServer.get().store();
        List<String[]> more = new ArrayList<>();
        // These eleven items for news id 1, with the two already stored, make thirteen: a first
        // page of ten and a second page of three.
        for (int i = 1; i <= 11; i++) {
            more.add(new String[] {"1", "Harbour story " + i, "<p>More.</p>", "news_asia.png", "article.html"});
        }
        synchronized (store) {
            store.news.addAll(more);
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        try {
            // A second screen with the same extras loads the larger list. The network is switched
            // off only after the screen opens, and the test then waits for the first page of ten.
            NewsScreen2 longer = Screens.open(screen.getIntent());
            RecyclerView list = longer.findViewById(R.id.news_sc2_rcv);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
            longer.findViewById(R.id.news_sc2_search_iv).performClick();
            ((TextView) longer.findViewById(R.id.news_sc2_search_et)).setText("harbour");
            longer.findViewById(R.id.news_sc2_searchclose_iv).performClick();
            Screens.row(list, 9);

            // Back online, the test keeps the count of dialogs shown so far, to count the loading
            // dialogs the next page adds.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            int loaders = ShadowDialog.getShownDialogs().size();
            // Scrolling back to the top first lets the next scroll to row 9 reach the end of the
            // grid anew.
            Screens.row(list, 0);
            // A slow network: told again that it is at its end before the page is in, the grid asks for no other page.
            synchronized (store) {
                // Both end-of-grid events happen while the test holds the store's lock, the same
                // lock it takes to change the store's news.
                Screens.row(list, 9);
                PollsTest.scrolledAgain(list);
            }
            // The wait ends at thirteen items with no dialog still showing. Exactly one more
            // dialog then shows that a single page load served both events.
            Screens.waitFor(() -> list.getAdapter().getItemCount() == 13 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertEquals(loaders + 1, ShadowDialog.getShownDialogs().size());
            // Position 12, the last of thirteen, holds the last row added, so the second page came
            // once and in order.
            assertEquals("Harbour story 11", longer.news_sc2_list.get(12).getNews_title());
        } finally {
            // The network and the store's news are restored even if an assertion fails, so the
            // rows added here stay out of the store that TestServer.get() returns.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            synchronized (store) {
                store.news.removeAll(more);
            }
        }
    }
}
