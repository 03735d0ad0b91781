/*
 * Adapts a conversation's messages to list rows of two kinds, text and system, and uploads
 * outgoing messages to Firebase. getCount and getItem read the conversation directly, and
 * newViewHolder picks the holder class by message type. bindView fills a holder: it shows a
 * timestamp only on the first row, or when the previous message is not close enough in time, then
 * hands the row to the handler for its type. For a message sent by this side whose status is none
 * of SUCCESS, FAIL or INPROGRESS, the handler calls submitTxtMessage. That method marks the
 * message INPROGRESS, writes it under the talk's id and refreshes the list when Firebase reports
 * the result.
 */
package talrifen.tuan.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Conversation;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.TextMessageBody;
import talrifen.tuan.model.User;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.util.DateUtil;

@SuppressLint({"SdCardPath", "InflateParams"})
public class MessageAdapter extends ABSBaseListAdapter<Message, MessageAdapter.MViewHolder> {

    private static final String TAG = MessageAdapter.class.getSimpleName();

    // These two values match the two view types that getViewTypeCount reports.
    private static final int MESSAGE_TYPE_TXT = 0;

    private static final int MESSAGE_TYPE_SYS = 1;

    // getCount, getItem, bindView and getItemViewType all read messages through this conversation.
    private Conversation mConversation;

    // The constructor casts the context to this type, so the adapter works only inside a
    // TalkActivity. The activity supplies the talk id and the host id.
    private TalkActivity activity;

    public MessageAdapter(Context context, Conversation conversation) {
        super(context);
        mConversation = conversation;
        activity = (TalkActivity)context;
    }

    @Override
    public int getCount() {
        return mConversation.getMsgCount();
    }

    @Override
    public Message getItem(int position) {
        return mConversation.getMessage(position);
    }

    @Override
    protected void bindView(final MViewHolder holder, Message message, int position) {

        // Example: with messages at times A, B and C, where B is close enough to A but C is not
        // close enough to B, rows 0 and 2 show a timestamp and row 1 hides it.
        if (position == 0) {
            holder.timestamp.setText(DateUtil.getTimestampString(message.getCreatedAt()));
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            Message pre = mConversation.getMessage(position - 1);
            if (DateUtil.isCloseEnough(message.getCreatedAt().getTime(), pre.getCreatedAt().getTime())) {
                holder.timestamp.setVisibility(View.GONE);
            } else {
                holder.timestamp.setText(
                        DateUtil.getTimestampString(message.getCreatedAt()));
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }

        // The casts rely on newViewHolder having built the holder for the same type: SYS gets an
        // MSystemViewHolder, and every other type gets an MTextViewHolder.
        switch (message.getType()) {
            case SYS:
                handleSystemMessage(message, (MSystemViewHolder) holder);
                break;
            case TXT:
                handleTextMessage(message, (MTextViewHolder) holder);
                // The host badge shows only when the author id is non-empty and equals the talk's
                // host id. The stripe works the same way for messages written by the current user.
                if (TextUtils.isEmpty(message.getAuthorId())
                        || !message.getAuthorId().equals(activity.getTalk().getHostId())) {
                    holder.getRootView().findViewById(R.id.chat_host).setVisibility(View.GONE);
                } else {
                    holder.getRootView().findViewById(R.id.chat_host).setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(message.getAuthorId())
                        || !message.getAuthorId().equals(AccountManager.getCurrentUser().getUserId())) {
                    holder.getRootView().findViewById(R.id.stripe).setVisibility(View.GONE);
                } else {
                    holder.getRootView().findViewById(R.id.stripe).setVisibility(View.VISIBLE);
                }
                break;
            // A type that is neither SYS nor TXT hides its whole row.
            default:
                holder.getRootView().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected MViewHolder newViewHolder(int position, ViewGroup parent) {
        MViewHolder holder = null;
        Message message = getItem(position);
        switch (message.getType()) {
            case SYS:
                holder = new MSystemViewHolder(parent);
                break;
            case TXT:
            default:
                holder = new MTextViewHolder(parent);
                break;
        }
        return holder;
    }

    // The holders are inner, non-static classes, so each one belongs to an adapter instance. The
    // subclasses add the fields for their own layout.
    public abstract class MViewHolder extends BaseViewHolder {

        @Bind(R.id.timestamp)
        TextView timestamp;

        public MViewHolder(int layoutID, ViewGroup container) {
            super(layoutID, container);
        }
    }

    public class MTextViewHolder extends MViewHolder {

        @Bind(R.id.user_nickname)
        TextView user_nickname;

        @Bind(R.id.message_content)
        TextView message_content;


        public MTextViewHolder(ViewGroup container) {
            super(R.layout.row_text_message, container);
        }
    }

    public class MSystemViewHolder extends MViewHolder{

        @Bind(R.id.system_message)
        TextView message_content;

        public MSystemViewHolder(ViewGroup container) {
            super(R.layout.row_system_message, container);
        }


    }

    private void handleSystemMessage(Message message, final MSystemViewHolder holder){
        // The system text is the body's toString.
        holder.message_content.setText(message.getBody().toString());
        if (message.getDirect() == Message.Direct.SEND) {
            // SUCCESS, FAIL and INPROGRESS fall through to the break, so only a sent message with
            // some other status is uploaded. submitTxtMessage sets INPROGRESS at once, so binding
            // the row again before Firebase answers does not upload the message a second time.
            switch (message.getStatus()) {
                case SUCCESS:

                case FAIL:

                case INPROGRESS:
                    break;
                default:
                    submitTxtMessage(message, holder);
                    break;
            }
        }
    }

    private void handleTextMessage(final Message message, final MTextViewHolder holder) {
        // With an empty author id no request is made, and the nickname stays blank. It is cleared
        // first so a recycled row does not show the previous author; the tag keeps the author it
        // now shows.
        holder.user_nickname.setText("");
        holder.user_nickname.setTag(message.getAuthorId());
        // The local database is tried first; a hit shows the nickname at once and sends no
        // request.
        if (TuanApplication.getAppContext().getDBManager().getUserById(message.getAuthorId()) != null) {
            User author = TuanApplication.getAppContext().getDBManager().getUserById(message.getAuthorId());
            holder.user_nickname.setText(author.getNickName());
        } else {
            if (!TextUtils.isEmpty(message.getAuthorId())) {
                executeRequest(new GetUserInfoRequest(message.getAuthorId(), new GetUserInfoRequest.Listener() {
                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        User user = response.data.proposeUser();
                        // The row may show another author by now.
                        if (!message.getAuthorId().equals(holder.user_nickname.getTag())) {
                            return;
                        }
                        holder.user_nickname.setText(user.getNickName());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
        }

        // The body is cast to TextMessageBody, so a TXT message must carry that body type.
        // SPANNABLE lets the text be styled after it is set.
        holder.message_content.setText(((TextMessageBody) message.getBody()).getMessage(), TextView.BufferType.SPANNABLE);
        holder.message_content.setVisibility(View.VISIBLE);
        // Returning true marks the long press as handled without taking any action.
        holder.message_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (message.getDirect() == Message.Direct.SEND) {
            // The same status gate as in handleSystemMessage.
            switch (message.getStatus()) {
                case SUCCESS:

                case FAIL:

                case INPROGRESS:
                    break;
                default:
                    submitTxtMessage(message, holder);
                    break;
            }
        }
    }


    private void updateSentView(final Message message, final MViewHolder holder) {
        if (activity != null) {
            // List changes must happen on the UI thread, so the refresh is posted to the
            // activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void submitTxtMessage(final Message message, final MViewHolder holder) {
        message.setStatus(Message.Status.INPROGRESS);

        String groupId = activity.getTalk().getId();

        // The message is stored under MESSAGES, then the talk id, then the message id. Submitting
        // the same message again overwrites that one entry rather than adding another.
        Firebase uploadRef = TuanApplication.getAppContext().getRootRef()
                .child(FBCollections.MESSAGES)
                .child(groupId)
                .child(message.getMessageId());

        // The completion listener records SUCCESS or FAIL; either status keeps later binds from
        // uploading the message again.
        uploadRef.setValue(message.toFBMessage(), new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError == null) {
                    message.setStatus(Message.Status.SUCCESS);
                } else {
                    message.setStatus(Message.Status.FAIL);
                }

                notifyDataSetChanged();
                updateSentView(message, holder);
            }
        });

        // A message that carries a thread also creates the thread record under THREADS, keyed by
        // the talk id and the thread id.
        if (message.getThread() != null) {
            String threadId = message.getThread().getThreadId();
            final Firebase ref = TuanApplication.getAppContext().getRootRef()
                    .child(FBCollections.THREADS)
                    .child(groupId)
                    .child(threadId);

            // Create the thread entry only if it does not exist yet
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Only a missing entry is written, so an existing thread keeps its topic,
                    // creation time and author. The author recorded is the current user, not the
                    // message's author id.
                    if (dataSnapshot.getValue() == null) {
                        FBThread fbThread = new FBThread();
                        fbThread.setTopic(message.getThread().getTopic());
                        fbThread.setCreatedAt(message.getCreatedAt().getTime());
                        fbThread.setAuthorId(AccountManager.getCurrentUser().getUserId());
                        ref.setValue(fbThread);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        Message message = mConversation.getMessage(position);
        return message.getType() == Message.Type.TXT ? MESSAGE_TYPE_TXT
                : message.getType() == Message.Type.SYS ? MESSAGE_TYPE_SYS : -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void refresh() {
        // Redraws every row from the conversation's current messages.
        notifyDataSetChanged();
    }
}
