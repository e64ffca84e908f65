package com.fenravan.sidemenu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.R;
import com.fenravan.home.Invitations;

/**
 * The Friends tab of Home: a row of sub-tabs (friends, friend requests, muted, blocked, invite),
 * each showing its own fragment in one container.
 */
public class FriendsMain extends Fragment {

    public static final int FRIENDS = 0, REQUESTS = 1, MUTED = 2, BLOCKED = 3, INVITE = 4;
    public static FriendsMain instance;
    // The sub-page shown, kept here so Home can choose it before this tab is created.
    static int page = FRIENDS;
    TabLayout friendsmain_tl;

    public FriendsMain() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_friendsmain, container, false);
        instance = this;
        friendsmain_tl = (TabLayout) view.findViewById(R.id.friendsmain_tl);
        int[] titles = {R.string.friendsmain_friends, R.string.friendsmain_requests, R.string.friendsmain_muted,
                R.string.friendsmain_blocked, R.string.friendsmain_invite};
        for (int title : titles) {
            friendsmain_tl.addTab(friendsmain_tl.newTab().setText(title), false);
        }
        friendsmain_tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSubPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        friendsmain_tl.getTabAt(page).select();
        return view;
    }

    /**
     * Opens a sub-page, now if this tab is showing, else when it is next created.
     */
    public static void openPage(int position) {
        page = position;
        if (instance != null && instance.isAdded() && instance.friendsmain_tl != null) {
            instance.friendsmain_tl.getTabAt(position).select();
        }
    }

    void showSubPage(int position) {
        page = position;
        Fragment frag;
        switch (position) {
            case REQUESTS:
                frag = new Invitations();
                break;
            case MUTED:
                frag = new MutedFriends();
                break;
            case BLOCKED:
                frag = new BlockedFriendsList();
                break;
            case INVITE:
                frag = new Frds_Invite();
                break;
            default:
                frag = new FriendsList();
                break;
        }
        frag.setMenuVisibility(isMenuVisible());
        getChildFragmentManager().beginTransaction().replace(R.id.friendsmain_container, frag).commit();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The sub-page puts its items into Home's options menu only while this tab is the one
        // showing.
        if (isAdded()) {
            Fragment frag = getChildFragmentManager().findFragmentById(R.id.friendsmain_container);
            if (frag != null) {
                frag.setMenuVisibility(menuVisible);
            }
        }
    }
}
