/*
 * Supplies the fragments and tabs of a talk screen pager. The pages depend on whether the talk's
 * status is ended: four (chat, playlist, question record, about) when ended, three (chat, live
 * question, about) otherwise. Each fragment is made lazily and cached in a field, so getItem
 * returns the same instance for a tab until updateTabs drops it. Tab views are red-circle text
 * views kept in a map keyed by their title, and updateQuestionTab uses that map to mark or clear
 * the question tab. Selecting a tab changes only its text color.
 */
package talrifen.tuan.ui.adapter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import io.karim.MaterialTabs;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.fragment.FragmentChat;
import talrifen.tuan.ui.fragment.FragmentChatInfo;
import talrifen.tuan.ui.fragment.FragmentPlaylist;
import talrifen.tuan.ui.fragment.FragmentQuestion;
import talrifen.tuan.ui.fragment.FragmentQuestionLive;
import talrifen.tuan.ui.fragment.FragmentQuestionRecord;
import talrifen.tuan.ui.view.RedCircleTextView;

public class ChatFragmentAdapter extends ABSFragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChatFragmentAdapter.class);
    /**
     * Titles are read from application resources when the adapter is built. Their order must match
     * the index mapping in getItem.
     */
    private String tabTitles[] = new String[] { TuanApplication.getAppContext().getResources().getString(R.string.talk_text_chat),
            TuanApplication.getAppContext().getResources().getString(R.string.talk_text_question),
            TuanApplication.getAppContext().getResources().getString(R.string.talk_text_about) };
    private String endedTabTitles[] = new String[] {
            TuanApplication.getAppContext().getResources().getString(R.string.talk_text_chat),
            TuanApplication.getAppContext().getResources().getString(R.string.talk_text_playlist),
            TuanApplication.getAppContext().getResources().getString(R.string.talk_text_qa_record),
            TuanApplication.getAppContext().getResources().getString(R.string.talk_text_about) };

    /**
     * These cached fragments are created on first request and reused by getItem.
     */
    private FragmentChat fragmentChat;
    private FragmentQuestion fragmentQuestion;
    private FragmentChatInfo fragmentChatInfo;
    private FragmentPlaylist fragmentPlaylist;
    /**
     * Keyed by the displayed title text. A later tab view with the same title replaces the earlier
     * entry.
     */
    private HashMap<String, RedCircleTextView> tabViews;
    private Group talk;
    /**
     * getCount, getPageTitle and getItem all read this field, which is taken from the talk only in
     * the constructor and in updateTabs.
     */
    private Group.Status status;
    private Context context;
    private FragmentManager fm;

    public ChatFragmentAdapter(FragmentManager fm, Group talk,Context context) {
        super(fm);
        this.fm = fm;
        this.talk = talk;
        status = talk.getStatus();
        this.context=context;
        this.tabViews = new HashMap<String, RedCircleTextView>();
    }

    @Override
    public int getCount() {
        // For example, an ended talk gives 4 pages, and any other status gives 3.
        return status.isEnded() ? 4 : 3;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return status.isEnded() ? endedTabTitles[i] : tabTitles[i];
    }

    @Override
    public Fragment getItem(int index) {

        // The index mapping must stay in the same order as endedTabTitles and tabTitles. Any index
        // past the known tabs falls through to the info fragment.
        if (status.isEnded()) {
            // For example, with an ended talk, index 2 gives the record question fragment. With a
            // live talk, index 1 gives the live one.
            return  index == 0 ? getChatFragment() :
                    index == 1 ? getFragmentPlaylist() :
                            index == 2 ? getFragmentQuestion(status)
                                    : getFragmentChatInfo();
        } else {
            return  index == 0 ? getChatFragment() :
                    index == 1 ? getFragmentQuestion(status)
                            : getFragmentChatInfo();
        }

    }

    public FragmentChat getChatFragment() {
        if (fragmentChat == null)
            fragmentChat = FragmentChat.newInstance(talk);
        return fragmentChat;
    }

    public FragmentPlaylist getFragmentPlaylist() {
        if (fragmentPlaylist == null) {
            fragmentPlaylist = FragmentPlaylist.newInstance(talk);
            // Clips are set once at creation. onAudioSlideFetched sets them again later.
            fragmentPlaylist.setTalkClips(talk.generateTalkClip());
        }
        return fragmentPlaylist;
    }

    public FragmentQuestion getFragmentQuestion(Group.Status status) {
        if (fragmentQuestion == null){
            // The status passed in picks the fragment type only on first creation. Later calls
            // return the cached instance whatever status they pass, until updateTabs clears it.
            if(status.isEnded()){
                fragmentQuestion = FragmentQuestionRecord.newInstance(talk);
            }else{
                fragmentQuestion = FragmentQuestionLive.newInstance(talk);
            }

        }
        return fragmentQuestion;
    }

    public FragmentChatInfo getFragmentChatInfo() {
        if (fragmentChatInfo == null)
            fragmentChatInfo = FragmentChatInfo.newInstance(talk);
        return fragmentChatInfo;
    }

    /**
     * Removes the cached chat, question and info fragments in separate transactions, run at once so
     * that the pager makes its pages anew, and clears the tab views, then takes the new talk and
     * status. The playlist fragment stays cached. A fragment not made yet is not removed.
     * notifyDataSetChanged runs after talk and status are replaced. Any exception is logged and
     * swallowed.
     */
    public void updateTabs(Group talk) {
        try {
            tabViews.clear();
            if (fragmentChat != null) fm.beginTransaction().remove(fragmentChat).commit();
            if (fragmentQuestion != null) fm.beginTransaction().remove(fragmentQuestion).commit();
            if (fragmentChatInfo != null) fm.beginTransaction().remove(fragmentChatInfo).commit();
            // Runs the pending removals now, so the old fragments are gone before the pager asks
            // for new ones.
            fm.executePendingTransactions();
            fragmentChat = null;
            fragmentQuestion = null;
            fragmentChatInfo = null;
            this.talk = talk;
            this.status = talk.getStatus();
            notifyDataSetChanged();
        } catch (Exception e) {
            LOGGER.error(e.toString());
        }

    }

    /**
     * Regenerates the clips from the current talk, but only if the playlist fragment exists. A
     * fragment made later gets its clips when it is created.
     */
    public void onAudioSlideFetched(){
        if (fragmentPlaylist != null) {
            fragmentPlaylist.setTalkClips(talk.generateTalkClip());
        }
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int i) {
        RedCircleTextView textView = new RedCircleTextView(context);
        // The text comes from getPageTitle, so the key stored below equals the tab's title for the
        // current status.
        textView.setText(getPageTitle(i));
        textView.setTextColor(ContextCompat.getColor(context,
                R.color.light_black));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.h4));
        // Long titles are cut in the middle.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tabViews.put(textView.getText().toString(), textView);
        return textView;
    }

    @Override
    public void onCustomTabViewSelected(View view, int position, boolean selected) {
        // Views of any other type are left unchanged.
        if (view instanceof  RedCircleTextView) {
            RedCircleTextView textView = (RedCircleTextView) view;
            textView.setTextColor(ContextCompat.getColor(context,
                    R.color.light_black));
        }
    }

    @Override
    public void onCustomTabViewUnselected(View view, int position, boolean unselected) {
        if (view instanceof  RedCircleTextView) {
            RedCircleTextView textView = (RedCircleTextView) view;
            textView.setTextColor(ContextCompat.getColor(context,
                    R.color.light_gray));
        }
    }

    public void updateQuestionTab(int size) {
        // Returns without change unless the question fragment exists and a tab view was stored
        // under this exact literal key. The key must equal the question tab's displayed title to
        // reach a view.
        if (fragmentQuestion == null || tabViews == null||!tabViews.containsKey("提问")) {
            return;
        }
        // Any nonzero size, negative included, draws the circle. For example, 3 draws it and 0
        // clears it.
        if(size!=0){
            tabViews.get("提问").drawRedCircle();
        }else{
            tabViews.get("提问").cancleRedCircle();
        }

    }


    /**
     * 通知视图，是否解锁
     */

    public void disableCursor(){
        // Only fragments that already exist are told. A chat or question fragment made after this
        // call is not.
        if(fragmentChat!=null) {
            fragmentChat.disableCursor();
        }
        if(fragmentQuestion!=null){
            fragmentQuestion.disableCursor();
        }
    }

}
