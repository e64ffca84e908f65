/*
 * Shows one row per news category in a RecyclerView. onCreateViewHolder inflates item_news_home
 * and records the row's Context, and onBindViewHolder loads the category image through Glide and
 * sets the category name. Tapping a row opens NewsScreen2 with the category's id and name. The
 * constructor stores the list it is given without copying it, and every bind and click reads from
 * that list.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravan.R;
import com.fenravan.home.News;
import com.fenravan.home.NewsScreen2;
import com.fenravan.models.NewsScreen1Model;

import java.util.List;

public class NewsScreen1Adapter extends RecyclerView.Adapter<NewsScreen1Adapter.ViewHolder> {
    News frag;

    /**
     * Set from each inflated row in onCreateViewHolder, which RecyclerView runs before binding
     * that holder, so it is ready for Glide, resources and startActivity in onBindViewHolder and
     * the click handler.
     */
    private Context context;
    private List<NewsScreen1Model> itemsData;

    public NewsScreen1Adapter(List<NewsScreen1Model> itemsData, News frag) {
        this.itemsData = itemsData;
        this.frag = frag;
    }

    @Override
    public NewsScreen1Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_home, parent, false);
        NewsScreen1Adapter.ViewHolder viewHolder = new NewsScreen1Adapter.ViewHolder(itemLayoutView);
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewsScreen1Adapter.ViewHolder viewHolder, final int position) {
        Log.e(TAG, "onBindViewHolder: position is :" + position);

        // Center-crops the category image into the row's ImageView and shows news_default2 until
        // the load completes.
        Glide.with(context).load(itemsData.get(position).getNews_type_image()).asBitmap().centerCrop().placeholder(context.getResources().getDrawable(R.drawable.news_default2)).into(viewHolder.item_news_home_mainnews_iv);
        viewHolder.item_news_home_mainnewstitle_tv.setText(itemsData.get(position).getNews_type_name());

        // The handler reads itemsData at the position captured when the row was bound, not at the
        // row's current adapter position.
        viewHolder.item_news_home_mail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(context, NewsScreen2.class);
                in.putExtra("newsid", itemsData.get(position).getNews_type_id());
                in.putExtra("typename", itemsData.get(position).getNews_type_name());
                // Sends the literal "other" as fromcategory, the same string NewsScreen2Adapter
                // compares against before opening an article link.
                in.putExtra("fromcategory", "other");
                context.startActivity(in);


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
     * Looks up the row's container, image and title once per inflated view, so binding reuses
     * these references without searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_news_home_mail_ll;
        private ImageView item_news_home_mainnews_iv;
        private TextView item_news_home_mainnewstitle_tv;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_news_home_mail_ll = (LinearLayout) itemLayoutView.findViewById(R.id.item_news_home_mail_ll);
            item_news_home_mainnews_iv = (ImageView) itemLayoutView.findViewById(R.id.item_news_home_mainnews_iv);
            item_news_home_mainnewstitle_tv = (TextView) itemLayoutView.findViewById(R.id.item_news_home_mainnewstitle_tv);

        }
    }
}
