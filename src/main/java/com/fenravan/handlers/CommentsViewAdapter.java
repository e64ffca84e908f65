/*
 * Shows a list of CommentsViewModel items as item_comments rows. Each row gets the commenter's
 * username, the comment text, and the comment date passed through Helpers.DateToAgoFormat. Rows
 * are created in onCreateViewHolder, ViewHolder caches their three text views, and
 * onBindViewHolder copies the item at the given position into them.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.models.CommentsViewModel;
import com.fenravan.utils.Helpers;

import java.util.List;

public class CommentsViewAdapter extends RecyclerView.Adapter<CommentsViewAdapter.ViewHolder> {

    private static final String TAG = "CountactsAdapter";
    private Context context;
    private List<CommentsViewModel> itemsData;


    public CommentsViewAdapter(List<CommentsViewModel> itemsData, Context context)
    {
        this.itemsData = itemsData;
        this.context = context;
    }

    @Override
    public CommentsViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comments, parent, false);

        // create a new view
        CommentsViewAdapter.ViewHolder viewHolder = new CommentsViewAdapter.ViewHolder(itemLayoutView);

        // Replaces the constructor's context with the inflated row's context; nothing else in this
        // class reads it.
        context = itemLayoutView.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CommentsViewAdapter.ViewHolder viewHolder, final int pos) {

        final int position=pos;
        Log.e(TAG, "onBindViewHolder: position is :"+position );

          // Each bind sets all three views, so a recycled row never keeps text from its previous
          // item. The position must be below itemsData.size().
          viewHolder.item_comments_username_tv.setText(itemsData.get(position).getUser_username());
          viewHolder.item_comment_commentdata_tv.setText(itemsData.get(position).getComment());
          viewHolder.item_comment_timestamp_tv.setText(Helpers.DateToAgoFormat(itemsData.get(position).getComment_date()));


    }



    @Override
    public int getItemCount() {

        // A null list means no rows.
        return itemsData == null ? 0 : itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_comments_username_tv;
        public TextView item_comment_commentdata_tv;
        public TextView item_comment_timestamp_tv;

        /**
         * The casts require the three ids in item_comments to be TextViews.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

         item_comments_username_tv = (TextView) itemLayoutView.findViewById(R.id.item_comments_username_tv);
         item_comment_commentdata_tv = (TextView) itemLayoutView.findViewById(R.id.item_comment_commentdata_tv);
         item_comment_timestamp_tv = (TextView) itemLayoutView.findViewById(R.id.item_comment_timestamp_tv);


        }
    }
}
