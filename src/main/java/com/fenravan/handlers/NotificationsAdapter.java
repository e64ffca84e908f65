/*
 * Fills the notifications list. Each NotificationModel becomes a row with the sender's picture
 * cropped to a circle, their name, a relative time from Helpers.DateToAgoFormat, and the message
 * with "%20" turned into spaces. Taps on the name or picture open that user's OtherUserProfile. A
 * tap on the whole row branches on the notification type string: types "4" and "5" open
 * ViewPostDetails, "6" calls the Notifications fragment's redirection(), "7" opens the sender's
 * profile, and other types do nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.Notifications;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.home.ViewPostDetails;
import com.fenravan.models.NotificationModel;
import com.fenravan.utils.Helpers;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
    /**
     * The owning Notifications screen. Its redirection() is the action for type "6" rows, so it
     * must be non-null when such a row is tapped.
     */
    Notifications frag;


    private Context context;
    private List<NotificationModel> itemsData;

    public NotificationsAdapter(List<NotificationModel> itemsData, Notifications frag) {
        this.itemsData = itemsData;
        this.frag = frag;

    }

    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        NotificationsAdapter.ViewHolder viewHolder = new NotificationsAdapter.ViewHolder(itemLayoutView);
        // Shared by every bind and click handler. RecyclerView creates a holder before binding it,
        // so this is set before onBindViewHolder uses it.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final NotificationsAdapter.ViewHolder viewHolder, final int position) {
        Log.e(TAG, "onBindViewHolder: position is :" + position);

        // Loads the sender's picture with icn_defaultpic as placeholder. Overriding setResource
        // wraps the decoded bitmap in a RoundedBitmapDrawable set to circular, so the ImageView
        // shows a round picture instead of the square crop.
        Glide.with(context).load(itemsData.get(position).getFrd_user_pic()).asBitmap().centerCrop().placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic)).into(new BitmapImageViewTarget(viewHolder.item_notificationlistusers_profilepic_iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                // The drawable goes onto the same ImageView that the BitmapImageViewTarget wraps,
                // replacing the target's default handling.
                viewHolder.item_notificationlistusers_profilepic_iv.setImageDrawable(circularBitmapDrawable);
            }
        });

        viewHolder.item_notificationlistusers_friendname_tv.setText(itemsData.get(position).getFrd_user_name());
        // The stored notify date goes through Helpers.DateToAgoFormat, and its return value is
        // shown as is.
        viewHolder.item_notificationlistusers_timestamp_tv.setText(Helpers.DateToAgoFormat(itemsData.get(position).getFrd_notify_on()));
        // Only the literal "%20" sequence is replaced. For example, "liked%20your%20post" shows as
        // "liked your post", while any other percent escape stays in the text.
        viewHolder.item_noti_notimessage_tv.setText(itemsData.get(position).getFrd_notify_message().replace("%20"," "));

        // The name and the picture both open the sender's profile, passing the sender's user id as
        // "other_id".
        viewHolder.item_notificationlistusers_friendname_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id", itemsData.get(position).getFrd_user_id());
                context.startActivity(in);

            }
        });


        viewHolder.item_notificationlistusers_profilepic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id", itemsData.get(position).getFrd_user_id());
                context.startActivity(in);
            }
        });


        viewHolder.item_notificationmain_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "onClick: type :"+itemsData.get(position).getNotify_type() );
                // Types are matched as exact strings. For example, "04" or " 4" match no branch,
                // so the tap does nothing. A null type would throw on equals.
                String notification_type = itemsData.get(position).getNotify_type();
                if (notification_type.equals("1")) {


                } else if (notification_type.equals("2")) {

                } else if (notification_type.equals("3")) {

                } else if (notification_type.equals("4")) {


                    Intent in = new Intent(context, ViewPostDetails.class);
                    in.putExtra("post_id", itemsData.get(position).getPost_id());
                    // Both post branches, "4" and "5", send the same post_type "0" along with the
                    // post id.
                    in.putExtra("post_type", "0");
                    context.startActivity(in);


                } else if (notification_type.equals("5")) {


                    Intent in = new Intent(context, ViewPostDetails.class);
                    in.putExtra("post_id", itemsData.get(position).getPost_id());
                    in.putExtra("post_type", "0");
                    context.startActivity(in);

                } else if (notification_type.equals("6")) {


                        // This type starts no Intent here; the Notifications fragment decides what
                        // happens through redirection().
                        frag.redirection();


                } else if (notification_type.equals("7")) {


                    Intent in = new Intent(context, OtherUserProfile.class);
                    in.putExtra("other_id", itemsData.get(position).getFrd_user_id());
                    context.startActivity(in);

                } else if (notification_type.equals("8")) {

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return itemsData == null ? 0 : itemsData.size();
    }

    private final static String TAG = "NotificationsAdapter";

    /**
     * Holds the row's picture, name, time, message and container views, found once per inflated
     * layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_notificationlistusers_profilepic_iv;
        private TextView item_notificationlistusers_friendname_tv;
        private TextView item_notificationlistusers_timestamp_tv;
        private TextView item_noti_notimessage_tv;
        private RelativeLayout item_notificationmain_rl;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_notificationlistusers_profilepic_iv = (ImageView) itemLayoutView.findViewById(R.id.item_notificationlistusers_profilepic_iv);
            item_notificationlistusers_friendname_tv = (TextView) itemLayoutView.findViewById(R.id.item_notificationlistusers_friendname_tv);
            item_notificationlistusers_timestamp_tv = (TextView) itemLayoutView.findViewById(R.id.item_notificationlistusers_timestamp_tv);
            item_noti_notimessage_tv = (TextView) itemLayoutView.findViewById(R.id.item_noti_notimessage_tv);
            item_notificationmain_rl  = (RelativeLayout) itemLayoutView.findViewById(R.id.item_notificationmain_rl );

        }
    }
}
