/*
 * Adapts a list of Frds_FriendsListModel items to RecyclerView rows inflated from
 * item_chatlistusers, and each row's views are looked up once in its ViewHolder. The row count
 * comes from the list. Binding only logs the position, so model values are not written into the
 * row views here.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.models.Frds_FriendsListModel;
import com.fenravan.sidemenu.FriendsList;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    private static final String TAG = "CountactsAdapter";
    private Context context;
    private List<Frds_FriendsListModel> itemsData;
    FriendsList frag;

    /**
     * Stores the caller's list by reference, so later changes to it show up once the RecyclerView
     * is notified. Context is not set here but in onCreateViewHolder.
     */
    public ChatListAdapter(List<Frds_FriendsListModel> itemsData, FriendsList frag)
    {
        this.itemsData = itemsData;
        this.frag=frag;
    }

    @Override
    public ChatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent to get layout parameters but without attaching, since
        // RecyclerView adds the row itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chatlistusers, parent, false);

        // create a new view
        ChatListAdapter.ViewHolder viewHolder = new ChatListAdapter.ViewHolder(itemLayoutView);

        context = itemLayoutView.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ChatListAdapter.ViewHolder viewHolder, final int pos) {

        final int position=pos;
        // Logs each bind at error level under TAG; no view in the holder is set.
        Log.e(TAG, "onBindViewHolder: position is :"+position );
        }




    @Override
    public int getItemCount() {

        // A null list counts as empty rather than failing.
        return itemsData == null ? 0 : itemsData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout item_chatlits_rl;
        public ImageView item_chatlistusers_profilepic_iv;
        public TextView item_chatlistusers_friendname_tv;
        public TextView item_chatlistusers_lastseenmessage_tv;
        public TextView item_chatlistusers_timestamp_tv;
        /**
         * Looks up the five row views once per holder. Each cast requires the view with that id in
         * item_chatlistusers to be of that type.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_chatlits_rl = (RelativeLayout) itemLayoutView.findViewById(R.id.item_chatlits_rl);
            item_chatlistusers_profilepic_iv = (ImageView) itemLayoutView.findViewById(R.id.item_chatlistusers_profilepic_iv);
            item_chatlistusers_friendname_tv = (TextView) itemLayoutView.findViewById(R.id.item_chatlistusers_friendname_tv);
            item_chatlistusers_lastseenmessage_tv = (TextView) itemLayoutView.findViewById(R.id.item_chatlistusers_lastseenmessage_tv);
            item_chatlistusers_timestamp_tv = (TextView) itemLayoutView.findViewById(R.id.item_chatlistusers_timestamp_tv);
        }
    }
}
