/*
 * Backs a RecyclerView of the user's friends for the FriendsList screen passed to the constructor,
 * with Block, Mute and Delete buttons on each row. Each bind loads a circular avatar, shows the
 * friend's name and colors the row from its tick status string. Each button reports the row's user
 * id to the screen as selected and then requests action "2", "5" or "8". Tapping the avatar or
 * name opens OtherUserProfile for that user. The Context used by binds is captured when the first
 * holder is created, and this adapter reads the list but never changes it.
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
import com.fenravan.models.Frds_FriendsListModel;
import com.fenravan.sidemenu.FriendsList;

import java.util.List;

public class Frds_FriendsListAdapter extends RecyclerView.Adapter<Frds_FriendsListAdapter.ViewHolder> {

    private static final String TAG = "CountactsAdapter";
    private List<Frds_FriendsListModel> itemsData;
    private Context context;
    /**
     * The owning screen, package-private, which receives selection reports and action codes.
     */
    FriendsList frag;

    public Frds_FriendsListAdapter(List<Frds_FriendsListModel> itemsData, FriendsList frag) {
        this.itemsData = itemsData;
        this.frag=frag;
    }



    // Create new views (invoked by the layout manager)

    @Override
    public Frds_FriendsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_frdslist, parent, false);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // Every later bind, Glide load and activity start uses the Context stored here, so it must
        // be set before the first bind.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        // A final copy lets the listeners use the bound index; they read itemsData at that index
        // only when tapped.
        final int position = pos;
        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        Log.e(TAG, "onBindViewHolder: position is :" + position);
        // Loads user_pic as a bitmap, with the default picture as placeholder, and hands it to the
        // circular target below.
        Glide.with(context)
                .load(itemsData.get(position).getUser_pic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.item_frdslist_profilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_frdslist_profilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
        viewHolder.item_frds_username_ll.setText(itemsData.get(position).getFriend_name());
        // Only the exact string "true" gives the list_selection background; any other value,
        // including "false", leaves the row white.
        if (itemsData.get(position).getTick_status().equals("true")) {
            viewHolder.item_frdslist_main_ll.setBackgroundColor(context.getResources().getColor(R.color.list_selection));
        } else {
            viewHolder.item_frdslist_main_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
        }



        // Block reports this user as selected, then requests action "2" from the screen.
        viewHolder.item_frdslist_block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.notifySelectedFriendsList(itemsData.get(position).getUser_id(), "true");
                frag.frdslist_Actions("2");
            }
        });
        // Mute follows the same order with action "5".
        viewHolder.item_frdslist_mute_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.notifySelectedFriendsList(itemsData.get(position).getUser_id(), "true");
                frag.frdslist_Actions("5");

            }
        });
        // Delete follows the same order with action "8".
        viewHolder.item_frdslist_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.notifySelectedFriendsList(itemsData.get(position).getUser_id(), "true");
                frag.frdslist_Actions("8");

            }
        });
        // Opens the friend's profile with the user id under other_id; the name listener below does
        // the same.
        viewHolder.item_frdslist_profilepic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id",itemsData.get(position).getUser_id());
                context.startActivity(in);
            }
        });

        viewHolder.item_frds_username_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id",itemsData.get(position).getUser_id());
                context.startActivity(in);
            }
        });


    }

    // inner class
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        public LinearLayout item_frdslist_main_ll;
        public ImageView item_frdslist_profilepic_iv, item_frds_tickstate_iv;
        public TextView item_frds_username_ll;
        public TextView item_frdslist_block_tv, item_frdslist_mute_tv, item_frdslist_delete_tv;



        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_frdslist_main_ll = (LinearLayout) itemLayoutView.findViewById(R.id.item_frdslist_main_ll);
            item_frdslist_profilepic_iv = (ImageView) itemLayoutView.findViewById(R.id.item_frdslist_profilepic_iv);
            item_frds_tickstate_iv = (ImageView) itemLayoutView.findViewById(R.id.item_frds_tickstate_iv);
            item_frds_username_ll = (TextView) itemLayoutView.findViewById(R.id.item_frds_username_ll);
            item_frdslist_block_tv = (TextView) itemLayoutView.findViewById(R.id.item_frdslist_block_tv);
            item_frdslist_mute_tv = (TextView) itemLayoutView.findViewById(R.id.item_frdslist_mute_tv);
            item_frdslist_delete_tv = (TextView) itemLayoutView.findViewById(R.id.item_frdslist_delete_tv);
            // Registers this holder so a long press on the row shows the menu below.
            itemLayoutView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Adds Block, Mute and Delete with ids 1, 2 and 3 in group 0; the choice goes to the
            // host's context item callback, not to this adapter.
            contextMenu.add(0, 1, 0, "Block");
            contextMenu.add(0, 2, 0, "Mute");
            contextMenu.add(0, 3, 0, "Delete");
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return (null != itemsData ? itemsData.size() : 0);

    }
}
