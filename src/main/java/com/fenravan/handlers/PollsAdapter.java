/*
 * Binds a list of poll models to RecyclerView rows, showing each poll's question with a link icon,
 * image or video according to its type, and building one row per answer option inside the row's
 * container. Option data comes from a JSON array on each model. The adapter keeps one Context,
 * taken from the first inflated row, and uses it for drawables, Glide, toasts and activity
 * launches. Share taps and vote taps are passed to the owning Polls fragment, which performs the
 * actual sharing and voting calls.
 */
package com.fenravan.handlers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.fenravan.R;
import com.fenravan.commonusedclasses.WebViewDisplay;
import com.fenravan.home.Polls;
import com.fenravan.models.PollsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are built in two steps: onCreateViewHolder inflates item_polls, then onBindViewHolder fills
 * the fixed views and adds inflated option rows to the container through addView.
 */
public class PollsAdapter extends RecyclerView.Adapter<PollsAdapter.ViewHolder> {
    private static final String TAG = "PollsAdapter";
    /**
     * Receives sharePollToSocialMedia and userPollApiCall callbacks from the share button and the
     * vote icons.
     */
    Polls frag;
    private List<PollsModel> itemsData;
    /**
     * Null until the first onCreateViewHolder call, so binding and addView depend on RecyclerView
     * creating a holder before binding one.
     */
    private Context context;

    public PollsAdapter(List<PollsModel> itemsData, Polls frag) {
        this.itemsData = itemsData;
        this.frag = frag;
    }

    @Override
    public PollsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_polls, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // Every row shares the parent's context, so overwriting this field on each call makes no
        // practical difference.
        context = itemLayoutView.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        // The index is fixed when the row is bound, and the click listeners below read itemsData
        // at that index when they fire, so they see whatever model is stored there at tap time.
        final int position = pos;

        Log.e(TAG, "onBindViewHolder: position is :" + position);

        Log.e(TAG, "onBindViewHolder: polltype :" + itemsData.get(position).getPoll_type());

        // The type must be exactly "Link", "Image" or "Video". Any other value skips every branch
        // and leaves the media views as the recycled holder last had them.
        final String poll_media_type = itemsData.get(position).getPoll_type();


        // For links, the URL is appended to the question text, and a fixed link icon takes the
        // place of a preview.
        if (poll_media_type.equals("Link")) {
            viewHolder.item_polls_question_tv.setText(itemsData.get(position).getPoll_question() + " " + itemsData.get(position).getPoll_media());
            viewHolder.item_polls_mediapost_iv.setVisibility(View.VISIBLE);
            viewHolder.item_polls_video_vv.setVisibility(View.GONE);
            viewHolder.item_polls_mediapost_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.linkshare));
        } else  if (poll_media_type.equals("Image")) {
            // For images, the media field is treated as an image URL. Glide loads it as a
            // center-cropped bitmap and shows the default picture while it loads.
            viewHolder.item_polls_question_tv.setText(itemsData.get(position).getPoll_question());
            viewHolder.item_polls_mediapost_iv.setVisibility(View.VISIBLE);
            viewHolder.item_polls_video_vv.setVisibility(View.GONE);
            Glide.with(context).load(itemsData.get(position).getPoll_media())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                    .into(viewHolder.item_polls_mediapost_iv);
        } else if (poll_media_type.equals("Video")) {
            viewHolder.item_polls_question_tv.setText(itemsData.get(position).getPoll_question());
            viewHolder.item_polls_mediapost_iv.setVisibility(View.GONE);
            // For videos, reset() clears whatever the recycled player last held before the new
            // path is set.
            try {
                viewHolder.item_polls_video_vv.setVisibility(View.VISIBLE);
                viewHolder.item_polls_video_vv.reset();
                // The inner catch means a failing setVideoPath still lets showControls and start
                // run; the outer catch covers failures from those calls.
                try {
                    viewHolder.item_polls_video_vv.setVideoPath(itemsData.get(position).getPoll_media());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.item_polls_video_vv.showControls();
                viewHolder.item_polls_video_vv.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each element must carry option_id, option_name, user_polled_status and user_count as
        // strings.
        final JSONArray polls_options = itemsData.get(position).getPolls_options_arraylist();

        Log.e(TAG, "onBindViewHolder: polls_options_arr :" + polls_options.length());


        // When options are already marked as set and the container holds this poll's rows (its tag
        // is the poll id), the container is left as it is and keeps its current children.
        if (!itemsData.get(position).isOptions_setstatus() || !itemsData.get(position).getPoll_id().equals(viewHolder.container.getTag())) {
            // Clearing removes option rows left over from whichever poll this recycled holder
            // showed last. Setting the tag right after lets the check above match on the next bind
            // of the same poll.
            viewHolder.container.removeAllViews();
            viewHolder.container.setTag(itemsData.get(position).getPoll_id());
            // An empty array leaves the container empty, and the share text then has no option
            // lines.
            for (int i = 0; i < polls_options.length(); i++) {
                try {
                    // If a key is missing, getString throws, the catch skips only that option, and
                    // the others are still added.
                    JSONObject pollsoptions_obj = polls_options.getJSONObject(i);
                    String option_id = pollsoptions_obj.getString("option_id");
                    String option_name = pollsoptions_obj.getString("option_name");
                    String user_polled_status = pollsoptions_obj.getString("user_polled_status");
                    String user_count = pollsoptions_obj.getString("user_count");
                    // The serial is i + 1, taken from the array index, so skipped options still
                    // use up a number. For example, if the second of three options is malformed,
                    // the rows read "1. A" and "3. C".
                    addView(viewHolder, option_id, option_name, user_polled_status, user_count, itemsData.get(position).getPoll_status(), itemsData.get(position).getPoll_id(), position, itemsData.get(position).getPoll_options_polledstatus(), i + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A poll_status of "0" marks a closed poll; every other value counts as open.
        if (itemsData.get(position).getPoll_status().equals("0")) {
            viewHolder.item_polls_quesclosed_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_polls_quesclosed_tv.setVisibility(View.GONE);
        }

        // A polled status of "1" means the user has already voted; it shows the green tick and
        // blocks further votes in addView.
        if (itemsData.get(position).getPoll_options_polledstatus().equals("1")) {
            viewHolder.item_polls_quesanswered_iv.setVisibility(View.VISIBLE);
            viewHolder.item_polls_quesanswered_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.tick_green));
        } else {
            viewHolder.item_polls_quesanswered_iv.setVisibility(View.GONE);
        }


        viewHolder.item_polls_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childcount = viewHolder.container.getChildCount();
                Log.e(TAG, "onClick: childcount :" + childcount);
                StringBuilder strBuilder = new StringBuilder();
                // Each option row holds its own item_polls_optionone_tv, so the shared text is the
                // numbered option labels joined with newlines, e.g. "1. Yes\n2. No\n".
                for (int i = 0; i < childcount; i++) {
                    View vListItem = viewHolder.container.getChildAt(i);
                    TextView item_polls_optionone_tv = (TextView) vListItem.findViewById(R.id.item_polls_optionone_tv);
                    strBuilder.append(item_polls_optionone_tv.getText().toString() + "\n");

                }

                String share_poll_id = itemsData.get(position).getPoll_id();

                String share_poll_question = itemsData.get(position).getPoll_question();

                String share_poll_media = itemsData.get(position).getPoll_media();

                String share_polltype = itemsData.get(position).getPoll_type();
                String finalappended_optionsstring = strBuilder.toString();

                // Closed polls cannot be shared; only open ones reach the fragment, together with
                // the collected option text.
                if (itemsData.get(position).getPoll_status().equals("0")) {
                    //already been closed
                    Toast.makeText(context, context.getResources().getString(R.string.closed_polls), Toast.LENGTH_SHORT).show();
                } else {
                    frag.sharePollToSocialMedia(share_poll_id, share_poll_question, finalappended_optionsstring, share_poll_media, share_polltype);
                }

            }
        });


        // The image and the question text both open the link in WebViewDisplay under the "link"
        // extra, but only for Link polls. For other types, taps do nothing.
        viewHolder.item_polls_mediapost_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsData.get(position).getPoll_type().equals("Link")) {
                    Intent in = new Intent(context, WebViewDisplay.class);
                    in.putExtra("link", itemsData.get(position).getPoll_media());
                    context.startActivity(in);
                }
            }
        });

        viewHolder.item_polls_question_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if the poll type is link proceed to weberview to view the poll
                if (itemsData.get(position).getPoll_type().equals("Link")) {
                    Intent in = new Intent(context, WebViewDisplay.class);
                    in.putExtra("link", itemsData.get(position).getPoll_media());
                    context.startActivity(in);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one.
        return (null != itemsData ? itemsData.size() : 0);
    }

    /**
     * Only some of the declared views are looked up. The option rows are found later by searching
     * inside each child of container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_polls_optionone_rl, item_polls_optiontwo_rl, item_polls_mediapost_rl;
        private RelativeLayout item_polls_optionthree_rl;
        private TextView item_polls_optionone_tv, item_polls_optiontwo_question_tv;
        private TextView item_polls_likestatus_count_tv, item_polls_optionsthree_like_count_tv;

        private ImageView item_polls_quesanswered_iv;
        private ImageView item_polls_optiononelikestatus_iv, item_polls_optiontwolikestatus_iv, item_polls_questionthree_likestatus_iv;
        private ImageView item_polls_mediapost_iv;
        private TextView item_polls_optionthree_question_tv, item_polls_quesclosed_tv;
        private TextView item_polls_optiononelike_count_tv;
        private TextView item_polls_question_tv;
        private Button item_polls_share_btn;
        private LinearLayout container;
        FullscreenVideoLayout item_polls_video_vv;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_polls_question_tv = (TextView) itemLayoutView.findViewById(R.id.item_polls_question_tv);
            item_polls_quesclosed_tv = (TextView) itemLayoutView.findViewById(R.id.item_polls_quesclosed_tv);
            item_polls_optionone_tv = (TextView) itemLayoutView.findViewById(R.id.item_polls_optionone_tv);
            item_polls_optiononelike_count_tv = (TextView) itemLayoutView.findViewById(R.id.item_polls_optiononelike_count_tv);
            item_polls_quesanswered_iv = (ImageView) itemLayoutView.findViewById(R.id.item_polls_quesanswered_iv);
            item_polls_mediapost_iv = (ImageView) itemLayoutView.findViewById(R.id.item_polls_mediapost_iv);
            item_polls_optiononelikestatus_iv = (ImageView) itemLayoutView.findViewById(R.id.item_polls_optiononelikestatus_iv);
            item_polls_video_vv = (FullscreenVideoLayout) itemLayoutView.findViewById(R.id.item_polls_video_vv);
            item_polls_mediapost_rl = (RelativeLayout) itemLayoutView.findViewById(R.id.item_polls_mediapost_rl);
            item_polls_share_btn = (Button) itemLayoutView.findViewById(R.id.item_polls_share_btn);
            container = (LinearLayout) itemLayoutView.findViewById(R.id.container);
        }
    }

    /**
     * Inflates one option row, fills it and appends it to the holder's container. The poll status
     * and polled status are captured as strings when the row is built, so a row kept by the tag
     * check keeps the values it was built with.
     */
    public void addView(final ViewHolder holder, final String option_id, final String option_name, final String user_polled_status, final String user_count, final String poll_status, final String poll_id, final int poll_possition, final String poll_options_polledstatus, int option_serial) {
        Log.e(TAG, "addView: poll id " + poll_id);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing a null parent means the row gets no layout params from its parent until
        // container.addView attaches it.
        View addView = vi.inflate(R.layout.layout_addoptions_item, null);

        final TextView item_polls_optionone_tv = (TextView) addView.findViewById(R.id.item_polls_optionone_tv);
        final ImageView item_polls_optiononelikestatus_iv = (ImageView) addView.findViewById(R.id.item_polls_optiononelikestatus_iv);
        final TextView item_polls_optiononelike_count_tv = (TextView) addView.findViewById(R.id.item_polls_optiononelike_count_tv);

        // option_id must parse as a decimal integer, because it becomes the row's view id.
        addView.setId(Integer.valueOf(option_id));

        // The option id is stored as the icon's tag so the click handler can read it back through
        // v.getTag(), without capturing a separate variable.
        item_polls_optiononelikestatus_iv.setTag(option_id);

        item_polls_optionone_tv.setText(option_serial + ". " + option_name);

        item_polls_optiononelike_count_tv.setText(user_count);


        // A user_polled_status of "0" shows the gray icon; any other value shows the blue one,
        // marking the option this user chose.
        if (user_polled_status.equals("0")) {
            item_polls_optiononelikestatus_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.poll_likegray));
        } else {
            item_polls_optiononelikestatus_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.poll_likeblue));
        }

        // Votes are checked in order: a closed poll is refused first, then a poll the user has
        // already voted on. Only otherwise is the vote sent to the fragment.
        item_polls_optiononelikestatus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poll_status.equals("0")) {
                    //already been poll has been closed
                    Toast.makeText(context, "Poll closed", Toast.LENGTH_SHORT).show();
                } else {
                    if (poll_options_polledstatus.equals("1")) {
                        Toast.makeText(context, "Already Polled", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sends the poll id, the tapped option's id and the adapter position, so
                        // the fragment knows which item to update.
                        frag.userPollApiCall(poll_id, String.valueOf(v.getTag()), poll_possition);
                    }
                }
            }
        });
        // Rows are appended in array order, which is the order the share text reads them back in.
        holder.container.addView(addView);
    }
}
