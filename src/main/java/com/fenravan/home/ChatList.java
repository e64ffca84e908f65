/*
 * A fragment that shows the chat list screen with a search bar the user can open and close.
 * onCreateView inflates the layout, records this fragment in the static instance field and sends
 * clicks on the search icon and the close icon to onClick. onClick switches between showing the
 * search row and showing the search icon, and the searchview flag records which one is showing.
 * onPrepareOptionsMenu hides the friend, muted and blocked items in the host's options menu and
 * shows only the chat-list item.
 */
package com.fenravan.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenravan.R;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.SessionManager;

public class ChatList extends Fragment implements View.OnClickListener {

    private LayoutInflater inflater;
    private View view;
    /**
     * Set in onCreateView to the fragment whose view was created most recently. It stays null
     * until the first view is created.
     */
    public static ChatList instance;
    ConnectionDetector con;
    SessionManager session;
    ImageView chatlist_search_iv,post_searchclose_iv;
    EditText chatlist_search_et;
    RelativeLayout chatlist_search_rl;
    /**
     * True while the search row is shown and the search icon is hidden. Each branch of onClick
     * sets it together with the two visibilities so that all three stay in step.
     */
    boolean searchview=false;


    /**
     * Asking for an options menu is what makes the framework call onPrepareOptionsMenu for this
     * fragment. onCreateView asks again.
     */
    public ChatList() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        view = inflater.inflate(R.layout.frag_chatlist, container, false);
        instance = this;
        setHasOptionsMenu(true);
        con = new ConnectionDetector(getActivity());
        session = new SessionManager(getActivity());

        chatlist_search_iv = (ImageView) view.findViewById(R.id.chatlist_search_iv);
        post_searchclose_iv = (ImageView) view.findViewById(R.id.post_searchclose_iv);
        chatlist_search_et = (EditText) view.findViewById(R.id.chatlist_search_et);
        chatlist_search_rl = (RelativeLayout) view.findViewById(R.id.chatlist_search_rl);

        chatlist_search_et.setImeOptions(EditorInfo.IME_ACTION_DONE);

        chatlist_search_iv.setOnClickListener(this);
        post_searchclose_iv.setOnClickListener(this);
        return view;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Menu.findItem returns null for an id the menu lacks, so the host's menu must contain all
        // nine ids or these calls throw.
        menu.findItem(R.id.options_friendsmute).setVisible(false);
        menu.findItem(R.id.options_friendsblock).setVisible(false);
        menu.findItem(R.id.options_friendsdelete).setVisible(false);
        menu.findItem(R.id.options_mutedunmute).setVisible(false);
        menu.findItem(R.id.options_mutedblock).setVisible(false);
        menu.findItem(R.id.options_muteddelete).setVisible(false);
        menu.findItem(R.id.options_blockedunblock).setVisible(false);
        menu.findItem(R.id.options_blockeddelete).setVisible(false);
        menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(true);
    }

    @Override
    public void onClick(View v) {

        int id= v.getId();
        switch (id){
            case R.id.chatlist_search_iv:
                // The search icon toggles: with searchview false a tap shows the row, hides the
                // icon and sets the flag to true; the next tap reverses all three.
                if(searchview){
                    chatlist_search_rl.setVisibility(View.GONE);
                    chatlist_search_iv.setVisibility(View.VISIBLE);
                    searchview=false;
                }else{
                    chatlist_search_rl.setVisibility(View.VISIBLE);
                    chatlist_search_iv.setVisibility(View.GONE);
                    searchview=true;
                }
                break;
            case R.id.post_searchclose_iv:
                // The query is cleared before the row is hidden, so reopening the search starts
                // with an empty field. Resetting the flag makes the next tap on the icon open the
                // row again.
                chatlist_search_et.setText("");
                chatlist_search_rl.setVisibility(View.GONE);
                chatlist_search_iv.setVisibility(View.VISIBLE);
                searchview=false;
                break;

        }

    }
}
