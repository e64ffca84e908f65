/*
 * Lists the articles of one news category. Each row shows a Glide-loaded image, the title, and the
 * description rendered from HTML. Tapping a row opens the article link in WebViewDisplay when the
 * item's category is "other", and shows a short toast otherwise. The Context comes from the view
 * inflated in onCreateViewHolder. convertTOString turns the description into a String for
 * Html.fromHtml.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenravan.R;
import com.fenravan.commonusedclasses.WebViewDisplay;
import com.fenravan.models.NewsScreen2Model;

import java.util.List;

public class NewsScreen2Adapter extends RecyclerView.Adapter<NewsScreen2Adapter.ViewHolder> {


    private Context context;
    private List<NewsScreen2Model> itemsData;

    public NewsScreen2Adapter(List<NewsScreen2Model> itemsData) {
        this.itemsData = itemsData;
    }

    @Override
    public NewsScreen2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_newslistscreen2, parent, false);
        NewsScreen2Adapter.ViewHolder viewHolder = new NewsScreen2Adapter.ViewHolder(itemLayoutView);
        // Kept for onBindViewHolder and the click handler; RecyclerView creates a holder before it
        // binds it, so this is set by the time those run.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewsScreen2Adapter.ViewHolder viewHolder, final int position) {
        Log.e(TAG, "onBindViewHolder: position is :" + position);

        Glide.with(context).load(itemsData.get(position).getNews_image()).asBitmap().centerCrop().placeholder(context.getResources().getDrawable(R.drawable.news_default2)).into(viewHolder.item_news_screen2_mainnews_iv);
        viewHolder.item_news_screen2_mainnewstitle_tv.setText(itemsData.get(position).getNews_title());

        // Html.fromHtml turns tags in the description into styled text. convertTOString needs a
        // non-null description because it calls length() before copying.
        viewHolder.item_news_screen2_mainnewsdesc_tv.setText(Html.fromHtml(convertTOString(itemsData.get(position).getNews_desc())));


        viewHolder.item_news_screen2_mail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the exact string "other" leads to the web view, and every other value ends
                // in the toast. The category must be non-null because equals is called on it.
                if (itemsData.get(position).getFromcategory().equals("other")) {

                    Intent in = new Intent(context, WebViewDisplay.class);
                    // WebViewDisplay receives the article's link under the "link" key.
                    in.putExtra("link", itemsData.get(position).getNews_link());
                    context.startActivity(in);
                } else {
                    Toast.makeText(context, "editorial clicked", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return itemsData == null ? 0 : itemsData.size();
    }


    private final static String TAG = "InvitationsAdapter";

    /**
     * Holds the four row views found once per inflation, so binding can reuse them without
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item_news_screen2_mail_ll;
        public ImageView item_news_screen2_mainnews_iv;
        public TextView item_news_screen2_mainnewstitle_tv;
        public TextView item_news_screen2_mainnewsdesc_tv;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_news_screen2_mail_ll = (LinearLayout) itemLayoutView.findViewById(R.id.item_news_screen2_mail_ll);
            item_news_screen2_mainnews_iv = (ImageView) itemLayoutView.findViewById(R.id.item_news_screen2_mainnews_iv);
            item_news_screen2_mainnewstitle_tv = (TextView) itemLayoutView.findViewById(R.id.item_news_screen2_mainnewstitle_tv);
            item_news_screen2_mainnewsdesc_tv = (TextView) itemLayoutView.findViewById(R.id.item_news_screen2_mainnewsdesc_tv);

        }
    }


    /**
     * Copies any CharSequence into a plain String, sizing the builder to the input length so it
     * never has to grow. For example, a 12-character Spanned yields a 12-character String without
     * its spans.
     */
    public String convertTOString(CharSequence charSequence) {
        StringBuilder stringBuilder = new StringBuilder(charSequence.length());
        stringBuilder.append(charSequence);
        return stringBuilder.toString();
    }
}
