/*
 * Pages through threads as cards of three kinds, chosen by each thread's view type: an initial
 * card with topic and host name, a picture card, and a plain topic card. newViewHolder picks the
 * holder class for a position, and bind forwards the thread to that holder's own bind. Author
 * names come from the local database first, or else from a user-info request sent through the
 * shared RequestManager.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.User;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.util.ImageUtil;

public class PPTCardPagerAdapter extends ABSViewPagerAdapter<talrifen.tuan.model.Thread, PPTCardPagerAdapter.PPTCardViewHolder> {
    public PPTCardPagerAdapter(Context context) {
        super(context);
    }

    /**
     * Delegates to the holder, so each card kind fills its own views. The holder was made by
     * newViewHolder for this position's type.
     */
    @Override
    public void bind(PPTCardViewHolder viewHolder, talrifen.tuan.model.Thread thread, int position) {
        viewHolder.bind(thread);
    }

    @Override
    public PPTCardViewHolder newViewHolder(int position, ViewGroup container) {
        // The type is read from getItem(position), so the data must already hold a thread at that
        // position.
        PPTCardViewHolder holder = null;
        // view type 0: initial talk card, 1: picture card, otherwise topic card
        switch (getItem(position).getViewType()) {
            case talrifen.tuan.model.Thread.TYPE_INITIALIZE:
                holder = new InitViewHolder(container);
                break;
            case talrifen.tuan.model.Thread.TYPE_IMG:
                holder = new PicViewHolder(container);
                break;
            // Any type other than the two constants, including values not handled above, gives a
            // topic card.
            default:
                holder = new TopicViewHolder(container);

        }
        return holder;
    }

    /**
     * Base class for the three card holders. Its bind does nothing, so each subclass calls super
     * first and then fills its own fields.
     */
    protected abstract class PPTCardViewHolder extends BaseViewHolder {
        public PPTCardViewHolder(int rootViewResId, ViewGroup container) {
            super(rootViewResId, container);
        }

        public void bind(talrifen.tuan.model.Thread thread) {}
    }

    protected class TopicViewHolder extends PPTCardViewHolder {
        @Bind(R.id.ppt_card_topic_text)
        TextView topic;

        public TopicViewHolder(ViewGroup container) {
            super(R.layout.floating_ppt_topic_item, container);
        }

        @Override
        public void bind(talrifen.tuan.model.Thread thread) {
            super.bind(thread);
            topic.setText(thread.getTopic());
            // postInvalidate only asks for a redraw and can be called from any thread.
            topic.postInvalidate();
        }
    }

    protected class PicViewHolder extends PPTCardViewHolder {
        @Bind(R.id.ppt_card_image)
        ImageView image;

        @Bind(R.id.ppt_card_img_progress_bar)
        ProgressBar progressBar;

        public PicViewHolder(ViewGroup container) {
            super(R.layout.floating_ppt_pic_item, container);
        }

        @Override
        public void bind(talrifen.tuan.model.Thread thread) {
            super.bind(thread);
            // The progress bar is hidden only when the image load succeeds; on error it is left as
            // it was.
            ImageUtil.asyncLoadImage(getTuanApplication(), image, thread.getImageUrls(), R.color.light_black, new Callback() {
                @Override
                public void onSuccess() {
                    // Checked because the callback can arrive after unbind has nulled the field.
                    if (PicViewHolder.this.progressBar != null) {
                        PicViewHolder.this.progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    protected class InitViewHolder extends PPTCardViewHolder {
        @Bind(R.id.ppt_card_initial_talk_name)
        TextView topic;

        @Bind(R.id.ppt_card_initial_host_name)
        TextView userName;

        public InitViewHolder(ViewGroup container) {
            super(R.layout.floating_ppt_init_item, container);
        }

        @Override
        public void bind(talrifen.tuan.model.Thread thread) {
            super.bind(thread);
            // The local database is tried first, so a known author needs no request.
            User author = getTuanApplication().getDBManager().getUserById(thread.getAuthorId());
            if (author != null) {
                userName.setText(author.getNickName());
            } else if (!TextUtils.isEmpty(thread.getAuthorId())) {
                // The reply sets the name on this holder's userName view. The topic below is set
                // right away, without waiting for the reply.
                executeRequest(new GetUserInfoRequest(thread.getAuthorId(), new GetUserInfoRequest.Listener() {
                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        final User user = response.data.proposeUser();
                        userName.setText(user.getNickName());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
            topic.setText(thread.getTopic());
        }
    }

    /**
     * Sends the request through the RequestManager singleton; InitViewHolder uses this for author
     * lookups.
     */
    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }

    /**
     * The application object reached through getAppContext; holders use it for the database and
     * image loading.
     */
    protected TuanApplication getTuanApplication() {
        return TuanApplication.getAppContext();
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }
}
