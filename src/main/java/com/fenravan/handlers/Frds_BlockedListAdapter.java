/*
 * Backs a RecyclerView of blocked users and lets the user select rows and unblock or delete them
 * through the BlockedFriendsList screen passed to the constructor. Each bind loads a circular
 * avatar, shows the username and paints the row background from the item's tick status string:
 * list_selection for "true", white otherwise. A row tap reports the opposite status to the screen.
 * The Unblock and Delete buttons report the row as selected and then request action "7" or "8".
 * Tapping the name or avatar opens OtherUserProfile for that user, and the adapter itself never
 * edits the list; it only passes user ids and codes to the screen.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.models.Frds_BlockedListModel;
import com.fenravan.sidemenu.BlockedFriendsList;

import java.util.List;

public class Frds_BlockedListAdapter extends RecyclerView.Adapter<Frds_BlockedListAdapter.ViewHolder> {

    private static final String TAG = "CountactsAdapter";
    private List<Frds_BlockedListModel> itemsData;
    private Context context;

    public Frds_BlockedListAdapter(List<Frds_BlockedListModel> itemsData, BlockedFriendsList frag) {
        this.itemsData = itemsData;
        // The screen receives every selection change and action request; rows never change their
        // own tick status here.
        this.frag=frag;
    }

    /**
     * Package-private reference to the owning screen, set only by the constructor.
     */
    BlockedFriendsList frag;
    @Override
    public Frds_BlockedListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blockedlist, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // The Context of the first created row is reused for all later binds, Glide calls and
        // activity starts.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        // A final copy lets the listeners below use the bound index; each listener re-reads
        // itemsData at click time.
        final int position = pos;
        Log.e(TAG, "onBindViewHolder: position is :" + position);
        // Loads user_pic as a bitmap, with the default picture as placeholder, then the custom
        // target below clips it into a circle.
        Glide.with(context)
                .load(itemsData.get(position).getUser_pic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))

                .into(new BitmapImageViewTarget(viewHolder.item_blockedlist_profilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_blockedlist_profilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        viewHolder.item_blocked_username_tv.setText(itemsData.get(position).getUser_username());
        // The status is compared as a string, so only exactly "true" highlights the row; "TRUE" or
        // "1" gives a white background.
        if (itemsData.get(position).getTick_status().equals("true")) {
            viewHolder.item_blockedlist_main_ll.setBackgroundColor(context.getResources().getColor(R.color.list_selection));
        } else {
            viewHolder.item_blockedlist_main_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
        }


        viewHolder.item_blockedlist_main_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: itemstatus :" + itemsData.get(position).getTick_status());
                // Sends the opposite of the current status, e.g. "true" becomes "false"; no color
                // is set here, so the new background appears only when the row is bound again.
                if (itemsData.get(position).getTick_status().equals("true")) {
                    frag.notifySelectedBlockedFriend(itemsData.get(position).getUser_id(), "false");

                } else {
                    frag.notifySelectedBlockedFriend(itemsData.get(position).getUser_id(), "true");


                }
            }
        });
        // Reports this user as selected, then requests action "7", the same number the context
        // menu gives Unblock.
        viewHolder.item_blocked_unblock_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.notifySelectedBlockedFriend(itemsData.get(position).getUser_id(), "true");
                frag.mutedlist_Actions("7");
            }
        });
        // Same pattern with action "8", the number the context menu gives Delete.
        viewHolder.item_blocked_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.notifySelectedBlockedFriend(itemsData.get(position).getUser_id(), "true");
                frag.mutedlist_Actions("8");

            }
        });

        viewHolder.item_blocked_username_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the user's profile with the user id under the key other_id; the avatar
                // listener below does the same.
                Intent in = new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id", itemsData.get(position).getUser_id());
                context.startActivity(in);
            }
        });
        viewHolder.item_blockedlist_profilepic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id", itemsData.get(position).getUser_id());
                context.startActivity(in);
            }
        });

    }

    // inner class
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        public LinearLayout item_blockedlist_main_ll;
        public ImageView item_blockedlist_profilepic_iv, item_blocked_tickstate_iv;
        public TextView item_blocked_username_tv, item_blocked_unblock_tv, item_blocked_delete_tv;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_blockedlist_main_ll = (LinearLayout) itemLayoutView.findViewById(R.id.item_blockedlist_main_ll);
            item_blockedlist_profilepic_iv = (ImageView) itemLayoutView.findViewById(R.id.item_blockedlist_profilepic_iv);
            item_blocked_tickstate_iv = (ImageView) itemLayoutView.findViewById(R.id.item_blocked_tickstate_iv);
            item_blocked_username_tv = (TextView) itemLayoutView.findViewById(R.id.item_blocked_username_tv);
            item_blocked_unblock_tv = (TextView) itemLayoutView.findViewById(R.id.item_blocked_unblock_tv);
            item_blocked_delete_tv = (TextView) itemLayoutView.findViewById(R.id.item_blocked_delete_tv);
            // Registers this holder so a long press on the row builds the menu below.
            itemLayoutView.setOnCreateContextMenuListener(this);
        }
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Adds items with ids 7 and 8 in group 0; the adapter has no handler for them, so a
            // choice goes to the hosting component's context item callback.
            contextMenu.add(0, 7, 0, "Unblock");
            contextMenu.add(0, 8, 0, "Delete");
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsData ? itemsData.size() : 0);

    }
}
