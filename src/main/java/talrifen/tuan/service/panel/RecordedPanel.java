/*
 * Playback bar for a talk's recorded audio: a play/pause button, a seek bar, position and length
 * labels, a full-screen button and a hidden speed toggle. User actions do not drive a player
 * directly. They are posted on the EventBus as AudioActionEvent or RecordedAudioEvent, and the
 * panel redraws itself from AudioStatusEvent messages. It caches the last status so that taps and
 * seeks know whether to play, pause or do nothing. attach subscribes to talk updates so that a
 * changed length is shown, and detach unsubscribes.
 */
package talrifen.tuan.service.panel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.service.event.RecordedAudioEvent;
import talrifen.tuan.util.DateUtil;

public class RecordedPanel extends ABSAudioActionbar implements
		TalkUpdateMonitor.TalkUpdateListener {

	@Bind(R.id.speed_play)
	ToggleButton speedPlay;
	@Bind(R.id.audio_play)
	ImageButton audioPlay;
	@Bind(R.id.btn_full)
	ImageButton btnFull;
	@Bind(R.id.audio_pos)
	TextView audioPos;
	@Bind(R.id.audio_len)
	TextView audioLen;
	@Bind(R.id.audio_seek)
	SeekBar audioSeek;

	/**
	 * Last status accepted for this talk. It starts at NONE, so the first tap posts a play
	 * request. The play button and seek-release handler both branch on it.
	 */
	private AudioStatusEvent.AudioStatus status = AudioStatusEvent.AudioStatus.NONE;

	public RecordedPanel(Context context, Group talk,
			AudioPanelActionListener actionListener) {
		super(context, talk, actionListener);
	}

	public void attach(Activity activity) {
		super.attach(activity);
		// Guarded because talk may be null; detach uses the same guard, so registration and
		// unregistration stay paired.
		if (talk!=null)
			TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
	}

	@Override
	protected boolean isStubView() {
		return true;
	}

	@Override
	protected int getStubViewId() {
		return R.id.panel_recorded_audio_stub;
	}

	@Override
	protected int getLayoutId() {
		return R.id.panel_recorded_audio_stub;
	}

	@Override
	protected void afterInjected() {
		// The speed toggle is hidden and disabled, although its change listener is still installed
		// below.
		speedPlay.setVisibility(View.INVISIBLE);
        speedPlay.setEnabled(false);

		// Shows the talk's stored length before any status event arrives; a LOADING, PLAYING or
		// PAUSED event later overwrites it with the event's duration.
		audioLen.setText(DateUtil.msToString(talk.getLength()));
		audioPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no audio source there is nothing to play, so the tap only shows a toast and
				// posts nothing.
				if (TextUtils.isEmpty(talk.getAudioSrc())) {
					Toast.makeText(context, R.string.no_audio, Toast.LENGTH_SHORT).show();
				} else {
					// The cached status picks the action: NONE or PAUSED requests play, PLAYING
					// requests pause, and LOADING only shows a message.
					switch (status) {
					case NONE:
					case PAUSED:
						EventBus.getDefault().post(
								new AudioActionEvent(
										AudioActionEvent.AudioAction.ACTION_PLAY,
										talk));
						break;
					case PLAYING:
						EventBus.getDefault().post(
								new AudioActionEvent(
										AudioActionEvent.AudioAction.ACTION_PAUSE,
										talk));
						break;
					case LOADING:
						Toast.makeText(context,
								context.getString(R.string.audio_loading),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		});

		// Progress is kept in thousandths of the track. A status with percent 0.25 sets progress
		// 250, and releasing the thumb at 250 posts position 0.25.
		audioSeek.setMax(1000);
		audioSeek.setPadding(
				0,
				context.getResources().getDimensionPixelSize(R.dimen.seek_padding_top),
                0,
				context.getResources().getDimensionPixelSize(
						R.dimen.seek_padding_bottom));
		// Stays disabled until a PLAYING or PAUSED status enables it.
		audioSeek.setEnabled(false);
		audioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBar.getMax() == 0) {
					return;
				}
				// A seek is posted only while playing. Dragging while paused moves the thumb but
				// sends nothing, and the next status event resets the thumb.
				if (status == AudioStatusEvent.AudioStatus.PLAYING) {
					float position = (float) seekBar.getProgress() / 1000;
					EventBus.getDefault().post(
							new AudioActionEvent(position, true, talk));
				}
			}
		});
        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelActionListener.onFullButtonClicked();
            }
        });
        // Posts 1.5 when checked and 1.0 when unchecked.
        speedPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    EventBus.getDefault().post(new RecordedAudioEvent((float) 1.5));
                } else {
                    EventBus.getDefault().post(new RecordedAudioEvent((float) 1.0));
                }
            }
        });
	}

	@Override
	public void detach() {
		super.detach();
		if (talk!=null)
			TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
	}

	@Subscribe
	@Override

	public void onEvent(AudioStatusEvent event) {
		// Drops events while the panel is gone or when they belong to another talk. A null talk
		// accepts every event. The status is cached only after this filter.
		if (rootView.getVisibility() == View.GONE
				|| (talk!=null && !TextUtils.equals(event.getTalk().getId(), talk.getId()))) {
			return;
		} else {
			status = event.getStatus();
			switch (event.getStatus()) {
			case NONE:
				// NONE resets the position, thumb and seek bar, but leaves the button background
				// as it was.
				audioPos.setText("00:00");
				audioSeek.setEnabled(false);
				audioPlay.setEnabled(true);
				audioSeek.setProgress(0);
				break;
			case LOADING:
				audioSeek.setEnabled(false);
				// LOADING shows the pause icon but disables the button, so taps are refused until
				// PLAYING or PAUSED re-enables it.
				audioPlay.setBackgroundResource(R.drawable.pause);
				audioPlay.setEnabled(false);
				long duration = event.getDuration();
				audioPos.setText("正在缓冲...");
				audioLen.setText(DateUtil.msToString(duration));
				break;
			case PLAYING:
				audioSeek.setEnabled(true);
				audioPlay.setBackgroundResource(R.drawable.pause);
				audioPlay.setEnabled(true);
				long total = event.getDuration();
				// Position in ms is percent times duration. For example, 0.25 of 240000 ms gives
				// 60000 ms, which DateUtil formats for the label.
				double currentPosition = event.getPercent() * total;
				audioPos.setText(DateUtil.msToString((long) currentPosition));
				audioLen.setText(DateUtil.msToString(total));
				audioSeek.setProgress((int) (event.getPercent() * 1000));
				break;
			case PAUSED:
				audioSeek.setEnabled(true);
				// Same as PLAYING except for the play icon, so the next tap requests play.
				audioPlay.setBackgroundResource(R.drawable.play);
				audioPlay.setEnabled(true);
				total = event.getDuration();
				currentPosition = event.getPercent() * total;
				audioPos.setText(DateUtil.msToString((long) currentPosition));
				audioLen.setText(DateUtil.msToString(total));
				audioSeek.setProgress((int) (event.getPercent() * 1000));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFieldUpdate(Group updatedTalk,
			List<TalkUpdateMonitor.UpdateField> fields) {
		// Later play requests and event filtering use the updated talk object. Only the length
		// label is redrawn, whatever fields changed.
		talk = updatedTalk;
		audioLen.setText(DateUtil.msToString(talk.getLength()));
	}
}
