/*
 * Robolectric tests of the Polls tab of Home, run against the Store that Screens.start returns.
 * Each test signs a member in, selects the tab and waits for a first page of ten polls. It then
 * taps rows, pulls to refresh or scrolls, and checks both the rows on screen and the store's vote
 * maps. The helpers read each option as a "label count" string, so it can be compared with counts
 * worked out from the store's votes. They also use reflection to reach private members of
 * SwipeRefreshLayout and RecyclerView, so refreshes and scroll callbacks can be fired directly.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.commonusedclasses.WebViewDisplay;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    private Store store;
    /**
     * food is the store's first poll, with the options Pizza, Biryani and Noodles, and closed is
     * its third, which the list marks as closed; both are read by position, so the on-screen order
     * must follow store.polls.
     */
    private Store.Poll food, closed;

    @Before
    public void setUp() {
        // Each test starts from a fresh Store, so votes put in by one test never reach another.
        store = Screens.start();
        food = store.polls.get(0);
        closed = store.polls.get(2);
    }

    /** The member's Polls tab, once its first page is in. */
    private static RecyclerView openPolls(Store.User member) {
        Home home = Screens.signIn(member);
        // Selecting the tab only posts work to the main looper, so the looper is idled before
        // Polls.instance and its view are looked up.
        home.home_tl.getTabAt(Home.POLLS).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = Polls.instance.getView().findViewById(R.id.polls_rcv);
        // Waiting for exactly ten makes rows 0 to 9 safe to read, and it leaves more polls to page
        // in, since the first test later reads store index 11.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return Screens.row(list, position);
    }

    /** Whether the first poll shows this option text; a list that is being refilled has no row yet. */
    private static boolean firstPollShows(RecyclerView list, int index, String option) {
        // This is called inside waitFor, so a null row or a count not yet updated just keeps the
        // wait going until the refreshed text appears.
        View first = Screens.laidOutRow(list, 0);
        return first != null && options(first).get(index).equals(option);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each option as shown: its label and its count of votes. */
    private static List<String> options(View row) {
        ViewGroup container = row.findViewById(R.id.container);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child of container is one option, and its label and count are joined by one
            // space; for example, label "1. Pizza" and count "4" give "1. Pizza 4", the same form
            // the tests build with votes().
            options.add(text(container.getChildAt(i), R.id.item_polls_optionone_tv) + " "
                    + text(container.getChildAt(i), R.id.item_polls_optiononelike_count_tv));
        }
        return options;
    }

    private static View option(View row, int index) {
        // The option's status icon, not its text, is what the tests tap to cast a vote.
        return ((ViewGroup) row.findViewById(R.id.container)).getChildAt(index).findViewById(R.id.item_polls_optiononelikestatus_iv);
    }

    private static long votes(Store.Poll poll, String option) {
        // votes maps a voter id to the chosen option number as a string; for example, {a:"2",
        // b:"3", c:"2"} gives 2 for option "2".
        return poll.votes.values().stream().filter(option::equals).count();
    }

    /** What pulling the list down does: SwipeRefreshLayout hands the pull to its listener. */
    private static void pullToRefresh(RecyclerView list) throws Exception {
        // mListener is the private field in which SwipeRefreshLayout keeps its OnRefreshListener,
        // and calling onRefresh on it stands in for the gesture; the list's parent must be that
        // layout, or the cast fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    /** Taps the poll's Share and then, once the profile picture is in and the targets show, WhatsApp. */
    private static void share(RecyclerView list, int position) {
        // The dialog showing before the tap is kept so the wait can tell the new share dialog
        // apart from one left by an earlier share in the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, position).findViewById(R.id.item_polls_share_btn).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_whatsapp_iv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_whatsapp_iv).performClick();
    }

    @Test
    public void thePollsTabListsOpenAndClosedPollsPageByPage() throws Exception {
        Store.User member = Screens.member("Pia");
        RecyclerView list = openPolls(member);
        // Opening the tab is expected to reset the stored polls badge count to zero.
        assertEquals(0, new SessionManager(RuntimeEnvironment.getApplication()).getIntStoreData("badgecount_polls"));
        View first = row(list, 0);
        assertEquals(food.question, text(first, R.id.item_polls_question_tv));
        // The expected counts come from the store, so the check holds whatever votes the store was
        // seeded with.
        assertEquals(Arrays.asList("1. Pizza " + votes(food, "1"), "2. Biryani " + votes(food, "2"), "3. Noodles " + votes(food, "3")), options(first));
        assertEquals(View.GONE, first.findViewById(R.id.item_polls_quesclosed_tv).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_polls_quesclosed_tv).getVisibility());
        View linkRow = row(list, 1);
        // The second poll's question is a link, and tapping it must open WebViewDisplay with that
        // link in the "link" extra.
        assertTrue(text(linkRow, R.id.item_polls_question_tv).endsWith("/media/article.html"));
        linkRow.findViewById(R.id.item_polls_question_tv).performClick();
        Intent page = Screens.nextScreen(Polls.instance.getActivity());
        assertEquals(WebViewDisplay.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("link").endsWith("/media/article.html"));

        // A vote put straight into the store, with no tap, only shows after the pull; the wait
        // then looks for Noodles' new count.
        food.votes.put(Screens.member("Ola").id, "3");
        pullToRefresh(list);
        Screens.waitFor(() -> firstPollShows(list, 2, "3. Noodles " + votes(food, "3")));
        // A refresh starts the list over at its first page instead of appending to it, so the
        // count goes back to exactly ten.
        assertEquals(10, list.getAdapter().getItemCount());

        // Binding row 9, the last row of the first page, makes the list ask for the next page;
        // after that, every poll in the store should be listed.
        row(list, 9);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == store.polls.size());
        assertEquals(store.polls.get(11).question, text(row(list, 11), R.id.item_polls_question_tv));
    }

    @Test
    public void aVoteCountsAndStaysCountedOnReload() throws Exception {
        Store.User member = Screens.member("Vic");
        RecyclerView list = openPolls(member);
        long before = votes(food, "2");
        option(row(list, 0), 1).performClick();
        // The vote is checked on both sides: first that the store records option "2" for this
        // member, then that the row shows Biryani's count raised by one.
        Screens.waitFor(() -> "2".equals(food.votes.get(member.id)));
        Screens.waitFor(() -> firstPollShows(list, 1, "2. Biryani " + (before + 1)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_polls_quesanswered_iv).getVisibility());

        pullToRefresh(list);
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals("2. Biryani " + (before + 1), options(row(list, 0)).get(1));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_polls_quesanswered_iv).getVisibility());
        // After the reload, a tap on another option is refused with a toast and the stored vote
        // stays "2", so the answered state survived the refresh.
        option(row(list, 0), 0).performClick();
        assertEquals("Already Polled", ShadowToast.getTextOfLatestToast());
        assertEquals("2", food.votes.get(member.id));
    }

    @Test
    public void aClosedPollTakesNoVoteAndIsNotShared() {
        Store.User member = Screens.member("Cal");
        RecyclerView list = openPolls(member);
        // A vote and a share on a closed poll are each refused with their own toast; the looper is
        // idled before the store check, so any posted work has run by then.
        option(row(list, 2), 0).performClick();
        assertEquals("Poll closed", ShadowToast.getTextOfLatestToast());
        row(list, 2).findViewById(R.id.item_polls_share_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.closed_polls), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closed.votes.containsKey(member.id));
    }

    @Test
    public void sharingAPollSendsItsLinkFromTheMember() {
        Store.User member = Screens.member("Sam");
        RecyclerView list = openPolls(member);
        share(list, 0);
        // The text sent to WhatsApp carries the poll's link built from its id, the member's full
        // name and username; the picture attached as EXTRA_STREAM must be a non-empty file.
        Intent sent = shadowOf(Polls.instance.getActivity()).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Hi\n\nhttps://fenravan.example/polls/" + food.id + "\n\nFrom\nSam Tester\n(" + member.username + ")",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // For the second poll the expected text is the share_content string followed by the
        // username alone, with no poll link or full name.
        share(list, 1);
        sent = shadowOf(Polls.instance.getActivity()).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_content) + "\n\nFrom\n" + member.username,
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** What the list does when it is scrolled at its end and the finger moves on: each move tells it once more. */
    static void scrolledAgain(RecyclerView list) throws Exception {
        // dispatchOnScrolled is RecyclerView's private method that calls its scroll listeners;
        // invoking it with 0, 0 repeats a scroll callback without moving the list.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 0);
    }

    /** The request threads running in this JVM: every request queue started keeps its own until it is stopped. */
    static long requestThreads() {
        // NetworkDispatcher is Volley's network thread class, so counting the live instances shows
        // how many dispatcher threads the running request queues hold.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void refreshingAgainAndAgainStartsNoNewRequestThreads() throws Exception {
        RecyclerView list = openPolls(Screens.member("Rae"));
        long threads = requestThreads();
        for (int i = 0; i < 3; i++) {
            pullToRefresh(list);
            Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        }
        // A started queue adds four dispatcher threads, so fewer than four new ones across three
        // refreshes means none of the refreshes started a queue of its own.
        assertTrue(requestThreads() - threads < 4);
    }

    @Test
    public void afterASearchIsClearedRefreshAndPagingShowEveryPollOnce() throws Exception {
        RecyclerView list = openPolls(Screens.member("Ida"));
        // The search is opened, filled and closed again before the refresh, so the refresh and the
        // paging after it must work on the full list, not a filtered one.
        Polls.instance.getView().findViewById(R.id.polls_search_iv).performClick();
        ((TextView) Polls.instance.getView().findViewById(R.id.polls_search_et)).setText("COFFEE");
        Polls.instance.getView().findViewById(R.id.polls_searchclose_iv).performClick();
        food.votes.put(Screens.member("Ola").id, "3");
        pullToRefresh(list);
        Screens.waitFor(() -> firstPollShows(list, 2, "3. Noodles " + votes(food, "3")));

        // A slow network: the list is scrolled at its end again before the next page is even sent.
        AppController.getRequestQueue().stop();
        row(list, 9);
        scrolledAgain(list);
        AppController.getRequestQueue().start();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == store.polls.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The list's own data is compared with the store's questions in order, so a page added
        // twice or a poll left out would both fail the check.
        List<String> questions = new ArrayList<>();
        Polls.instance.polls_list.forEach(poll -> questions.add(poll.getPoll_question()));
        List<String> asked = new ArrayList<>();
        store.polls.forEach(poll -> asked.add(poll.question));
        assertEquals(asked, questions);
    }

    @Test
    public void aRefreshWhoseAnswerTimesOutStopsTheSpinnerAndSaysSo() throws Exception {
        RecyclerView list = openPolls(Screens.member("Tia"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The server is kept busy past the list's ten-second wait.
        synchronized (store) {
            // The lock on store is held through the sleep and the wait, so no answer can come
            // before the spinner stops; setting the spinner on first gives the wait a change it
            // can see.
            swipe.setRefreshing(true);
            pullToRefresh(list);
            Thread.sleep(9000);
            Screens.waitFor(() -> !swipe.isRefreshing());
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureCutOffMidwayLeavesNoPartFileForTheNextShare() throws Exception {
        RecyclerView list = openPolls(Screens.member("Pat"));
        // pictureCutOffMidway leaves a partial picture and returns its path, and the test expects
        // that file to be gone once the share has reached its WhatsApp step.
        String picture = EditorialDetailsScreenTest.pictureCutOffMidway();
        share(list, 0);
        assertFalse(new File(picture).exists());
    }

    @Test
    public void theSearchFiltersTheLoadedPollsByQuestion() {
        RecyclerView list = openPolls(Screens.member("Sue"));
        Polls.instance.getView().findViewById(R.id.polls_search_iv).performClick();
        TextView search = Polls.instance.getView().findViewById(R.id.polls_search_et);
        search.setText("COFFEE");
        // Idling lets the filter's result reach the adapter; "COFFEE" finding "Tea or coffee?"
        // shows that the match ignores case.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tea or coffee?", text(row(list, 0), R.id.item_polls_question_tv));
        search.setText("opera");
        // When nothing matches, the list is hidden and the no-posts text is shown in its place.
        assertEquals(View.VISIBLE, Polls.instance.getView().findViewById(R.id.polls_noposts_tv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
