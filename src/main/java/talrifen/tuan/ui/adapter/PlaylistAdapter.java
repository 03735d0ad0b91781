/*
 * Lists talk clips as numbered rows, each showing a name, a length and a playback state. bindView
 * fills one row. The clip's audio status chooses which of two indicators is visible: neither, a
 * spinning loader or the sharkView.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.victor.loading.rotate.RotateLoading;

import talrifen.tuan.R;
import talrifen.tuan.model.TalkClip;
import talrifen.tuan.util.DateUtil;

public class PlaylistAdapter extends ABSBaseListAdapter<TalkClip, PlaylistAdapter.PViewHolder> {
    public PlaylistAdapter(Context context) {
        super(context);
    }

    @Override
    protected PViewHolder newViewHolder(int position, ViewGroup parent) {
        return new PViewHolder(parent);
    }

    @Override
    protected void bindView(PViewHolder holder, TalkClip talkClip, int position) {
        // The length is cut to whole seconds and passed to DateUtil as milliseconds; for example
        // 65 becomes 65000.
        int sec = (int) talkClip.getTalkLength();
        holder.period.setText(DateUtil.msToTimeStampString(sec * 1000));

        String name = talkClip.getName();
        if (name != null) {
            holder.talkName.setText(name);
        }
        // Numbering starts at 1, so position 0 shows "1.".
        holder.talkNum.setText((position + 1) + ".");
        // A status other than these three leaves both indicators as they were.
        switch (talkClip.getAudioStatus()) {
            case NONE:
                holder.sharkView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                break;
            case LOADING:
                holder.sharkView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                // start is called on every bind while the status is LOADING. NONE and PLAYING only
                // hide the loader.
                holder.loadingView.start();
                break;
            case PLAYING:
                holder.sharkView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                break;
        }
    }

    protected class PViewHolder extends BaseViewHolder {
        @Bind(R.id.talk_name)
        TextView talkName;
        @Bind(R.id.talk_num)
        TextView talkNum;
        @Bind(R.id.period)
        TextView period;
        @Bind(R.id.sharkView)
        View sharkView;
        @Bind(R.id.talk_clip_playing)
        RotateLoading loadingView;

        public PViewHolder(ViewGroup container) {
            super(R.layout.play_list_item, container);
        }
    }
}
