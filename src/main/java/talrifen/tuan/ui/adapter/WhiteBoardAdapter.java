/*
 * Fills a slide list sized with Gallery layout params, using one of three row kinds chosen by each
 * Thread's view type. The kinds are an intro slide with topic and author name, an image slide, and
 * a text slide. getItemViewType reads the item's type, newViewHolder creates the matching holder,
 * and bindView hands the thread to that holder's bind. afterInjected sizes every row's root from
 * layoutWidth and layoutHeight, so setAdapterSize must be called before rows are built; until then
 * both are 0. groupId is only stored and returned.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;

import talrifen.tuan.R;
import talrifen.tuan.model.Thread;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.util.ImageUtil;

public class WhiteBoardAdapter extends ABSBaseListAdapter<Thread, WhiteBoardAdapter.WViewHolder> {

    private String groupId;

    private int layoutWidth;

    private int layoutHeight;

    public WhiteBoardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every value from getItemViewType to lie between 0 and this count minus
        // one, so the Thread type constants must fall in that range.
        return 3;
    }

    public String getId() {
        return groupId;
    }


    @Override
    protected WViewHolder newViewHolder(int position, ViewGroup parent) {
        WViewHolder holder;
        // Any type that is not one of the named cases falls through to a text slide.
        switch (getItemViewType(position)) {
            case Thread.TYPE_INITIALIZE:
                holder = new InitViewHolder(parent);
                break;
            case Thread.TYPE_IMG:
                holder = new PicViewHolder(parent);
                break;
            case Thread.TYPE_TEXT:
            default:
                holder = new TopicViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    protected void bindView(WViewHolder viewHolder, Thread thread, int position) {
        viewHolder.bind(thread);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so a recycled view is only reused for a thread of
        // the same kind.
        return this.getItem(position).getViewType();
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public void setAdapterSize(int width, int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
    }


    protected abstract class WViewHolder extends BaseViewHolder {

        public WViewHolder(int layoutID, ViewGroup container) {
            super(layoutID, container);
        }

        @Override
        protected void afterInjected() {
            // Uses the width and height stored when this runs; calling setAdapterSize later does
            // not resize rows that already exist.
            getRootView().setLayoutParams(new Gallery.LayoutParams(layoutWidth, layoutHeight));
        }

        /**
         * The base bind does nothing; each subclass calls it first and then fills its own views.
         */
        public void bind(Thread thread) {

        }
    }


    protected class TopicViewHolder extends WViewHolder {

        public TopicViewHolder(ViewGroup container) {
            super(R.layout.slide_topic_item, container);
        }

        @Bind(R.id.whiteboard_topic)
        TextView topic;

        @Override
        public void bind(Thread thread) {
            super.bind(thread);
            this.topic.setText(thread.getTopic());
        }
    }

    protected class PicViewHolder extends WViewHolder {
        @Bind(R.id.image)
        ImageView image;
        @Bind(R.id.white_board_progress_bar)
        ProgressBar progressBar;

        @Override
        public void bind(Thread discussion) {
            super.bind(discussion);
            // The progress bar is hidden only on success. On error it stays visible, because
            // onError is empty.
            ImageUtil.asyncLoadImage(getTuanApplication(), image, discussion.getImageUrls(), R.color.light_black, new Callback() {
                @Override
                public void onSuccess() {
                    if (progressBar!=null)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        }

        public PicViewHolder(ViewGroup container) {
            super(R.layout.slide_pic_item, container);
        }
    }

    protected class InitViewHolder extends WViewHolder {
        public InitViewHolder(ViewGroup container) {
            super(R.layout.slide_init_item, container);
        }

        @Bind(R.id.talk_name)
        TextView topic;
        @Bind(R.id.host_name)
        TextView userName;

        @Override
        public void bind(Thread discussion) {
            super.bind(discussion);
            // Same lookup order as in the topics list: the local database first, then the network
            // for a non-empty author id. A failure leaves userName blank. It is cleared first so a
            // recycled row does not show the previous author; the tag keeps the author it now shows.
            userName.setText("");
            userName.setTag(discussion.getAuthorId());
            User user = getTuanApplication().getDBManager().getUserById(discussion.getAuthorId());
            if (user!=null) {
                userName.setText(user.getNickName());
            } else {
                if (!TextUtils.isEmpty(discussion.getAuthorId())) {
                    executeRequest(new GetUserInfoRequest(discussion.getAuthorId(), new GetUserInfoRequest.Listener() {
                        @Override
                        public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                            final User user = response.data.proposeUser();
                            // The row may show another author by now.
                            if (!discussion.getAuthorId().equals(userName.getTag())) {
                                return;
                            }
                            userName.setText(user.getNickName());

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
                }
            }

            // The topic is set whatever the outcome of the author lookup, including while a
            // request is still pending.
            topic.setText(discussion.getTopic());
        }
    }


}
