/*
 * Loads a group with its slides, questions and talk clips from the server and turns the response
 * into an AudioSlidesInfo for the listener. doInBackground sends an authenticated GET and returns
 * the body, or null on any exception; onPostExecute then runs on the UI thread. A null body is
 * reported as a NoConnectionError. Otherwise the slide list opens with a synthetic slide "0" for
 * the group topic, then slides entries deduplicated by ThreadId, then slidesSequence entries that
 * map slide timestamps to thread ids, reusing the parsed Thread objects, and finally the talk
 * clips.
 */
package talrifen.tuan.task;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talrifen.tuan.Constants;
import talrifen.tuan.listener.AudioSrcInfoListener;
import talrifen.tuan.model.AudioSlidesInfo;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.TalkClip;
import talrifen.tuan.model.Thread;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ErrorHandler;

public class LoadAudioSrcAsyncTask extends BaseAuthAsyncTask<String, String, String> {

    /**
     * Static final, so the server URL is read once when the class is initialised.
     */
    private static final String AUDIOSRC_URL = Constants.Server.getServerURL() + "/api/v1/groups/";

    private static final String AUDIOSRC_URL2 = "?include=slides";
    private static final String PARAM_URL = "?include=slides,questions,talkClips";

    private Group group;
    private AudioSrcInfoListener listener;

    public LoadAudioSrcAsyncTask(Group group, AudioSrcInfoListener listener) {
        this.group = group;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // params[0] is the group id; executing with no argument throws, is caught, and ends up
            // reported as no connection.
            String groupId = params[0];
            HttpRequest r = HttpRequest.get(AUDIOSRC_URL + groupId + PARAM_URL);
            pkgHeader(r);
            // The body is returned whatever the HTTP status, so error bodies reach onPostExecute
            // as non-null, fail in JSON parsing and go to the error handler.
            return r.body();
        } catch(Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(result == null) {
            ErrorHandler.handleError(new NoConnectionError(), "");
        } else {
            try {
                AudioSlidesInfo audioSlideInfo = new AudioSlidesInfo();
                audioSlideInfo.setGroupId(group.getId());
                audioSlideInfo.setGroupName(group.getName());

                //添加0的Thread
                Thread initThread = new Thread();
                initThread.setTopic(group.getName());
                initThread.setAuthorId(group.getHostId());
                initThread.setThreadId(null);
                AudioSlidesInfo.SlideInfo firstSlide = new AudioSlidesInfo.SlideInfo("0", initThread);

                audioSlideInfo.addSlideInfo(firstSlide);

                // threadSet answers "already parsed?" while threads keeps the Thread objects in
                // slide order for reuse below.
                HashSet<String> threadSet = new HashSet<>();
                ArrayList<Thread> threads = new ArrayList<>();
                //先解析slides
                JSONObject jdata = (new JSONObject(result)).getJSONObject("data");
                JSONArray jslides = jdata.getJSONArray("slides");
                for(int i = 0; i < jslides.length(); i++){
                    final JSONObject jo = jslides.getJSONObject(i);
                    String thread_id = jo.optString("ThreadId");
                    // Skips a slide whose ThreadId was already parsed; the slides after it still load.
                    // A missing ThreadId reads as "", so a second missing one is skipped too.
                    if(threadSet.contains(thread_id)){//Thread Id重复，跳过这一个
                        continue;
                    }
                    threadSet.add(thread_id);

                    String group_id = jo.optString("GroupId");
                    Thread thread = new Thread(thread_id, null);
                    thread.setGroupId(group_id);
                    thread.setAuthorId(group.getHostId());
                    // Without getAttachmentUrls the thread gets no image URLs; a missing size
                    // inside it becomes "".
                    JSONObject urls = jo.optJSONObject("getAttachmentUrls");
                    if(urls != null) {
                        thread.setImageUrls(new Data.ImageUrls(urls.optString("original"),
                                urls.optString("large"),
                                urls.optString("medium"),
                                urls.optString("small")));
                    }
                    threads.add(thread);
                }
                //再解析attributes
                JSONObject jattr = jdata.getJSONObject("attributes");
                String audioSrc = jattr.optString("audioSrc", null);
                // A JSON null comes back from optString as the text "null", so that text is
                // treated as absent too.
                if (audioSrc != null && !audioSrc.equals("null")) {
                    audioSlideInfo.setAudioSrc(audioSrc);
                }

                // Missing counts and ratings default to 0.
                int reviewsCount = jattr.optInt("reviewsCount", 0);
                audioSlideInfo.setReviewsCount(reviewsCount);
                double rating = jattr.optDouble("rating", 0);
                audioSlideInfo.setRating(rating);


                JSONObject jo = jattr.optJSONObject("slidesSequence");

                if(jo != null) {
                    Iterator<String> keys = jo.keys();
                    while (keys.hasNext()) {
                        // Each key has its own try, so one bad sequence entry is logged and the
                        // rest still load.
                        try {
                            String slideTs = keys.next();
                            String threadId = jo.optString(slideTs);
                            if (threadSet.contains(threadId)) {//如果，Thread已经被解析过了，从threads中取出
                                for (int i = 0; i < threads.size(); i++) {
                                    Thread thread = threads.get(i);
                                    // Linear search through threads; the first Thread with the
                                    // matching id is reused and the search stops.
                                    if (thread.getThreadId().equals(threadId)) {
                                        AudioSlidesInfo.SlideInfo slideInfo = new AudioSlidesInfo.SlideInfo(slideTs, thread);
                                        audioSlideInfo.addSlideInfo(slideInfo);
                                        break;
                                    }
                                }
                            } else {//如果，Thread没有被解析过，直接生成一个
                                // An id not seen in slides gets a bare Thread with no group,
                                // author or images.
                                Thread thread = new Thread(threadId, null);
                                AudioSlidesInfo.SlideInfo slideInfo = new AudioSlidesInfo.SlideInfo(slideTs, thread);
                                audioSlideInfo.addSlideInfo(slideInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONArray jtalks = jdata.optJSONArray("talkClips");
                if(jtalks != null){
                    // One try covers the whole loop, so a bad clip stops the remaining clips but
                    // keeps those added and the listener is still called.
                    try {
                        for(int i = 0; i < jtalks.length(); i++) {
                            JSONObject jtalk = jtalks.getJSONObject(i);

                            TalkClip talkClip = new TalkClip();

                            // Absent fields fall back to "" for strings and 0 for numbers.
                            talkClip.setId(jtalk.optString("id"));
                            talkClip.setName(jtalk.optString("name"));
                            talkClip.setDescription(jtalk.optString("description"));
                            talkClip.setLikesCount(jtalk.optInt("likesCount"));
                            talkClip.setClipOrder(jtalk.optInt("clipOrder"));
                            talkClip.setTalkType(jtalk.optInt("talkType"));
                            talkClip.setTalkLength(jtalk.optLong("talkLength"));
                            talkClip.setTalkStartedAt(jtalk.optLong("talkStartedAt"));
                            talkClip.setPriority(jtalk.optInt("priority"));
                            talkClip.setParentTalkId(jtalk.optString("ParentTalkId"));
                            talkClip.setSpeakerId(jtalk.optString("SpeakerId"));
                            talkClip.setCreatedAt(jtalk.optLong("createdAt"));
                            talkClip.setUpdatedAt(jtalk.optLong("updatedAt"));
                            talkClip.setAudioSrc(jtalk.optString("audioSrc"));

                            audioSlideInfo.addTalkClip(talkClip);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                // Reached only if data, slides and attributes parsed; otherwise the error handler
                // is told, with the body, so an error body's message is shown.
                if(listener != null){
                    listener.onAudioSlideInfo(audioSlideInfo);
                }

            } catch(Exception e) {
                e.printStackTrace();
                // The raw body travels inside the ParseError so the error handler can read it.
                ErrorHandler.handleError(new ParseError(new NetworkResponse(result.getBytes())), "");
            }
        }
    }

}
