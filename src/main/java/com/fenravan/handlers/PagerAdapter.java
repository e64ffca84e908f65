/*
 * Supplies the fragment for each page of a tabbed pager: positions 0 to 5 map to Posts, ChatList,
 * FriendsMain, Notifications, News and Polls, and the page count comes from the constructor.
 * Because it extends FragmentStatePagerAdapter, pages may be destroyed and rebuilt, and getItem
 * returns a new fragment each time it is called.
 */
package com.fenravan.handlers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.fenravan.home.ChatList;
import com.fenravan.home.News;
import com.fenravan.home.Notifications;
import com.fenravan.home.Polls;
import com.fenravan.home.Posts;
import com.fenravan.sidemenu.FriendsMain;

public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; it is not checked against the six positions getItem
     * handles.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 5 reach the default case and return null, for example position 6
        // when the tab count is 7.
        Fragment fragment = null;
        Log.v("position","position"+position);
        switch (position) {
            case 0:
                Posts tab1 = new Posts();
                fragment = tab1;
                Log.v("position","position"+position);
                break;
            case 1:
                ChatList tab2 = new ChatList();
                fragment = tab2;
                Log.v("position","position"+position);
                break;
            case 2:
                FriendsMain tab3 = new FriendsMain();
                fragment = tab3;
                Log.v("position","position"+position);
                break;
            case 3:
                Notifications tab4 = new Notifications();
                fragment = tab4;
                Log.v("position","position"+position);
                break;
            case 4:
                News tab5=new News();
                fragment=tab5;
                Log.v("position","postion :"+position);
                break;
            case 5:
                Polls tab6=new Polls();
                fragment=tab6;
                Log.v("position","position :"+position);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Returns the tab count passed in, not the number of cases in getItem.
        return mNumOfTabs;
    }

}
