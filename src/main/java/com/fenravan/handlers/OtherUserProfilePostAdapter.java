/*
 * Fills a RecyclerView with another user's posts, one row for each OtherProfilePostsModel in the
 * supplied list. onCreateViewHolder inflates the item_posts layout into a PostsAdapter.ViewHolder
 * and stores that row's Context, which onBindViewHolder then uses for resources, Glide image loads
 * and toasts. Binding sets the texts, the like icon and a circular avatar, then picks which media
 * views to show from the post type code and, for documents, from the file extension. Rows are
 * recycled, so each media branch either sets the visibility of every media view or hides the whole
 * media space, and no earlier post's media shows through.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.Posts;
import com.fenravan.models.OtherProfilePostsModel;
import com.fenravan.utils.Helpers;

import java.util.List;

/**
 * Binds rows with PostsAdapter.ViewHolder rather than the nested ViewHolder declared below, so
 * every field used in onBindViewHolder is one that PostsAdapter's holder exposes.
 */
public class OtherUserProfilePostAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {
    /**
     * Tag for every Log.e call in onBindViewHolder.
     */
    private static final String TAG = "CountactsAdapter";


    /**
     * Starts as the constructor's Context but is replaced by the inflated row's Context in
     * onCreateViewHolder; used for drawables, Glide requests and the link toast.
     */
    private Context context;
    /**
     * Backing list for the rows; a null list gives zero rows through getItemCount.
     */
    private List<OtherProfilePostsModel> itemsData;
    Posts frag;

    // Constructor
    public OtherUserProfilePostAdapter(List<OtherProfilePostsModel> itemsData, Context context) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // once the caller notifies the adapter.
        this.itemsData = itemsData;
        this.context = context;
        this.frag = frag;

    }

    @Override
    public PostsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Passes the parent so the row gets the RecyclerView's layout params, with attachToRoot
        // false because RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_posts, parent, false);
        PostsAdapter.ViewHolder viewHolder = new PostsAdapter.ViewHolder(itemLayoutView);
        // Overwrites the stored Context on every new holder; all later resource lookups in binding
        // go through this row's Context.
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    /**
     * Reads the item at position again for each field instead of holding it once, so everything
     * shown comes from that one model: texts, like icon, avatar, media by post type, and finally
     * the click listeners.
     */
    @Override
    public void onBindViewHolder(final PostsAdapter.ViewHolder viewHolder, final int position) {
        Log.e(TAG, "onBindViewHolder: position is :" + position);
        Log.e(TAG, "onBindViewHolder: postdate :" + itemsData.get(position).getPost_date());
        Log.e(TAG, "onBindViewHolder: postdate_converted :" + Helpers.DateToAgoFormat(itemsData.get(position).getPost_date()));
        // Shows "First Last" with one space between; for any type other than "0" this is
        // overwritten further down with the username alone.
        viewHolder.post_firstnameandlastname_tv.setText(itemsData.get(position).getUser_firstname() + " " + itemsData.get(position).getUser_lastname());
        viewHolder.post_viewcount_tv.setText(itemsData.get(position).getView_count());


        viewHolder.post_time_tv.setText(Helpers.DateToAgoFormat(itemsData.get(position).getPost_date()));
        // Counts are wrapped in labels, for example a comment count of 5 shows "Comments(5)" and a
        // like count of 5 shows " Likes(5)" with a leading space.
        viewHolder.post_comments_tv.setText("Comments(" + itemsData.get(position).getComment_count() + ")");
        Log.e(TAG, "onBindViewHolder: getLike_countaaaaaaaa :" + itemsData.get(position).getLike_count());
        viewHolder.post_likes_tv.setText(" Likes(" + itemsData.get(position).getLike_count() + ")");
        Log.e(TAG, "onBindViewHolder: type :" + itemsData.get(position).getType());
        // Type "0" shows the title and the bracketed username and makes the admin hide button
        // INVISIBLE, which keeps its space in the layout; every other type hides title and
        // username with GONE, shows the button and renders the description as HTML, so "<b>Hi</b>"
        // appears as a bold "Hi".
        if (itemsData.get(position).getType().equals("0")) {
            viewHolder.post_posttitle_tv.setVisibility(View.VISIBLE);
            viewHolder.post_postusername_tv.setVisibility(View.VISIBLE);
            viewHolder.item_posts_admin_hide_btn.setVisibility(View.INVISIBLE);
            viewHolder.post_postcontent_tv.setText(itemsData.get(position).getPost_desc());
            viewHolder.post_posttitle_tv.setText(itemsData.get(position).getPost_title());
            viewHolder.post_postusername_tv.setText("(" + " " + itemsData.get(position).getUser_username() + " " + ")");
        } else {
            viewHolder.post_posttitle_tv.setVisibility(View.GONE);
            viewHolder.post_postusername_tv.setVisibility(View.GONE);
            viewHolder.item_posts_admin_hide_btn.setVisibility(View.VISIBLE);
            viewHolder.post_firstnameandlastname_tv.setText(itemsData.get(position).getUser_username());
            // convertTOString turns the description into a String for Html.fromHtml.
            viewHolder.post_postcontent_tv.setText(Html.fromHtml(convertTOString(itemsData.get(position).getPost_desc())));

        }
        Log.e(TAG, "onBindViewHolder: getPost_like_status " + itemsData.get(position).getPost_like_status());
        // Only the exact string "1" shows the liked icon; any other value, such as "0" or an empty
        // string, shows the unliked one.
        if ((itemsData.get(position).getPost_like_status()).equals("1")) {
            viewHolder.post_like_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.like));
        } else {
            viewHolder.post_like_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.unlike));
        }
        // Loads the poster's picture as a center-cropped bitmap, with the default picture shown
        // until it arrives.
        Glide
                .with(context)
                .load(itemsData.get(position).getUser_pic())
                .asBitmap()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.post_postuserpic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource lets the loaded bitmap be wrapped in a circular
                        // drawable before it reaches the view, so the avatar is drawn as a circle
                        // instead of the plain square bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.post_postuserpic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Post type codes: "10" image, "11" link, "12" video link, "13" file by extension, "16"
        // music. Any other code, such as a text-only post, hides the media space and the details
        // link, so a recycled row shows none of its previous media.
        if (itemsData.get(position).getPost_type().equals("10")) {
//                            Images
            viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
            viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
            viewHolder.post_video_vv.setVisibility(View.GONE);
            viewHolder.post_link_tv.setVisibility(View.GONE);
            viewHolder.posts_docs_wv.setVisibility(View.GONE);
            viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
            viewHolder.posts_playicon_iv.setVisibility(View.GONE);
            viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
            viewHolder.posts_music_iv.setVisibility(View.GONE);
            // Loads the post's own image from post_media into the main picture view.
            Glide
                    .with(context)
                    .load(itemsData.get(position).getPost_media())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                    .into(viewHolder.post_postpic_iv);
        } else if (itemsData.get(position).getPost_type().equals("11")) {
//                            Links
            viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
            viewHolder.post_video_vv.setVisibility(View.GONE);
            viewHolder.post_link_tv.setVisibility(View.VISIBLE);
            viewHolder.posts_docs_wv.setVisibility(View.GONE);
            viewHolder.item_posts_viewdetails_tv.setVisibility(View.VISIBLE);
            viewHolder.posts_playicon_iv.setVisibility(View.GONE);
            viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
            viewHolder.posts_music_iv.setVisibility(View.GONE);
            viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
            // The link text shows the raw post_media value, while the picture view gets the fixed
            // linkshare drawable instead of any loaded image.
            viewHolder.post_link_tv.setText(itemsData.get(position).getPost_media());
            viewHolder.post_postpic_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.linkshare));

        } else if (itemsData.get(position).getPost_type().equals("12")) {
//                            VideoLink
            viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
            viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
            viewHolder.post_video_vv.setVisibility(View.GONE);
            viewHolder.post_link_tv.setVisibility(View.GONE);
            viewHolder.posts_docs_wv.setVisibility(View.GONE);
            viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
            // The play icon sits over a thumbnail taken from getVideo_image, not from post_media;
            // the VideoView stays GONE, so nothing plays inside the row.
            viewHolder.posts_playicon_iv.setVisibility(View.VISIBLE);
            viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
            viewHolder.posts_music_iv.setVisibility(View.GONE);
            Glide
                    .with(context)
                    .load(itemsData.get(position).getVideo_image())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                    .into(viewHolder.post_postpic_iv);

        } else if (itemsData.get(position).getPost_type().equals("13")) {
//                            Documents
            String postmedia_data = itemsData.get(position).getPost_media();
            // The last three characters of post_media act as the extension. For example,
            // "notes.pdf" gives "pdf", "zip" gives "zip", and a shorter value such as "ab" is used
            // whole, so it shows as a generic document.
            String display_postype = postmedia_data;
            if (postmedia_data.length() == 3) {
                display_postype = postmedia_data;
            } else if (postmedia_data.length() > 3) {
                display_postype = postmedia_data.substring(postmedia_data.length() - 3);
            } else {
                display_postype = postmedia_data;
            }
            Log.e(TAG, "onBindViewHolder: displayposttype :" + display_postype);
            // The extension check is case-sensitive: "a.ZIP" yields "ZIP", which matches neither
            // "zip" nor "gif" and is shown as a generic document.
            if (display_postype.equals("zip")) {                                                             //     displayposttype is zip
                viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                viewHolder.post_postpic_iv.setVisibility(View.GONE);
                viewHolder.post_video_vv.setVisibility(View.GONE);
                viewHolder.post_link_tv.setVisibility(View.GONE);
                viewHolder.posts_docs_wv.setVisibility(View.GONE);
                viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
                viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                // Zip files hide the picture view and show only the download icon with the zip
                // drawable.
                viewHolder.posts_zipdownload_iv.setVisibility(View.VISIBLE);
                viewHolder.posts_music_iv.setVisibility(View.GONE);
                viewHolder.posts_zipdownload_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zipdownloadpic1));

            } else if (display_postype.equals("gif")) {                                                       //    displayposttype is gif
                viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
                viewHolder.post_video_vv.setVisibility(View.GONE);
                viewHolder.post_link_tv.setVisibility(View.GONE);
                viewHolder.posts_docs_wv.setVisibility(View.GONE);
                viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
                viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
                viewHolder.posts_music_iv.setVisibility(View.GONE);
                // asGif keeps the animation, and crossFade fades it in over the placeholder state.
                Glide
                        .with(context)
                        .load(itemsData.get(position).getPost_media())
                        .asGif()
                        .crossFade()
                        .into(viewHolder.post_postpic_iv);

            } else {                                                                                            // displayposttype is documents
                viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                viewHolder.post_postpic_iv.setVisibility(View.GONE);
                viewHolder.post_video_vv.setVisibility(View.GONE);
                viewHolder.post_link_tv.setVisibility(View.GONE);
                viewHolder.posts_docs_wv.setVisibility(View.GONE);
                // Other documents reuse the download icon view with the file drawable and also
                // show the details link, unlike zip files.
                viewHolder.item_posts_viewdetails_tv.setVisibility(View.VISIBLE);
                viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                viewHolder.posts_music_iv.setVisibility(View.GONE);
                viewHolder.posts_zipdownload_iv.setVisibility(View.VISIBLE);
                viewHolder.posts_zipdownload_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.file));


            }
            Log.e(TAG, "onBindViewHolder: display_postype : " + display_postype);
        } else if (itemsData.get(position).getPost_type().equals("16")) {
//                            music
            viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
            viewHolder.post_postpic_iv.setVisibility(View.GONE);
            viewHolder.post_video_vv.setVisibility(View.GONE);
            viewHolder.post_link_tv.setVisibility(View.GONE);
            viewHolder.posts_docs_wv.setVisibility(View.GONE);
            viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
            viewHolder.posts_playicon_iv.setVisibility(View.GONE);
            viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
            // Music posts show only the music icon; nothing is loaded for them.
            viewHolder.posts_music_iv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.post_mediaspace_rl.setVisibility(View.GONE);
            viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
        }

/// *************************************  posts adapter functionality start ************************************************************

        viewHolder.post_postcontent_tv.setOnClickListener(new View.OnClickListener() {
            // Every bind sets a new listener on each clickable view, replacing the one left from
            // the holder's previous row.
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.post_mediaspace_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        viewHolder.item_posts_viewdetails_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        viewHolder.post_like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.post_comments_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.post_likes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.posts_zipdownload_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        viewHolder.posts_music_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        viewHolder.post_link_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link text is the only view here that gives visible feedback, a short toast
                // built with the stored row Context.
                Toast.makeText(context, "clicked", Toast.LENGTH_SHORT).show();
            }

        });
        viewHolder.item_posts_admin_hide_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.post_postuserpic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

/// *************************************  posts adapter functionality end ************************************************************

    }

    /**
     * Loads every URL the page navigates to inside the same WebView and returns true, so the
     * system does not pass the navigation to another app or browser; onPageFinished only calls the
     * superclass.
     */
    public class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return itemsData == null ? 0 : itemsData.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not repeat
     * findViewById; each field has the same name as its id in the row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView post_firstnameandlastname_tv, post_posttitle_tv, post_postusername_tv, post_viewcount_tv, post_time_tv, post_postcontent_tv, post_comments_tv, post_likes_tv, post_link_tv, item_posts_viewdetails_tv;
        public ImageView post_postuserpic_iv, posts_playicon_iv, post_postpic_iv, posts_zipdownload_iv, posts_music_iv;
        public VideoView post_video_vv;
        public WebView posts_docs_wv;
        public RelativeLayout post_mediaspace_rl;
        public Button item_posts_admin_hide_btn;
        public LinearLayout post_like_ll;
        public ImageView post_like_iv;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            // Each lookup casts to the widget type the field needs, so a layout where that id is a
            // different widget fails here at holder creation.
            post_firstnameandlastname_tv = (TextView) itemLayoutView.findViewById(R.id.post_firstnameandlastname_tv);
            post_posttitle_tv = (TextView) itemLayoutView.findViewById(R.id.post_posttitle_tv);
            post_postusername_tv = (TextView) itemLayoutView.findViewById(R.id.post_postusername_tv);
            post_viewcount_tv = (TextView) itemLayoutView.findViewById(R.id.post_viewcount_tv);
            post_time_tv = (TextView) itemLayoutView.findViewById(R.id.post_time_tv);
            post_postcontent_tv = (TextView) itemLayoutView.findViewById(R.id.post_postcontent_tv);
            post_comments_tv = (TextView) itemLayoutView.findViewById(R.id.post_comments_tv);
            post_likes_tv = (TextView) itemLayoutView.findViewById(R.id.post_likes_tv);
            post_link_tv = (TextView) itemLayoutView.findViewById(R.id.post_link_tv);

            item_posts_viewdetails_tv = (TextView) itemLayoutView.findViewById(R.id.item_posts_viewdetails_tv);


            post_postuserpic_iv = (ImageView) itemLayoutView.findViewById(R.id.post_postuserpic_iv);
            posts_playicon_iv = (ImageView) itemLayoutView.findViewById(R.id.posts_playicon_iv);
            post_postpic_iv = (ImageView) itemLayoutView.findViewById(R.id.post_postpic_iv);
            posts_zipdownload_iv = (ImageView) itemLayoutView.findViewById(R.id.posts_zipdownload_iv);
            posts_music_iv = (ImageView) itemLayoutView.findViewById(R.id.posts_music_iv);

            // The video and web views are only found here; the binding code only ever sets them
            // GONE.
            post_video_vv = (VideoView) itemLayoutView.findViewById(R.id.post_video_vv);
            posts_docs_wv = (WebView) itemLayoutView.findViewById(R.id.posts_docs_wv);
            post_mediaspace_rl = (RelativeLayout) itemLayoutView.findViewById(R.id.post_mediaspace_rl);


            post_like_ll = (LinearLayout) itemLayoutView.findViewById(R.id.post_like_ll);
            post_like_iv = (ImageView) itemLayoutView.findViewById(R.id.post_like_iv);

            // Admin hide button, made visible for non-"0" post types and INVISIBLE for type "0".
            item_posts_admin_hide_btn = (Button) itemLayoutView.findViewById(R.id.item_posts_admin_hide_btn);

        }
    }

    /**
     * Copies the characters into a StringBuilder sized to the exact length, so no growth is
     * needed, and returns them as a String; "abc" gives "abc", and a null argument throws at
     * length().
     */
    public String convertTOString(CharSequence charSequence) {
        int len = charSequence.length();
        StringBuilder sb = new StringBuilder(len);
        sb.append(charSequence);
        return sb.toString();
    }
}
