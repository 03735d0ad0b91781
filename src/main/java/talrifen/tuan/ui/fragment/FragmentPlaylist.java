/*
 * Shows the clip list for one talk, lets the user jump playback to a clip, and highlights the clip
 * that covers the current playback position. Clips arrive through setTalkClips, which either shows
 * the given list or, when it is empty, fetches the talk's clips from the server and copies them
 * into the list adapter. Audio status events from the default EventBus mark at most one clip with
 * the current status, and a click passes the clip's start time to the hosting TalkActivity.
 */
package talrifen.tuan.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.http.RetrofitServiceManager;
import talrifen.tuan.http.model.TalkClipModel;
import talrifen.tuan.http.request.TalkClipApi;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.TalkClip;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.adapter.PlaylistAdapter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentPlaylist extends Fragment {
    /**
     * The adapter is the only store of clips; the click handler, the status highlighter and
     * getTalkClipsCount all read it.
     */
    private PlaylistAdapter adapter;
    private View rootView;
    /**
     * Set only through newInstance; it supplies the id for the clip fetch, the category for click
     * tracking and the ended check for highlighting. While it is null, status events are ignored.
     */
    private Group talk;


    /**
     * Factory that binds the talk directly to the field rather than through an arguments bundle.
     */
    public static FragmentPlaylist newInstance(Group talk) {
        FragmentPlaylist f = new FragmentPlaylist();
        f.talk = talk;
        return f;
    }

    public FragmentPlaylist(){
        this.adapter = new PlaylistAdapter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance; later calls return the same
        // view, so the adapter and listeners are kept.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

            initView(rootView);
        }
        // onCreateView can run several times for one instance, so registration is checked first;
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    protected void initView(View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.talkPlayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TalkClip talkClip = adapter.getItem(i);
                long time = talkClip.getTalkStartedAt();
                // Clips with a negative start time are ignored; otherwise the click is tracked
                // under the talk's category and the host, which must be a TalkActivity, is given
                // the start time.
                if (time >= 0) {
                    TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.PLAY_CLIP,
                            TrackManager.proposeCategory(talk));
                    ((TalkActivity) getActivity()).onTalkSelected(time);
                }
            }
        });
        // The no_list view is shown in place of the list while the adapter is empty, including
        // while a fetch is pending.
        listView.setEmptyView(rootView.findViewById(R.id.no_list));
    }

    /**
     * An empty list triggers a fetch of the talk's clips by its id; a non-empty list is shown as
     * it is. The list must not be null, since size() is called on it first.
     */
    public void setTalkClips(List<TalkClip> talkClipList) {
        if(talkClipList.size()==0) {

            TalkClipApi service = RetrofitServiceManager.getInstance().create(TalkClipApi.class);
            // The request runs on a new thread and its callbacks on the main thread, so the
            // adapter is changed only on the UI thread. Errors are only logged and leave the
            // current items in place.
            service.getTalkClipApi(talk.getId(),"talkClips")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onCompleted() {
                            Log.d("MainActivity","onCompleted");
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.d("MainActivity","onError");
                        }
                        @Override
                        public void onNext(JsonObject groupModel) {
                            Log.d("MainActivity","onNext");
                            // The response's data member is read as a JSON object and parsed with
                            // Gson into the http TalkClip model, whose relationships hold the clip
                            // list.
                            JsonObject jsonObject = groupModel.get("data").getAsJsonObject();
                            if (jsonObject!=null) {
                                if(jsonObject.isJsonObject()) {
                                    talrifen.tuan.http.model.TalkClip talkClip =new Gson().fromJson(jsonObject, new TypeToken<talrifen.tuan.http.model.TalkClip>() {}.getType());
                                    List<TalkClip> copyTalkClips = new ArrayList<TalkClip>();
                                    if (talkClip!=null) {
                                        // Each server clip model is copied field by field into a
                                        // UI TalkClip in server order; the id comes from the model
                                        // itself and every other value from its attributes.
                                        for (TalkClipModel item : talkClip.relationships.talkClips) {
                                            TalkClip copyItem=new TalkClip();
                                            copyItem.setId(item.id);

                                            copyItem.setName(item.attributes.name);
                                            copyItem.setTalkLength(item.attributes.talkLength);
                                            copyItem.setTalkStartedAt(item.attributes.talkStartedAt);
                                            copyItem.setClipOrder(item.attributes.clipOrder);
                                            copyItem.setParentTalkId(item.attributes.ParentTalkId);
                                            copyItem.setDescription(item.attributes.description);
                                            copyItem.setLikesCount(item.attributes.likesCount);
                                            copyItem.setTalkType(item.attributes.talkType);
                                            copyItem.setPriority(item.attributes.priority);
                                            copyItem.setSpeakerId(item.attributes.SpeakerId);
                                            copyItem.setCreatedAt(item.attributes.createdAt);
                                            copyItem.setUpdatedAt(item.attributes.updatedAt);
                                            copyItem.setAudioSrc(item.attributes.audioSrc);
                                            copyTalkClips.add(copyItem);
                                        }
                                        adapter.setItems(copyTalkClips);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });

        } else {
            adapter.setItems(talkClipList);
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onEvent(AudioStatusEvent event) {
        // Highlighting applies only to ended talks and only for LOADING and PLAYING; any other
        // status leaves the marks as they are.
        if (talk != null && talk.getStatus().isEnded()) {
            switch (event.getStatus()) {
                case LOADING:
                case PLAYING:
                    float percent = event.getPercent();
                    // Playback position in the duration's units: a duration of 120000 and a
                    // percent of 0.25 give 30000. The product is cast to int before it widens to
                    // long.
                    long ts = (int) (event.getDuration() * percent);
                    setTalkClipStatus(ts, event.getStatus());
                    break;
            }
        }
    }

    /**
     * Every clip is reset to NONE, then the first clip in list order whose end lies after ts gets
     * the status. An end is the start time plus the length times 1000.
     */
    private void setTalkClipStatus(long ts, AudioStatusEvent.AudioStatus status) {
        int selected = -1;
        // Walking from the last index down leaves selected at the lowest match. Example: clips
        // starting at 0 with length 60 and at 60000 with length 30 end at 60000 and 90000; ts
        // 70000 selects index 1, while ts 10000 matches both and ends on index 0.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            TalkClip clip = adapter.getItem(i);
            clip.setAudioStatus(AudioStatusEvent.AudioStatus.NONE);
            if (clip.getTalkStartedAt() + clip.getTalkLength() * 1000L > ts) {
                selected = i;
            }
        }

        if (selected != -1) {
            adapter.getItem(selected).setAudioStatus(status);
        }
        // The adapter is notified even when no clip matches, so the cleared marks are redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the once-per-instance registration done in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Zero until clips are set or a fetch completes.
     */
    public int getTalkClipsCount() {
        return adapter.getCount();
    }
}
