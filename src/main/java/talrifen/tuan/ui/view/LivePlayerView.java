/*
 * Toggles live audio for a group with one button: play joins the group's Agora channel and
 * registers the live player with AudioPlayService, stop unloads live audio. The button's state
 * follows the group status, with WAITING disabling it and ENDED unloading live audio. setGroup
 * swaps in fresh group data and, when the group is broadcasting and nothing plays, clears current
 * audio and starts live play through the same click path.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.service.AudioPlayService;

public class LivePlayerView {

	/**
	 * Changed only by the click listener, so promptPlay and setGroup read the result of the last
	 * click.
	 */
	private boolean isPlaying;
	private ImageButton livePlay;
	private Context context;
	private WhiteBoardView whiteBoardView;
	private Group group;
		
	public LivePlayerView(Group group, View rootView) {
		this.group = group;
		this.context = rootView.getContext();	
		this.whiteBoardView = (WhiteBoardView)rootView;
		this.isPlaying = false;
		initView(rootView);
	}
	
	private void initView(View rootView) {
		livePlay = (ImageButton) rootView.findViewById(R.id.live_play);
		livePlay.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Stopping only unloads service audio; the icon returns to play.
				if(isPlaying){ //just stop it					
					livePlay.setBackgroundResource(R.drawable.play);
					AudioPlayService.getInstance().unloadLiveAudio();
				}else{ //play				
					livePlay.setBackgroundResource(R.drawable.stop);
					
					// Only ONAIR joins the channel; any other status leaves it, and the button
					// goes back to play with isPlaying unchanged.
					if(group.getStatus() == Group.Status.ONAIR){	
						TuanApplication.getAppContext().joinAgoraChannel(group);	
						AudioPlayService.getInstance().setLivePlayer(group.getName(), group.getId());
					}else{		
						TuanApplication.getAppContext().getAgoraRtcEngine().leaveChannel();			
						livePlay.setBackgroundResource(R.drawable.play);
						return;
					}				
				}
				// Flips when stopping or joining.
				isPlaying = !isPlaying;	
			}
		});
		
		setGroupStatus(group.getStatus());
	}
	
	public void setGroupStatus(Group.Status status) {
		if(status == Group.Status.WAITING) {
			livePlay.setEnabled(false);
			livePlay.setAlpha(0.6f);
		} else if(status == Group.Status.ENDED) {
			// ENDED leaves the button's enabled state and alpha as they were.
			AudioPlayService.getInstance().unloadLiveAudio();
		} else {
			livePlay.setEnabled(true);
			livePlay.setAlpha(1.0f);
		}
	}
	
	/**
	 * performClick runs the listener synchronously, so isPlaying is true on return when the talk
	 * is on air.
	 */
	public synchronized void promptPlay() {
		if(livePlay != null && !isPlaying)
			livePlay.performClick();
	}
	
	public void setGroup(Group group) {
		this.group = group;	
		setGroupStatus(group.getStatus());
			// Unloads both recorded and live audio first so only the new live stream plays.
			if(group.isBroadcasting() && !isPlaying) {				
				AudioPlayService.getInstance().unloadAudio();
				AudioPlayService.getInstance().unloadLiveAudio();
				promptPlay();	
			}
	}
	
}
