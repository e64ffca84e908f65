/*
 * Opens the editorial news list against the test store and checks the title and description each
 * row shows. A row tap must pass the editorial's id and media link on to the details screen, which
 * shows the picture and hides the video view. Typing a search term and then reaching the list's
 * end twice must pull in the next page's matches exactly once, leaving the loaded items in store
 * order.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorialNewsTest {

    /**
     * Reads the text of the TextView with the given id under a view; a missing id throws a
     * NullPointerException, and a view of another type throws a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theEditorialsAreListedAndARowOpensItsTextAndPicture() {
        Store store = Screens.start();
        EditorialNews screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), EditorialNews.class));
        RecyclerView list = screen.findViewById(R.id.news_editorial_rcv);
        // The wait ends once one row view is laid out per stored editorial, so rows 0 and 1 exist
        // for the checks below.
        Screens.waitFor(() -> list.getChildCount() == store.editorialNews.size());
        // The type label sits outside the list, so it is looked up from the window's decor view.
        assertEquals("Editorial", text(screen.getWindow().getDecorView(), R.id.news_editorial_typename_tv));
        assertEquals("Why we read the news together", text(list.getChildAt(0), R.id.item_editorialnews_list_title_tv));
        View second = list.getChildAt(1);
        assertEquals("Some of the best ideas of the year came from the smallest places.", text(second, R.id.item_editorialnews_list_newsdesc_tv));

        second.performClick();
        Intent next = Screens.nextScreen(screen);
        assertEquals("2", next.getStringExtra("id"));
        EditorialDetailsScreen details = Screens.open(next);
        assertEquals("Small towns, big ideas", text(details.getWindow().getDecorView(), R.id.news_editorialdetails_title_tv));
        assertEquals("Some of the best ideas of the year came from the smallest places.", text(details.getWindow().getDecorView(), R.id.news_editorialdetails_newsdesc_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.news_editorialdetails_medial_iv).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.news_editorialdetails_video_vv).getVisibility());
        assertTrue(next.getStringExtra("media_link").endsWith("/media/editorial.png"));
    }

    @Test
    public void aTypedSearchTakesInTheNextPagesMatchesAndNoPageIsSkipped() throws Exception {
        Store store = Screens.start();
        List<String[]> more = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Eleven extra rows with ids "91" to "911"; added to the stored ones they make more than
        // one page of ten, so reaching the list's end must fetch another page.
        for (int i = 1; i <= 11; i++) {
            more.add(new String[] {"9" + i, "1", "Extra edition " + i, "More to read.", "editorial.png"});
        }
        // The store is locked while it is changed and read, as other threads use the same object;
        // titles records the full expected order for the final check.
        synchronized (store) {
            store.editorialNews.addAll(more);
            store.editorialNews.forEach(row -> titles.add(row[2]));
        }
        try {
            EditorialNews screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), EditorialNews.class));
            RecyclerView list = screen.findViewById(R.id.news_editorial_rcv);
            // The first page holds ten items.
            Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
            screen.findViewById(R.id.news_editorial_search_iv).performClick();
            ((TextView) screen.findViewById(R.id.news_editorial_search_et)).setText("EDITION");
            // Counting the dialogs shown so far lets the check below prove that exactly one loader
            // appeared for the next page.
            int loaders = ShadowDialog.getShownDialogs().size();
            // A slow network: told again that it is at its end before the page is in, the grid asks for no other page.
            synchronized (store) {
                // Both end-of-list signals arrive while the store's lock is held, before the
                // page's answer can be built from it.
                Screens.row(list, 7);
                PollsTest.scrolledAgain(list);
            }
            // 11 is the match count: every "Extra edition" title matches the typed "EDITION" with
            // letter case ignored, and none of the other stored titles contains the word.
            Screens.waitFor(() -> list.getAdapter().getItemCount() == 11 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            // One more dialog than before means the repeated end signal started no second page
            // load.
            assertEquals(loaders + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("Extra edition 11", text(Screens.row(list, 10), R.id.item_editorialnews_list_title_tv));
            List<String> loaded = new ArrayList<>();
            // editorial_list holds every loaded item and not only the matches, so it must equal
            // the store's titles in order, with none skipped or repeated.
            screen.editorial_list.forEach(item -> loaded.add(item.getNews_title()));
            assertEquals(titles, loaded);
        } finally {
            synchronized (store) {
                // The extras are removed even when a check fails, so later tests see the store
                // without them.
                store.editorialNews.removeAll(more);
            }
        }
    }
}
