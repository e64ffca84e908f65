/*
 * Checks, on a signed-in Home, that selecting the chat tab shows the chat list's toolbar item and
 * hides the friends-mute one, and that the chat list's search icon opens its search row while the
 * close button clears the typed text and swaps the row back for the icon.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void theChatTabShowsItsSearchRowAndItsMenuItem() {
        Home home = Screens.signIn(Screens.member("Ann"));
        ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.CHAT).select();
        // The tab change is settled by running the main looper's queued work, so the menu read on
        // the next line reflects the chat tab and not the one shown before.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.options_home_chatlist_impmessage).isVisible());
        assertFalse(menu.findItem(R.id.options_friendsmute).isVisible());

        // Posts, the tab beside it, has a close button of the same id.
        View chat = ChatList.instance.getView();
        View search = chat.findViewById(R.id.chatlist_search_iv);
        View row = chat.findViewById(R.id.chatlist_search_rl);
        search.performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.GONE, search.getVisibility());
        TextView field = (TextView) chat.findViewById(R.id.chatlist_search_et);
        field.setText("bob");
        // Because another tab's layout uses the same close-button id, the lookup is scoped to the
        // chat fragment's own view so the tap reaches the chat list's button.
        chat.findViewById(R.id.post_searchclose_iv).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, search.getVisibility());
    }
}
