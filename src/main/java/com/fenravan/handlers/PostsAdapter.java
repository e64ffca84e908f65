/*
 * Binds a list of PostsModel entries to feed rows in a RecyclerView owned by the Posts fragment.
 * onCreateViewHolder inflates a row, caches its child views in ViewHolder and captures the Context
 * that binding and click handlers later use. onBindViewHolder then fills in the text, the like
 * icon and the round avatar, and picks which media views show from the post's type code. Click
 * handlers read the list at the position captured at bind time. They either start another screen
 * (ViewPostDetails, WebViewDisplay, Home or OtherUserProfile) or call back into the fragment to
 * like or hide a post.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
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
import com.fenravan.commonusedclasses.WebViewDisplay;
import com.fenravan.home.Home;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.home.Posts;
import com.fenravan.home.ViewPostDetails;
import com.fenravan.models.PostsModel;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.util.List;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {
    /**
     * The list passed to the constructor, held by reference rather than copied; every bind and
     * click reads from it by position.
     */
    private List<PostsModel> itemsData;
    private static final String TAG = "CountactsAdapter";
    /**
     * Set from the inflated row in onCreateViewHolder, and used by binding and listeners for
     * resources, Glide and starting activities. RecyclerView always creates a holder before
     * binding it, so the field is set by the time onBindViewHolder runs.
     */
    private Context context;
    /**
     * Owning fragment; it receives bound positions, like requests and hide requests, and supplies
     * the Activity for the session.
     */
    Posts frag;

    /**
     * Read only when the avatar is tapped, to compare the post's user_id with the stored
     * "user_id".
     */
    SessionManager session;


    // Provide a suitable constructor (depends on the kind of dataset)
    public PostsAdapter(List<PostsModel> itemsData, Posts frag) {
        this.itemsData = itemsData;
        this.context = context;
        this.frag = frag;
        // Built from the fragment's Activity, so the fragment must already be attached when the
        // adapter is created.
        session=new SessionManager(frag.getActivity());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so layout params resolve.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_posts, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        context = itemLayoutView.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Reports each bound position to the fragment as rows come on screen.
            frag.getAdapterItemPossition(position);
        Log.e(TAG, "onBindViewHolder: position is :"+position );
        Log.e(TAG, "onBindViewHolder: postdate :"+itemsData.get(position).getPost_date());
        Log.e(TAG, "onBindViewHolder: postdate_converted :"+Helpers.DateToAgoFormat(itemsData.get(position).getPost_date()));

        // Shows "first last"; for posts whose type is not "0" this is replaced by the username
        // further down.
        viewHolder.post_firstnameandlastname_tv.setText(itemsData.get(position).getUser_firstname()+" "+itemsData.get(position).getUser_lastname()
        );

        viewHolder.post_viewcount_tv.setText(itemsData.get(position).getView_count());
        viewHolder.post_time_tv.setText(
            Helpers.DateToAgoFormat(itemsData.get(position).getPost_date())
        );
            // Counts are joined into labels such as "Comments(3)" and " Likes(12)".
            viewHolder.post_comments_tv.setText("Comments("+itemsData.get(position).getComment_count()+")");
        Log.e(TAG, "onBindViewHolder: getLike_countaaaaaaaa :"+itemsData.get(position).getLike_count() );
        viewHolder.post_likes_tv.setText(" Likes("+itemsData.get(position).getLike_count()+")" );

        // Type "0" shows the title and "( username )" rows and keeps space for the hide button
        // while hiding it. Any other type removes those rows and shows the hide button. Both
        // branches set every one of these views because rows are recycled between posts.
        if (itemsData.get(position).getType().equals("0"))
        {
            Log.e(TAG, "onBindViewHolder: descadmin :"+itemsData.get(position).getPost_desc().length() );
           viewHolder.post_posttitle_tv.setVisibility(View.VISIBLE);
            viewHolder.post_postusername_tv.setVisibility(View.VISIBLE);
            viewHolder.item_posts_admin_hide_btn.setVisibility(View.INVISIBLE);

          // Descriptions over 70 characters are cut to at most 80 and given "...". For example,
          // 100 characters shows the first 80 plus "...", 75 characters shows all 75 plus "...",
          // and 70 or fewer shows unchanged.
          if ( itemsData.get(position).getPost_desc().length()>70)
            {

                String desc= itemsData.get(position).getPost_desc().substring(0,Math.min(itemsData.get(position).getPost_desc().length(),80));
                viewHolder.post_postcontent_tv.setText(desc+"...");
            }else {
              viewHolder.post_postcontent_tv.setText(itemsData.get(position).getPost_desc());
            }
            viewHolder.post_posttitle_tv.setText((itemsData.get(position).getPost_title()));
            viewHolder.post_postusername_tv.setText("( "+itemsData.get(position).getUser_username()+" )");
        }
        else {
            Log.e(TAG, "onBindViewHolder: descuser :"+itemsData.get(position).getPost_desc().length() );
            viewHolder.post_posttitle_tv.setVisibility(View.GONE);
            viewHolder.post_postusername_tv.setVisibility(View.GONE);
            viewHolder.item_posts_admin_hide_btn.setVisibility(View.VISIBLE);
            // Non-"0" posts show the username where the full name would go.
            viewHolder.post_firstnameandlastname_tv.setText(itemsData.get(position).getUser_username());


            if ( itemsData.get(position).getPost_desc().length()>70)
            {

                String desc= itemsData.get(position).getPost_desc().substring(0,Math.min(itemsData.get(position).getPost_desc().length(),80));
                // In this branch the full description is always rendered as HTML through
                // Html.fromHtml, whatever its length.
                viewHolder.post_postcontent_tv.setText(Html.fromHtml(convertTOString(itemsData.get(position).getPost_desc())));
            }
            else {
                viewHolder.post_postcontent_tv.setText(Html.fromHtml(convertTOString( itemsData.get(position).getPost_desc())));
            }

        }


        Log.e(TAG, "onBindViewHolder: getPost_like_status "+itemsData.get(position).getPost_like_status());
        // Only the exact string "1" shows the liked icon; any other status shows the unlike
        // drawable.
        if (itemsData.get(position).getPost_like_status().equals("1"))
        {
            viewHolder.post_like_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.like));
        }
        else {
            viewHolder.post_like_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.unlike));
        }
        // Loads the avatar as a centre-cropped Bitmap with a default picture placeholder. The
        // custom target wraps the result in a circular RoundedBitmapDrawable instead of setting
        // the square bitmap.
        Glide.with(context).load(itemsData.get(position).getUser_pic()).asBitmap().centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(viewHolder.post_postuserpic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.post_postuserpic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });


        // 10=image,11=link,12=video,13=docs,16=audio

           if (itemsData.get(position).getPost_type().equals("10"))
            {
                // Type "10" (image): the picture view is shown and filled from post_media, and
                // every other media widget is hidden.
                viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                //setting image
                viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
                viewHolder.post_video_vv.setVisibility(View.GONE);
                viewHolder.post_link_tv.setVisibility(View.GONE);
                viewHolder.posts_docs_wv.setVisibility(View.GONE);
                viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
              viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
                viewHolder.posts_music_iv.setVisibility(View.GONE);




                // The picture is loaded from the post_media URL itself.
                Glide.with(context).load(itemsData.get(position).getPost_media()).asBitmap().centerCrop()
                        .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                        .into( viewHolder.post_postpic_iv);
                             }

            else if (itemsData.get(position).getPost_type().equals("11"))
           {
               //setting link and image

               viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
               // Type "11" (link): the post_media text is shown as the link, the picture view gets
               // a fixed link drawable, and the view-details label is shown.
               viewHolder.post_video_vv.setVisibility(View.GONE);
               viewHolder.post_link_tv.setVisibility(View.VISIBLE);
               viewHolder.posts_docs_wv.setVisibility(View.GONE);
               viewHolder.item_posts_viewdetails_tv.setVisibility(View.VISIBLE);
               viewHolder.posts_playicon_iv.setVisibility(View.GONE);
               viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
               viewHolder.posts_music_iv.setVisibility(View.GONE);
               viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
               viewHolder.post_link_tv.setText(itemsData.get(position).getPost_media());
               viewHolder.post_postpic_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.linkshare));

           }

           else if (itemsData.get(position).getPost_type().equals("12"))
           {
               // Type "12" (video): the VideoView stays hidden. The picture view shows the
               // video_image thumbnail with the play icon over it, and tapping opens the details
               // screen through the media-space listener.
               viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
               //setting video
               viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
               viewHolder.post_video_vv.setVisibility(View.GONE);
               viewHolder.post_link_tv.setVisibility(View.GONE);
               viewHolder.posts_docs_wv.setVisibility(View.GONE);
               viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
               viewHolder.posts_playicon_iv.setVisibility(View.VISIBLE);
               viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
               viewHolder.posts_music_iv.setVisibility(View.GONE);

               // The thumbnail comes from video_image, not post_media.
               Glide.with(context).load(itemsData.get(position).getVideo_image()).asBitmap().centerCrop()
                       .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                       .into(viewHolder.post_postpic_iv);

           }

           else if (itemsData.get(position).getPost_type().equals("13"))
           {
               String postmedia_data=itemsData.get(position).getPost_media();

               String display_postype = postmedia_data;
               // Only the last three characters of post_media pick the display: "report.zip" gives
               // "zip", and a value of three characters or fewer is used as it is, so a shorter one
               // shows as a generic file.
               if (postmedia_data.length() != 3) {
                   // For example, "a.gif" (length 5) gives substring(2), which is "gif".
                   if (postmedia_data.length() > 3) {
                       display_postype = postmedia_data.substring(postmedia_data.length() - 3);
                   } else {
                       display_postype = postmedia_data;
                   }
               }
               Log.e(TAG, "onBindViewHolder: displayposttype :"+display_postype);

               // The comparisons are case-sensitive, so "ZIP" or "GIF" falls through to the
               // generic file icon.
               if (display_postype.equals("zip"))
               {
                   //setting zip download
                   viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                   viewHolder.post_postpic_iv.setVisibility(View.GONE);
                   viewHolder.post_video_vv.setVisibility(View.GONE);
                   viewHolder.post_link_tv.setVisibility(View.GONE);
                   viewHolder.posts_docs_wv.setVisibility(View.GONE);
                   viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
                   viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                   viewHolder.posts_zipdownload_iv.setVisibility(View.VISIBLE);
                   viewHolder.posts_music_iv.setVisibility(View.GONE);
                   // The zip icon reuses posts_zipdownload_iv, whose click opens the details
                   // screen.
                   viewHolder.posts_zipdownload_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zipdownloadpic1));
               }
               else if (display_postype.equals("gif"))
               {
                    //seting gif
                   viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                   viewHolder.post_postpic_iv.setVisibility(View.VISIBLE);
                   viewHolder.post_video_vv.setVisibility(View.GONE);
                   viewHolder.post_link_tv.setVisibility(View.GONE);
                   viewHolder.posts_docs_wv.setVisibility(View.GONE);
                   viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
                   viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                   viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
                   viewHolder.posts_music_iv.setVisibility(View.GONE);

                   // asGif() plays the animation in the picture view, with crossFade on load and
                   // no placeholder.
                   Glide.with(context).load(itemsData.get(position).getPost_media()).asGif().crossFade()
                           .into(viewHolder.post_postpic_iv);
               }
               else {
                   //setting files showing as image
                   viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
                   viewHolder.post_postpic_iv.setVisibility(View.GONE);
                   viewHolder.post_video_vv.setVisibility(View.GONE);
                   viewHolder.post_link_tv.setVisibility(View.GONE);
                   viewHolder.posts_docs_wv.setVisibility(View.GONE);
                   viewHolder.item_posts_viewdetails_tv.setVisibility(View.VISIBLE);
                   viewHolder.posts_playicon_iv.setVisibility(View.GONE);
                   viewHolder.posts_music_iv.setVisibility(View.GONE);
                   // Any other extension reuses the zip-download view with the generic file
                   // drawable, and also shows the view-details label.
                   viewHolder.posts_zipdownload_iv.setVisibility(View.VISIBLE);
                   viewHolder.posts_zipdownload_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.file));
               }
               Log.e(TAG, "onBindViewHolder: display_postype : "+display_postype);
            }
           else if (itemsData.get(position).getPost_type().equals("16"))
           {
               //setting audio
               viewHolder.post_mediaspace_rl.setVisibility(View.VISIBLE);
               // Type "16" (audio): only the music icon is shown in the media space, and tapping
               // it opens the details screen.
               viewHolder.post_postpic_iv.setVisibility(View.GONE);
               viewHolder.post_video_vv.setVisibility(View.GONE);
               viewHolder.post_link_tv.setVisibility(View.GONE);
               viewHolder.posts_docs_wv.setVisibility(View.GONE);
               viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
               viewHolder.posts_playicon_iv.setVisibility(View.GONE);
               viewHolder.posts_zipdownload_iv.setVisibility(View.GONE);
               viewHolder.posts_music_iv.setVisibility(View.VISIBLE);

           }
           else
           {
               // Any other type, such as a text-only post, has no media: the recycled holder's
               // media space and details link are hidden.
               viewHolder.post_mediaspace_rl.setVisibility(View.GONE);
               // The other media children keep whatever visibility a previous bind gave them.
               viewHolder.item_posts_viewdetails_tv.setVisibility(View.GONE);
           }
        //viewHendler actions
        viewHolder.post_postcontent_tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Passes the text currently shown as the "link" extra, so a shortened description
                // arrives with its "..." suffix and HTML arrives as rendered plain text.
                Intent in= new Intent(context, WebViewDisplay.class);
                String link=convertTOString(viewHolder.post_postcontent_tv.getText().toString());
                in.putExtra("link",link);
                context.startActivity(in);
            }
        });

        // Listeners are set again on every bind, so each one replaces the listener from the
        // holder's previous post.
        viewHolder.post_mediaspace_rl.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick: clicked" );
                Intent in =new Intent(context, ViewPostDetails.class);
                // The "post_type" extra carries getType() (the "0" / other value), not the media
                // code from getPost_type(). The comments label, view-details label, zip icon and
                // music icon start ViewPostDetails with the same two extras.
                in.putExtra("post_id",itemsData.get(position).getPost_id());
                in.putExtra("post_type",itemsData.get(position).getType());
                context.startActivity(in);

            }
        });

        viewHolder.item_posts_viewdetails_tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent in =new Intent(context, ViewPostDetails.class);
                in.putExtra("post_id",itemsData.get(position).getPost_id());
                in.putExtra("post_type",itemsData.get(position).getType());
                context.startActivity(in);

            }
        });

        viewHolder.post_like_ll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // A like is sent only when the status is exactly "0". The arguments are the post
                // id, the literal "2", an empty string, the bind position, the type and the
                // current like count; any other status shows "Already liked".
                if(itemsData.get(position).getPost_like_status().equals("0")) {
                    frag.AddLikePost(itemsData.get(position).getPost_id(), "2", "", position, itemsData.get(position).getType(), itemsData.get(position).getLike_count());
                }
                else {
                    Toast.makeText(context, "Already liked", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.post_comments_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent in =new Intent(context, ViewPostDetails.class);
                in.putExtra("post_id",itemsData.get(position).getPost_id());
                in.putExtra("post_type",itemsData.get(position).getType());
                context.startActivity(in);
                 }
        });

        viewHolder.post_likes_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same rule as the like row, so tapping the " Likes(n)" label behaves identically.
                if(itemsData.get(position).getPost_like_status().equals("0")) {
                    frag.AddLikePost(itemsData.get(position).getPost_id(), "2", "", position, itemsData.get(position).getType(), itemsData.get(position).getLike_count());
                }
                else {
                    Toast.makeText(context, "Already liked", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.posts_zipdownload_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent in =new Intent(context, ViewPostDetails.class);
                in.putExtra("post_id",itemsData.get(position).getPost_id());
                in.putExtra("post_type",itemsData.get(position).getType());
                context.startActivity(in);
            }
        });

        viewHolder.posts_music_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent in =new Intent(context, ViewPostDetails.class);
                in.putExtra("post_id",itemsData.get(position).getPost_id());
                in.putExtra("post_type",itemsData.get(position).getType());
                context.startActivity(in);
            }
        });

        viewHolder.post_link_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Tapping the link text only shows a "clicked" toast; it does not open the link.
                Toast.makeText(context, "clicked", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.item_posts_admin_hide_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only the post id goes back to the fragment, which handles the hiding.
                frag.hideAdminPosts(itemsData.get(position).getPost_id());
            }
        });
        viewHolder.post_postuserpic_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Avatar taps act only for type "0" posts; for any other type the tap does
                // nothing.
                if(itemsData.get(position).getType().equals("0"))
                {
                    // If the post's user_id matches the stored "user_id", Home opens with
                    // goto=home; otherwise OtherUserProfile opens with the poster's id as
                    // "other_id".
                    if (itemsData.get(position).getUser_id().equals(session.getStoreData("user_id"))) {
                        Intent in = new Intent(context, Home.class);
                        in.putExtra("goto", "home");
                        context.startActivity(in);

                    }
                    else
                    {
                Intent in =new Intent(context, OtherUserProfile.class);
                in.putExtra("other_id",itemsData.get(position).getUser_id());
                context.startActivity(in);}
            }
        }
        });
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public fields let onBindViewHolder reach each widget without looking it up again.
         */
        public TextView post_firstnameandlastname_tv,post_posttitle_tv,post_postusername_tv,post_viewcount_tv,post_time_tv,
                post_postcontent_tv,post_comments_tv,post_likes_tv,post_link_tv,item_posts_viewdetails_tv;
        public ImageView post_postuserpic_iv,posts_playicon_iv,post_postpic_iv,posts_zipdownload_iv,posts_music_iv;
        public VideoView post_video_vv;
        public WebView posts_docs_wv;
        public RelativeLayout post_mediaspace_rl;
        public LinearLayout post_like_ll;
        public ImageView post_like_iv;
        public Button item_posts_admin_hide_btn;

        /**
         * Each view is looked up once per inflated row, and recycled rows keep these references
         * across binds.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            post_firstnameandlastname_tv=(TextView)itemLayoutView.findViewById(R.id.post_firstnameandlastname_tv);
            post_posttitle_tv=(TextView)itemLayoutView.findViewById(R.id.post_posttitle_tv);
            post_postusername_tv=(TextView)itemLayoutView.findViewById(R.id.post_postusername_tv);
            post_viewcount_tv=(TextView)itemLayoutView.findViewById(R.id.post_viewcount_tv);
            post_time_tv=(TextView)itemLayoutView.findViewById(R.id.post_time_tv);
            post_postcontent_tv=(TextView)itemLayoutView.findViewById(R.id.post_postcontent_tv);
            post_comments_tv=(TextView)itemLayoutView.findViewById(R.id.post_comments_tv);
            post_likes_tv=(TextView)itemLayoutView.findViewById(R.id.post_likes_tv);
            post_link_tv=(TextView)itemLayoutView.findViewById(R.id.post_link_tv);
            item_posts_viewdetails_tv=(TextView)itemLayoutView.findViewById(R.id.item_posts_viewdetails_tv);

            post_postuserpic_iv=(ImageView)itemLayoutView.findViewById(R.id.post_postuserpic_iv);
            posts_playicon_iv=(ImageView)itemLayoutView.findViewById(R.id.posts_playicon_iv);
            post_postpic_iv=(ImageView)itemLayoutView.findViewById(R.id.post_postpic_iv);
            posts_zipdownload_iv=(ImageView)itemLayoutView.findViewById(R.id.posts_zipdownload_iv);
            posts_music_iv=(ImageView)itemLayoutView.findViewById(R.id.posts_music_iv);
            post_video_vv=(VideoView)itemLayoutView.findViewById(R.id.post_video_vv);
            posts_docs_wv=(WebView)itemLayoutView.findViewById(R.id.posts_docs_wv);

            post_mediaspace_rl=(RelativeLayout)itemLayoutView.findViewById(R.id.post_mediaspace_rl);
            post_like_ll=(LinearLayout)itemLayoutView.findViewById(R.id.post_like_ll);
            post_like_iv=(ImageView)itemLayoutView.findViewById(R.id.post_like_iv);
            item_posts_admin_hide_btn=(Button)itemLayoutView.findViewById(R.id.item_posts_admin_hide_btn);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list is treated as empty, so RecyclerView shows no rows instead of throwing.
        return itemsData == null ? 0 : itemsData.size();
    }

    /**
     * Copies any CharSequence, such as a TextView's Spanned text, into a plain String through a
     * StringBuilder sized to its length; a null argument throws at text.length().
     */
    public String convertTOString(CharSequence text){
        StringBuilder buffer = new StringBuilder(text.length());
        buffer.append(text);
        return buffer.toString();
    }
    /**
     * Loads every URL that a page navigates to inside the same WebView, and returns true so the
     * system does not hand the URL to another app.
     */
    public class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Adds nothing to the default page-finished handling.
            super.onPageFinished(view, url);

        }
    }

}
