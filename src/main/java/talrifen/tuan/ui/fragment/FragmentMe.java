/*
 * Shows the current user's avatar and nickname and opens the home page, settings, favourite topics
 * and my-talk screens when their rows are clicked. The view tree is inflated and wired only once
 * per fragment instance; later onCreateView calls return the same rootView, so the name and avatar
 * are not loaded again then.
 */
package talrifen.tuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.ui.activity.FavTopicsActivity;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.activity.MyTalkActivity;
import talrifen.tuan.ui.activity.SettingActivity;
import talrifen.tuan.util.ImageUtil;

public class FragmentMe extends BaseTrackedFragment {

	private ImageView userAvatar;
	private TextView userName;
	private View rootView;

	private TuanApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_me, container, false);
			application = (TuanApplication) getActivity().getApplication();
			userAvatar =  (ImageView) rootView.findViewById(R.id.user_avatar);
			userName = (TextView)rootView.findViewById(R.id.user_name);
			// A failure while reading the avatar URL or starting the load is printed and setup
			// carries on; the nickname line below has no such guard.
			try {
				String avatarUrl= AccountManager.getCurrentUser().getAvatarUrl();
				ImageUtil.asyncLoadAvatar(application, avatarUrl, userAvatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userName.setText(AccountManager.getCurrentUser().getNickName());
			rootView.findViewById(R.id.home_page_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HomeActivity.class);
					// The changeName flag is the only extra passed by these rows; the other rows
					// start their activities with bare intents.
					intent.putExtra("changeName", true);
					startActivity(intent);
				}
			});
			rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
			});
			rootView.findViewById(R.id.hashtag).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FavTopicsActivity.class);
					startActivity(intent);
				}
			});
			rootView.findViewById(R.id.root_my_talk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyTalkActivity.class);
					startActivity(intent);
				}
			});
		}
		return rootView;
	}
}
