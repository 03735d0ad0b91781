/*
 * Profile fragment that fills a user bar, a hashtag line and an intro text from a User object, and
 * can show a button that opens ModifyNameActivity. The User arrives through newInstance or
 * setUser. It is written to the saved state so that a recreated fragment can restore it before the
 * view is built. Whether the edit button shows depends on a canChangeName argument read when the
 * view is created.
 */
package talrifen.tuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.model.User;
import talrifen.tuan.ui.activity.ModifyNameActivity;
import talrifen.tuan.ui.view.UserBarView;

public class FragmentAbout extends BaseTrackedFragment {
    private UserBarView userBarView;
    private User user;
    private View rootView;
    private TextView userTag;
    private TextView userIntro;
    private boolean canChangeName;
    private Button editName;

    public FragmentAbout() {

    }

    public static FragmentAbout newInstance(User user) {
        FragmentAbout fragment = new FragmentAbout();
        fragment.setUser(user);
        return fragment;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments bundle on every call, so this replaces any value set through
        // setCanChangeName; getArguments() must be non-null here.
        canChangeName = getArguments().getBoolean("canChangeName", false);
        // A fragment the system recreates gets its user back from the saved state.
        if (user == null && savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("user");
        }
        // The inflated view is cached in rootView, so initView runs once per instance and later
        // changes to user are not shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
            initView(rootView);
        }

        return rootView;
    }

    private void initView(View rootView) {
        userBarView = (UserBarView) rootView.findViewById(R.id.user_bar);
        userTag = (TextView) rootView.findViewById(R.id.user_tag);
        userIntro = (TextView) rootView.findViewById(R.id.user_intro);

        // user must be supplied through newInstance or setUser first; it is kept in the saved state
        // for recreation.
        userBarView.init(user.getAvatarUrl(), user.getNickName(), user.getRating(), user.getHostedTalksCount(), user.getReviewsCount());
        editName = (Button) rootView.findViewById(R.id.edit_intro);
        /* Set up tag info */
        List<String> tags = user.getTags();
        // Tags are joined as hashtags with a trailing space, e.g. ["a", "b"] gives "#a #b "; null
        // or empty tags leave the layout's own text.
        if (tags != null && tags.size() > 0) {
            String tagString = "";
            for (int i = 0; i < tags.size(); i++) {
                tagString += "#" + tags.get(i) + " ";
            }
            userTag.setText(tagString);
        }
        /** Set up user intro info**/
        String userintro = user.getIntro();
        // Null, empty and the literal string "null" all count as no intro and get the placeholder
        // text.
        if (userintro != null && !userintro.equals("null") && !userintro.equals("")) {
            userIntro.setText(user.getIntro());
        } else {
            userIntro.setText("暂无个人简介");

        }
        if (canChangeName) {
            editName.setVisibility(View.VISIBLE);
            editName.setClickable(true);
            editName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ModifyNameActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            editName.setVisibility(View.INVISIBLE);
            editName.setClickable(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "user" key that onCreateView restores from; User must be
        // Serializable for putSerializable to accept it.
        outState.putSerializable("user", user);
    }

    public void setCanChangeName(boolean changeName) {
        canChangeName = changeName;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }
}
