/*
 * Shows a small bar for the talk whose audio is active, with a stop button and a title, and hides
 * it otherwise. The stop button posts ACTION_CANCEL with no talk on the EventBus. Tapping the bar
 * opens the talk screen through TalkUtil for the last talk received. Each AudioStatusEvent
 * replaces the stored talk and decides whether the bar is visible.
 */
package talrifen.tuan.service.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.R;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Group.Status;
import talrifen.tuan.ui.view.ShakerView;
import talrifen.tuan.util.TalkUtil;

public class Minibar extends ABSAudioActionbar {


    @Bind(R.id.btn_stop)
    ImageButton btnStop;

    @Bind(R.id.audio_title)
    TextView audioTitle;

    @Bind(R.id.sharkView)
    ShakerView sharkView;

    @Bind(R.id.mini_holder)
    LinearLayout holderLayout;

    public Minibar(Context context, Group talk, AudioPanelActionListener actionListener) {
        super(context, talk, actionListener);
    }

    @Override
    protected int getLayoutId() {
        return R.id.mini_bar;
    }

    @Override
    protected void afterInjected() {
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_CANCEL, null));
            }
        });
        holderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalkUtil.startTalkActivity(context, talk, true);
            }
        });
    }

    @Override
    @Subscribe
    public void onEvent(AudioStatusEvent event) {
        // Unlike the live panel, there is no filter on talk id: whatever talk the event carries
        // becomes the current one. A null talk, or the host's own on-air talk, hides the bar even
        // when it is not attached. Otherwise visibility changes only while the bar is attached: it
        // is shown for PLAYING or LOADING and hidden for any other status.
        talk = event.getTalk();
        if(talk == null || (talk.amIHost()  && talk.getStatus() == Status.ONAIR)){
            rootView.setVisibility(View.GONE);
            return;
        }
        if(isAttached){
            if(event.getStatus() == AudioStatusEvent.AudioStatus.PLAYING || event.getStatus() == AudioStatusEvent.AudioStatus.LOADING){
                rootView.setVisibility(View.VISIBLE);
            }else{
                rootView.setVisibility(View.GONE);
            }
            audioTitle.setText(event.getTalk().getName());
        }
    }

}
