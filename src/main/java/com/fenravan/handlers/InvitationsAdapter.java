/*
 * Feeds a RecyclerView of pending friend invitations, one row per InvitationsModel.
 * onCreateViewHolder inflates the row and stores its Context, which onBindViewHolder then uses for
 * Glide, resources and starting activities. Each bind fills the picture, an "ago" timestamp from
 * Helpers.DateToAgoFormat and a display name, then wires five click targets: accept, ignore and
 * block call the Invitations fragment's frd_invitationActions with the sender's user id and a
 * fixed action code, while the picture and the name both open OtherUserProfile for that sender.
 * The adapter holds no state beyond the list, the Context and the fragment.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.Invitations;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.models.InvitationsModel;
import com.fenravan.utils.Helpers;

import java.util.List;

public class InvitationsAdapter extends RecyclerView.Adapter<InvitationsAdapter.ViewHolder> {
    private static final String TAG = "InvitationsAdapter";

    /**
     * The caller's list, used by reference; getItemCount is the only place that tolerates null.
     */
    private List<InvitationsModel> itemsData;

    /**
     * Set from the inflated row so image loading and activity launches have a Context; must be
     * assigned before binding.
     */
    private Context context;
    /**
     * Receives accept, ignore and block actions; must be non-null before any of those buttons is
     * clicked.
     */
    Invitations frag;

    // Constructor
    public InvitationsAdapter(List<InvitationsModel> itemsData, Invitations frag) {
        this.itemsData = itemsData;
        this.frag = frag;
    }

    @Override
    public InvitationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invitations, parent, false);

        // create ViewHolder
        InvitationsAdapter.ViewHolder viewHolder = new InvitationsAdapter.ViewHolder(itemLayoutView);
        // Captured here because the constructor is given no Context; binding and the profile click
        // handlers would otherwise use null.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final InvitationsAdapter.ViewHolder viewHolder, final int position) {
        // - get invitation data element from your dataset at this position

        // - replace the contents of the view with that invitation data element
        Log.e(TAG, "onBindViewHolder: position is :" + position);

        // Loads the sender's picture as a center-cropped Bitmap with the default icon as
        // placeholder; the target override below swaps in a circular drawable.
        Glide
                .with(context)
                .load(itemsData.get(position).getFrd_userpic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.item_invitations_profilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // A circular RoundedBitmapDrawable uses a radius of half the shorter side,
                        // so the square crop appears round.
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.item_invitations_profilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Logs the raw invitation time and then its converted form, calling DateToAgoFormat once
        // for the log and again for the TextView.
        Log.e(TAG, "time: originaltime :" + itemsData.get(position).getFrd_invitationtime());
        Log.e(TAG, "time: convertedtime :" + Helpers.DateToAgoFormat(itemsData.get(position).getFrd_invitationtime()));
        // The displayed timestamp is whatever Helpers.DateToAgoFormat returns for the stored
        // invitation time; the raw value is never shown.
        viewHolder.item_invitations_timestamp_tv.setText(Helpers.DateToAgoFormat(itemsData.get(position).getFrd_invitationtime()));
        // Builds "first last(username)" with no space before the parenthesis, e.g. first "A", last
        // "B", username "ab" gives "A B(ab)"; a null part is rendered as "null" by string
        // concatenation.
        viewHolder.invitations_frdusername_tv.setText(itemsData.get(position).getUser_firstname() + " " + itemsData.get(position).getUser_lastname() + "(" + itemsData.get(position).getFrd_username() + ")");


        viewHolder.item_invitations_accept_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept sends action code "3" with the sender's user id; the fragment interprets
                // the code.
                frag.frd_invitationActions(itemsData.get(position).getFrd_userid(), "3");
            }
        });

        viewHolder.item_invitations_ignore_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore sends code "4" for the same sender id.
                frag.frd_invitationActions(itemsData.get(position).getFrd_userid(), "4");
            }
        });
        viewHolder.item_invitations_block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block sends code "2"; all three buttons share the same two-argument call,
                // differing only in the code string.
                frag.frd_invitationActions(itemsData.get(position).getFrd_userid(), "2");
            }
        });

        // Tapping the picture opens the sender's profile, passing their user id under the
        // "other_id" extra.
        viewHolder.item_invitations_profilepic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id", itemsData.get(position).getFrd_userid());
                context.startActivity(in);
            }
        });
        // The name opens the same profile as the picture, with an identical Intent.
        viewHolder.invitations_frdusername_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id", itemsData.get(position).getFrd_userid());
                context.startActivity(in);
            }
        });

    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView item_invitations_profilepic_iv;
        public TextView invitations_frdusername_tv, item_invitations_accept_tv, item_invitations_ignore_tv, item_invitations_block_tv, item_invitations_timestamp_tv;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_invitations_profilepic_iv = itemLayoutView.findViewById(R.id.item_invitations_profilepic_iv);
            invitations_frdusername_tv = itemLayoutView.findViewById(R.id.invitations_frdusername_tv);
            item_invitations_accept_tv = itemLayoutView.findViewById(R.id.item_invitations_accept_tv);
            item_invitations_ignore_tv = itemLayoutView.findViewById(R.id.item_invitations_ignore_tv);
            item_invitations_block_tv = itemLayoutView.findViewById(R.id.item_invitations_block_tv);
            item_invitations_timestamp_tv = itemLayoutView.findViewById(R.id.item_invitations_timestamp_tv);
        }
    }

    @Override
    public int getItemCount() {
        // Yields 0 when the list is null, so the RecyclerView shows no rows instead of failing.
        return itemsData == null ? 0 : itemsData.size();
    }
}
