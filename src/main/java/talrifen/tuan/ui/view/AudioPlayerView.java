/*
 * Runs the audio replay bar (play button, seek bar, position and length labels) inside a
 * whiteboard view and keeps the shown slide in step with the audio position. setAudioSlidesInfo
 * either reuses the AudioPlayService player already playing the same audio or builds a new
 * MediaPlayer and prepares it asynchronously, while setAudioSlidesInfoPrompt adopts the service
 * player directly. Once ready, a 500 ms handler loop reads the position, updates labels and seek
 * bar, seeks the whiteboard to the matching thread and notifies the play-list listener. The player
 * is handed to the service on play or talk selection, which sets audioSetted and decides what
 * releaeAudio later frees.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import talrifen.tuan.R;
import talrifen.tuan.model.AudioSlidesInfo;
import talrifen.tuan.model.Group;
import talrifen.tuan.service.AudioPlayService;
import talrifen.tuan.util.DateUtil;

public class AudioPlayerView {
	
	/**
	 * Message code of the self-rescheduling progress loop.
	 */
	private final static int SHOW_PROGRESS = 1001;
	private TextView audioPos;
	private TextView audioLen;
	private ImageButton audioPlay;
	private SeekBar audioSeekBar;
	private MediaPlayer audioPlayer;
	/**
	 * True once the player is prepared or adopted from the service; clicks only toast until then.
	 */
	private boolean audioReady = false;
	/**
	 * True once AudioPlayService holds this player; seeking via the seek bar requires it.
	 */
	private boolean audioSetted = false;
	private boolean noAudio = true;
	private AudioSlidesInfo audioSlidesInfo;
	private Handler pgUpdateHandler;
	private WhiteBoardView whiteBoardView;
	/**
	 * Last drawn position; set to -1 on new info so the first tick redraws even at position 0.
	 */
	private long prevPos;
	private Context context;
	private UpdatePlayListListener updatePlayListListener;
	/**
	 * Loading text by default, replaced by the wait_refresh text when an incremental update
	 * arrives without audio.
	 */
	private String waitingMsg;
	private Group group;
	
	public interface UpdatePlayListListener {
		public void onUpdate(int ts, boolean isPlaying);
	}
	public AudioPlayerView(Group group, UpdatePlayListListener playListener, View v) {
		updatePlayListListener = playListener;
		this.whiteBoardView = (WhiteBoardView)v;
		this.context = v.getContext();
		this.group = group;
		// Each tick removes pending SHOW_PROGRESS messages before rescheduling, so the many
		// sendEmptyMessage calls from clicks and seeks still leave a single loop running.
		pgUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == SHOW_PROGRESS) {
                	updateTime();
                	pgUpdateHandler.removeMessages(SHOW_PROGRESS);
                	pgUpdateHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
                }
            }
		};	
		waitingMsg = context.getString(R.string.loading);
		initView(v);
	}
	
	private void initView(View rootView) {
		audioPos = (TextView) rootView.findViewById(R.id.audio_pos);
		audioLen = (TextView) rootView.findViewById(R.id.audio_len);
		audioPlay = (ImageButton) rootView.findViewById(R.id.audio_play);
		audioSeekBar = (SeekBar) rootView.findViewById(R.id.audio_seek);
		audioSeekBar.setPadding(0, 0, 0, 0);
		audioPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Three states: no audio source yet, source still preparing, or ready to toggle.
				if(noAudio)
					Toast.makeText(context, waitingMsg, Toast.LENGTH_SHORT).show();
				else {
					if(!audioReady) {
						String str = context.getString(R.string.audio_loading);
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					} else {
						if(audioPlayer != null) {
							// The player is handed over on every click, then play or pause follows
							// the service's state; the icon shows the action the next click
							// performs.
							AudioPlayService.getInstance().setAudioPlayer(audioPlayer, audioSlidesInfo);
							audioSetted = true;
							pgUpdateHandler.sendEmptyMessage(SHOW_PROGRESS);
							if(AudioPlayService.getInstance().isAudioPlaying()){
								AudioPlayService.getInstance().pauseAudio();
								audioPlay.setBackgroundResource(R.drawable.play);									
							}
							else{
								AudioPlayService.getInstance().playAudio();
								audioPlay.setBackgroundResource(R.drawable.pause);
							}									
						}
					}
				}
			}
		});
	}
	
	/**
	 * Seeks to ts milliseconds and starts playback if paused; unlike the button it never pauses.
	 */
	public void onTalkSelected(int ts) {
		if(noAudio)
			Toast.makeText(context, waitingMsg, Toast.LENGTH_SHORT).show();
		else {
			if(!audioReady) {
				String str = context.getString(R.string.audio_loading);
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			} else {
				if(audioPlayer != null) {
					AudioPlayService.getInstance().setAudioPlayer(audioPlayer, audioSlidesInfo);	
					AudioPlayService.getInstance().seekAudio(ts);
					audioSetted = true;
					pgUpdateHandler.sendEmptyMessage(SHOW_PROGRESS);
					if(!AudioPlayService.getInstance().isAudioPlaying()){
						AudioPlayService.getInstance().playAudio();
						audioPlay.setBackgroundResource(R.drawable.pause);	
					}
				}
			}
		}
	}
	
	private void initAudioPlayer() {
		if(audioPlayer != null) {
			int duration = audioPlayer.getDuration();
			// The seek bar's range is the duration in ms, so progress equals the playback
			// position; a 90 000 ms track gives max 90000.
			audioSeekBar.setMax(duration);
			audioSeekBar.setProgress(0);
			
			audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if(audioReady && audioSetted){
						AudioPlayService.getInstance().seekAudio(seekBar.getProgress());
						pgUpdateHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if(audioReady && audioSetted){
						// Stops the loop while the thumb is held so ticks don't drag it back;
						// release seeks and restarts the loop.
						pgUpdateHandler.removeMessages(SHOW_PROGRESS);
					}
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Drags stop the loop even before handover, so the thumb stays where the user
					// put it.
					if(fromUser && audioReady) {
						pgUpdateHandler.removeMessages(SHOW_PROGRESS);
					}
				}
			});
			pgUpdateHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	}
	
	/**
	 * Pauses, then on the UI thread rewinds to 0, resets the icon and restarts the loop so labels
	 * and slide show the start.
	 */
	private void onAudioPlayCompleted() {
		AudioPlayService.getInstance().pauseAudio();
		whiteBoardView.post(new Runnable() {
			public void run() {
				AudioPlayService.getInstance().seekAudio(0);
				audioSeekBar.setProgress(0);
				audioPlay.setBackgroundResource(R.drawable.play);
				pgUpdateHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		});		
	}	
	
	private void updateTime() {
		if(audioPlayer != null) {
			try{
				int cur = audioPlayer.getCurrentPosition();
				int duration = audioPlayer.getDuration();
				// Redraws only when the position moved; while paused cur equals prevPos, so
				// neither the board nor the listener is called.
				if(prevPos != cur) {	
					audioPos.setText(DateUtil.msToString(cur));
					audioLen.setText(DateUtil.msToString(duration));
					audioSeekBar.setProgress(cur);
					prevPos = cur;	
					updateWhiteBoardByTime(cur);
				}
			}
			catch(Exception e){
				
			}						
		}
	}
	
	private void updateWhiteBoardByTime(int ts_int) {
		if(audioSlidesInfo != null) {
			// Maps the timestamp to a thread id through the slide info and shows that slide.
			String showtThreadId = audioSlidesInfo.getThreadIdByTs(ts_int);
			whiteBoardView.seekSlide(showtThreadId);
			if(audioPlayer != null)
				updatePlayListListener.onUpdate(ts_int, audioPlayer.isPlaying());
		}
	}
	
	/**
	 * Call last: the handler is nulled, so later progress calls have no loop to post to.
	 */
	public void releaeAudio() {
		pgUpdateHandler.removeMessages(SHOW_PROGRESS);
		pgUpdateHandler = null;
		// A handed-over player stays alive under the service; only a never-handed local player is
		// stopped and released here.
		if(audioSetted) {
			//change back to audioService listener				
			AudioPlayService.getInstance().setSelfCompleteListener();	
		} else if(audioPlayer != null) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
			}
			audioPlayer.release();
			audioPlayer = null;
		}
		audioReady = false;
	}
	
	/**
	 * When slides are turned by hand, the loop stops and audio pauses so the position can't move
	 * the board back.
	 */
	public void OnManualSliding() {
		if(audioSetted){
			pgUpdateHandler.removeMessages(SHOW_PROGRESS);
			if(AudioPlayService.getInstance().isAudioPlaying()){
				 AudioPlayService.getInstance().pauseAudio();	
				 whiteBoardView.post(new Runnable() {
					 public void run() {
						 audioPlay.setBackgroundResource(R.drawable.play);
					 }
				 });		
			}
		}	
	}
	
	public void setAudioSlidesInfoPrompt(AudioSlidesInfo ausi) {
		prevPos = -1;
		this.audioSlidesInfo = ausi;
		audioPlayer = AudioPlayService.getInstance().getAudioPlayer();	
		audioReady = true;
		audioSetted = true;
		noAudio = false;
		initAudioPlayer();
		
		//play status		
		if(audioPlayer.isPlaying()){
			audioPlay.setBackgroundResource(R.drawable.pause);			
		}else{
			audioPlay.setBackgroundResource(R.drawable.play);	
		}
	}
	
	public void setAudioSlidesInfo(AudioSlidesInfo ausi, boolean incre) {
		prevPos = -1;
		this.audioSlidesInfo = ausi;
		String path = ausi.getAudioSrc();
		if(path != null && !path.equals("")) { //audio exist
			try {
				// Reused only when the service is playing this same audio id, avoiding a second
				// player for one track.
				if(AudioPlayService.getInstance().isAudioPlaying() && 
				   AudioPlayService.getInstance().isSameAudio(ausi.getId())){ //reuse the player already playing this audio
					audioPlayer = AudioPlayService.getInstance().getAudioPlayer();	
					audioReady = true;
					audioSetted = true;
					noAudio = false;
					initAudioPlayer();
				}else{
					// audioReady stays false until onPrepared, while noAudio clears right after
					// prepareAsync, so clicks meanwhile show the audio_loading toast.
					audioPlayer = new MediaPlayer();
					audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					audioPlayer.setDataSource(path);
					audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
						@Override
						public void onPrepared(MediaPlayer arg0) {
							audioReady = true;
							initAudioPlayer();
						}
					});
					
					audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {	
						@Override
						public void onCompletion(MediaPlayer arg0) {
							onAudioPlayCompleted();
						}
					});
					
					audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {				
						@Override
						public boolean onError(MediaPlayer arg0, int what, int extra) {
							audioPlayer.stop();
							audioPlayer.release();
							audioPlayer = null;
							audioReady = false;
							// A null handler means releaeAudio already ran, so the toast is
							// skipped.
							if(pgUpdateHandler != null) {
								pgUpdateHandler.removeMessages(SHOW_PROGRESS);
								Toast.makeText(context, "Cannot open the music, please retry again!", Toast.LENGTH_SHORT).show();
							}
							// Returning false lets MediaPlayer also invoke the completion
							// listener.
							return false;
						}
					});
					audioPlayer.prepareAsync();
					noAudio = false;
				}			
										
			}catch(Exception e) {
				e.printStackTrace();
			} 
		} else {//audio not exist
			// A null or empty source marks no audio and shows the waiting text.
			noAudio = true;
			if(incre)
				waitingMsg = context.getString(R.string.wait_refresh);
			Toast.makeText(context, waitingMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
