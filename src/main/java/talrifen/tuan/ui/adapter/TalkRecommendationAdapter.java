/*
 * Shows recommended talks as cards in a recycler list, each with a cover image and a name. Tapping
 * a card sends a tracking event and then opens the talk if it is permitted, or shows a permission
 * dialog otherwise. The holder adjusts its CardView once, right after its views are bound.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.joooonho.SelectableRoundedImageView;

import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.util.ImageUtil;
import talrifen.tuan.util.TalkUtil;

public class TalkRecommendationAdapter extends ABSRecyclerAdapter<Group, TalkRecommendationAdapter.TRVH> {


    public TalkRecommendationAdapter(Context context) {
        super(context);
    }

    @Override
    protected TRVH newViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // passed only for layout parameters.
        return new TRVH(inflater.inflate(R.layout.page_talk_recommendation, parent, false));
    }

    @Override
    protected void bindView(TRVH holder, final Group model, int position) {
        // The banner loads asynchronously from the talk's cover URLs, with default_image as the
        // fallback drawable.
        ImageUtil.asyncLoadImage(getContext(), holder.banner, model.getCoverImgUrls(),
                R.drawable.default_image);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the permission check, so it is recorded whether the
                // talk opens or the dialog appears.
                TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.CLICK_RECOMMENDED_TALK, TrackManager.proposeCategory(model));
                if (model.isPermitted())
                    TalkUtil.startTalkActivity(getContext(), model);
                else
                    new PermissionDialog(getContext(), model).show();
            }
        });
        holder.title.setText(model.getName());
    }

    public class TRVH extends BaseRecyclerViewHolder {

        @Bind(R.id.recommendation_banner) SelectableRoundedImageView banner;
        @Bind(R.id.recommendation_title) TextView title;
        @Bind(R.id.recommendation_card_holder) CardView cardHolder;

        public TRVH(View rootView) {
            super(rootView);
        }

        @Override
        protected void afterInjected() {
            super.afterInjected();
            // Runs once per holder, after the fields are bound, since cardHolder must already be
            // set.
            cardHolder.setPreventCornerOverlap(false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 4dp converted to pixels and truncated to int; at density 1.5 that is 6, giving
                // content padding of -6 on each side. This applies only below Lollipop.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getContext().getResources().getDisplayMetrics());
                cardHolder.setContentPadding(-padding, -padding, -padding, -padding);
            }
        }
    }

}
