/*
 * onCreate builds the whole screen: the toolbar picture and side menu, the one-time overlay, the
 * search box with its result list, six tabs bound to a ViewPager through PagerAdapter, and a local
 * receiver for push badge updates. Badge counts live in the session under badge_keys.
 * updateBadgeCounts rewrites every tab title from them on resume, on each page change and after
 * each broadcast. Search results arrive in onVolleyResponseGet and fill search_list, while
 * side-menu fragments go into home_container on the back stack. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.fenravan.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fenravan.R;
import com.fenravan.handlers.GlobalSearchAdapter;
import com.fenravan.handlers.PagerAdapter;
import com.fenravan.models.GlobalSearchModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.sidemenu.EditProfile;
import com.fenravan.sidemenu.FriendsMain;
import com.fenravan.sidemenu.Settings;
import com.fenravan.utils.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: a toolbar with the user's picture (it opens the side menu) and the global
 * search box, and six tabs (Posts, Chat, Friends, Notifications, News, Polls) with their badge
 * counts. The "goto" extra picks the first tab; the side menu shows Edit Profile and Settings.
 */
public class Home extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {

    private static final String TAG = "Home";
    /**
     * Tab indexes, used with setCurrentItem and compared with the broadcast's updatepossition.
     */
    public static final int POSTS = 0, CHAT = 1, FRIENDS = 2, NOTIFICATIONS = 3, NEWS = 4, POLLS = 5;
    // Tab titles and the session keys of their badge counts, in PagerAdapter's order.
    static final int[] tab_titles = {R.string.home_posts, R.string.home_chat, R.string.home_friends,
            R.string.home_notifications, R.string.home_news, R.string.home_polls};
    /**
     * Index i here goes with tab i. The Friends tab, index 2, shows the invitations count, so its
     * key does not follow its title.
     */
    static final String[] badge_keys = {"badgecount_posts", "badgecount_chat", "badgecount_invitations",
            "badgecount_notifications", "badgecount_news", "badgecount_polls"};

    SessionManager session;
    Toolbar home_toolbar;
    ImageView home_profilepic_iv;
    EditText home_search_et;
    RecyclerView home_search_rcv;
    TabLayout home_tl;
    ViewPager home_vp;
    DrawerLayout home_drawer;
    FrameLayout home_container;
    GlobalSearchAdapter search_adapter;
    ArrayList<GlobalSearchModel> search_list;
    BroadcastReceiver badge_receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Polls, Settings and Frds_Invite take the Facebook SDK's context, so it is ready first.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_home);
        session = new SessionManager(this);

        home_toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(home_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        home_profilepic_iv = (ImageView) findViewById(R.id.home_profilepic_iv);
        home_search_et = (EditText) findViewById(R.id.home_search_et);
        home_search_rcv = (RecyclerView) findViewById(R.id.home_search_rcv);
        home_tl = (TabLayout) findViewById(R.id.home_tl);
        home_vp = (ViewPager) findViewById(R.id.home_vp);
        home_drawer = (DrawerLayout) findViewById(R.id.home_drawer);
        home_container = (FrameLayout) findViewById(R.id.home_container);

        home_profilepic_iv.setOnClickListener(this);
        findViewById(R.id.home_editprofile_tv).setOnClickListener(this);
        findViewById(R.id.home_settings_tv).setOnClickListener(this);
        updateToolbarProfilepic();

        // The first-run overlay, asked for by SignIn, CreateProfile and InviteFriends' skip, shows once.
        View home_transparent_tv = findViewById(R.id.home_transparent_tv);
        // Only the stored value display makes the overlay visible; any other value leaves the
        // layout's own visibility.
        if (session.getStoreData("transparentview_state").equals("display")) {
            home_transparent_tv.setVisibility(View.VISIBLE);
        }
        home_transparent_tv.setOnClickListener(this);

        search_list = new ArrayList<>();
        search_adapter = new GlobalSearchAdapter(search_list, this);
        home_search_rcv.setLayoutManager(new GridLayoutManager(this, 1));
        home_search_rcv.setAdapter(search_adapter);
        // Runs on any editor action. A keyword that is empty, or only spaces after trim, hides the
        // results instead of searching. Returning false lets the default handling of the action
        // still run.
        home_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = home_search_et.getText().toString().trim();
                if (keyword.length() == 0) {
                    home_search_rcv.setVisibility(View.GONE);
                } else {
                    globalSearch(keyword);
                }
                return false;
            }
        });

        // The tabs are added before the adapter is built, because PagerAdapter takes its page
        // count from getTabCount, which gives six here.
        for (int title : tab_titles) {
            home_tl.addTab(home_tl.newTab().setText(title));
        }
        home_vp.setAdapter(new PagerAdapter(getSupportFragmentManager(), home_tl.getTabCount()));
        // This listener and the next keep tabs and pages in step both ways: a swipe selects the
        // tab, and a tab tap moves the pager.
        home_vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(home_tl));
        home_tl.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(home_vp));
        // A further page listener, so the badge titles are redrawn each time a page is selected.
        home_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBadgeCounts();
            }
        });

        // The side-menu screens cover the tabs while they are on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The container is shown while any side-menu screen is on the back stack, and
                // hidden when Back empties it.
                home_container.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // "home", "" or no extra at all open the Posts tab.
        String gotoscreen = getIntent().getStringExtra("goto");
        Log.e(TAG, "onCreate: goto :" + gotoscreen);
        // The constant is compared against the extra, so a null extra falls through without a
        // NullPointerException. The values must match the senders' spelling exactly, including
        // gotoinvitaions.
        if ("gotopolls".equals(gotoscreen)) {
            home_vp.setCurrentItem(POLLS);
        } else if ("gotoinvitaions".equals(gotoscreen)) {
            FriendsMain.openPage(FriendsMain.REQUESTS);
            home_vp.setCurrentItem(FRIENDS);
        } else if ("notificationscreen".equals(gotoscreen)) {
            home_vp.setCurrentItem(NOTIFICATIONS);
        }

        // Pushes arrive as the local "badgecount" broadcast: updatepossition is the tab to refresh.
        badge_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, which matches no tab, so such a broadcast only
                // refreshes the titles.
                int position = intent.getIntExtra("updatepossition", -1);
                Log.e(TAG, "onReceive: badgecount :" + position);
                // The Posts fragment must be attached and already holding posts. The pushed post's
                // fields are then handed over one by one; a missing string extra arrives as null
                // and a missing int extra as 0.
                if (position == POSTS && Posts.instance != null && Posts.instance.isAdded()
                        && !Posts.instance.posts_list.isEmpty()) {
                    Posts.instance.getPostDetailsNotification(intent.getStringExtra("comment_count"),
                            intent.getStringExtra("post_title"), intent.getStringExtra("user_email"),
                            intent.getStringExtra("like_count"), intent.getStringExtra("user_firstname"),
                            intent.getStringExtra("user_username"), intent.getStringExtra("user_lastname"),
                            intent.getStringExtra("post_desc"), intent.getIntExtra("type", 0),
                            intent.getStringExtra("video_image"), intent.getIntExtra("post_like_status", 0),
                            intent.getStringExtra("post_id"), intent.getStringExtra("postuser_pic"),
                            intent.getStringExtra("user_id"), intent.getStringExtra("post_media"),
                            intent.getStringExtra("post_date"), intent.getStringExtra("user_phone"),
                            intent.getStringExtra("post_type"), intent.getStringExtra("view_count"));
                } else if (position == FRIENDS && Invitations.instance != null && Invitations.instance.isAdded()) {
                    // A tab whose fragment instance is null or not attached is skipped; it gets
                    // only the new count in its title.
                    Invitations.instance.callInvitations(false);
                } else if (position == NOTIFICATIONS && Notifications.instance != null && Notifications.instance.isAdded()) {
                    Notifications.instance.callNotifications(false);
                } else if (position == POLLS && Polls.instance != null && Polls.instance.isAdded()) {
                    // callPolls appends to the list, so it is emptied first.
                    Polls.instance.polls_list.clear();
                    Polls.instance.callPolls(false);
                }
                // Runs after every broadcast, whether or not a fragment was refreshed, so the
                // titles always match the session counts.
                updateBadgeCounts();
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(badge_receiver, new IntentFilter("badgecount"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts can change while another screen covers Home, so the titles are redrawn each time
        // it comes back.
        updateBadgeCounts();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here, matching the registration in onCreate; otherwise the manager would
        // keep calling a receiver that holds the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badge_receiver);
        super.onDestroy();
    }

    /**
     * Each tab's title shows its unseen count from the session, when there is one.
     */
    void updateBadgeCounts() {
        // Tab i reads badge_keys[i] and tab_titles[i], so the three lists must keep one order. A
        // chat count of 3 gives the chat title followed by " (3)"; a count of 0 or less gives the
        // bare title.
        for (int i = 0; i < home_tl.getTabCount(); i++) {
            int count = session.getIntStoreData(badge_keys[i]);
            String title = getResources().getString(tab_titles[i]);
            home_tl.getTabAt(i).setText(count > 0 ? title + " (" + count + ")" : title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The tab fragments show their own items of this menu in onPrepareOptionsMenu, and handle
        // them in their onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the toolbar picture, the two side-menu entries and the overlay, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.home_profilepic_iv:
                home_drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.home_editprofile_tv:
                showSideMenuScreen(new EditProfile());
                break;
            case R.id.home_settings_tv:
                showSideMenuScreen(new Settings());
                break;
            // Tapping the overlay hides it and stores nodisplay, so later onCreate calls leave it
            // hidden.
            case R.id.home_transparent_tv:
                v.setVisibility(View.GONE);
                session.setStoreData("transparentview_state", "nodisplay");
                break;
        }
    }

    void showSideMenuScreen(Fragment frag) {
        // The drawer is closed first, so the new screen is not left behind it.
        home_drawer.closeDrawer(GravityCompat.START);
        FragmentManager fm = getSupportFragmentManager();
        // One side-menu screen at a time: the one open is replaced.
        fm.popBackStackImmediate();
        // The back-stack entry is what makes Back remove the screen, and the back-stack listener
        // then hides home_container.
        fm.beginTransaction().replace(R.id.home_container, frag).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second Back reaches the fragment back stack or
        // leaves the activity.
        if (home_drawer.isDrawerOpen(GravityCompat.START)) {
            home_drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the user's search results under the search box; the last row's "see more" opens
     * GlobalSearch with the keyword stored here.
     */
    public void globalSearch(String searchkeyword) {
        // Stored before the request, so the keyword is kept even when the search finds nobody.
        session.setStoreData("search_keyword", searchkeyword);
        VolleyResponse volley = new VolleyResponse(Home.this, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", session.getStoreData("user_id"));
        params.put("search", searchkeyword);
        volley.getVolleyResponse(Webapis.search_globaluser, params, session.getStoreData("user_app_token"));
    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        if (URL.equals(Webapis.search_globaluser)) {
            Log.e(TAG, "onVolleyResponseGet: search :" + response);
            JSONObject job = new JSONObject(response);
            // Cleared for both outcomes, so a failed search leaves no stale rows.
            search_list.clear();
            if (job.getString("status").equals("success")) {
                // The users come in an array named posts. A row missing any of the four fields
                // makes getString throw JSONException before the new adapter is set, leaving the
                // old adapter over a partly filled list.
                JSONArray posts_arr = job.getJSONArray("posts");
                for (int i = 0; i < posts_arr.length(); i++) {
                    JSONObject job1 = posts_arr.getJSONObject(i);
                    GlobalSearchModel model = new GlobalSearchModel();
                    model.setUser_id(job1.getString("user_id"));
                    model.setUser_username(job1.getString("user_username"));
                    model.setUser_address(job1.getString("user_address"));
                    model.setUser_pic(job1.getString("user_pic"));
                    search_list.add(model);
                }
                home_search_rcv.setVisibility(View.VISIBLE);
            } else {
                // No users found: a toast is shown and the result list is hidden.
                Toast.makeText(Home.this, getResources().getString(R.string.error_nouserfound), Toast.LENGTH_SHORT).show();
                home_search_rcv.setVisibility(View.GONE);
            }
            // A new adapter, because GlobalSearchAdapter places "see more" by the count it saw
            // when its rows were created.
            search_adapter = new GlobalSearchAdapter(search_list, this);
            home_search_rcv.setAdapter(search_adapter);
        }
    }

    /**
     * Opens the Friends tab on the friends list.
     */
    public void redirectedToFriendsScreen() {
        FriendsMain.openPage(FriendsMain.FRIENDS);
        home_vp.setCurrentItem(FRIENDS);
    }

    /**
     * Reloads the toolbar picture from the session (EditProfile calls this after a new upload).
     */
    public void updateToolbarProfilepic() {
        // Loads the thumb-profile value from the session as a bitmap. The placeholder shows until
        // the bitmap arrives, and setResource then turns it into a circle.
        Glide.with(this)
                .load(session.getStoreData("thumb-profile"))
                .asBitmap()
                .centerCrop()
                .placeholder(getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(home_profilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Replaces the default target behaviour, which would set the square
                        // bitmap, with a circular drawable on the same view.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        home_profilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Signs out of Facebook, and of Google when an account is signed in, then closes Home.
     * Settings has already cleared the session and starts SignIn itself.
     */
    public void signOut() {
        // The Facebook logout runs every time, but Google is signed out only when it reports a
        // signed-in account.
        LoginManager.getInstance().logOut();
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        }
        finish();
    }

}
