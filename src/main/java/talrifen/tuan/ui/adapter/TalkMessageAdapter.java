/*
 * Shows a conversation's messages as a list whose count and items come straight from the
 * TalkConversation. Each message gets a system or text row, picked from its type by both
 * newViewHolder and getItemViewType. Binding a row shows or hides the timestamp from the gap to
 * the previous message, fills the nickname from the local database or a server lookup, and marks
 * the host's and the current user's text messages. When a system or text row is bound, an outgoing
 * message whose status is none of SUCCESS, FAIL or INPROGRESS is written to Firebase under the
 * talk's id. Its status becomes INPROGRESS at once and SUCCESS or FAIL when the write completes.
 * If the message carries a thread, the thread record is created when none exists yet.
 */
package talrifen.tuan.ui.adapter;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.TalkConversation;
import talrifen.tuan.model.TextMessageBody;
import talrifen.tuan.model.User;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.util.DateUtil;

public class TalkMessageAdapter extends ABSBaseListAdapter<Message, TalkMessageAdapter.MViewHolder> {

    private final static Logger LOGGER = LoggerFactory.getLogger(TalkMessageAdapter.class);

    /**
     * getCount and getItem both delegate to this, so its count must match the size of its message
     * list.
     */
    private TalkConversation mConversation;

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1, here
     * 0 and 1.
     */
    private static final int MESSAGE_TYPE_TXT = 0;
    private static final int MESSAGE_TYPE_SYS = 1;

    /**
     * talk that adapter is holding for
     */
    private Group talk;

    /**
     * The talk's id becomes part of every Firebase path written here, and its host id drives the
     * host marker.
     */
    public TalkMessageAdapter(Context context, Group talk, TalkConversation conversation) {
        super(context);
        this.mConversation = conversation;
        this.talk = talk;
    }
    @Override
    public int getCount() {
        return mConversation.getCount();
    }

    @Override
    public Message getItem(int position) {

        return mConversation.getMessages().get(position);
    }

    @Override
    protected MViewHolder newViewHolder(int position, ViewGroup parent) {
        // SYS messages get the system layout; TXT and any other type get the text layout.
        MViewHolder holder = null;
        switch (getItem(position).getType()) {
            case SYS:
                holder = new MSystemViewHolder(parent);
                break;
            default:
                holder = new MTextViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    protected void bindView(MViewHolder holder, final Message model, int position) {

        // The first row always shows its time. Each later row compares its creation time in
        // milliseconds with the row above. If DateUtil.isCloseEnough accepts the gap, the
        // timestamp is hidden, so a run of close messages shows the time only on its first row.
        if (position == 0) {
            holder.timestamp.setText(DateUtil.getTimestampString(model.getCreatedAt()));
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            // hide time stamp if close enough to the last message
            Message prevMessage = getItem(position - 1);
            if (DateUtil.isCloseEnough(model.getCreatedAt().getTime(), prevMessage.getCreatedAt().getTime())) {
                holder.timestamp.setVisibility(View.GONE);
            } else {
                holder.timestamp.setText(DateUtil.getTimestampString(model.getCreatedAt()));
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }

        // The casts below hold because the holder class and the view type are both chosen from the
        // message type, so a recycled row always matches its message.
        switch (model.getType()) {
            case SYS:
                handleSystemMessage(model, (MSystemViewHolder) holder);
                break;
            case TXT:
                handleTextMessage(model, (MTextViewHolder) holder);
                // The host marker is not a bound field, so it is looked up on the row root each
                // time. It shows only for a non-empty author id equal to the talk's host id.
                if (!TextUtils.isEmpty(model.getAuthorId()) &&
                        model.getAuthorId().equals(talk.getHostId()))
                    holder.getRootView().findViewById(R.id.chat_host).setVisibility(View.VISIBLE);
                else
                    holder.getRootView().findViewById(R.id.chat_host).setVisibility(View.GONE);
                // The stripe marks messages written by the signed-in user; this line expects
                // AccountManager to have a current user.
                if (!TextUtils.isEmpty(model.getAuthorId()) &&
                        model.getAuthorId().equals(AccountManager.getCurrentUser().getUserId()))
                    holder.getRootView().findViewById(R.id.stripe).setVisibility(View.VISIBLE);
                else
                    holder.getRootView().findViewById(R.id.stripe).setVisibility(View.GONE);
                break;
            default:
                // Messages of any other type are bound into a text holder but hidden.
                holder.getRootView().setVisibility(View.GONE);
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        Message message = getItem(position);
        if (message.getType() == Message.Type.TXT) {
            return MESSAGE_TYPE_TXT;
        }

        if (message.getType() == Message.Type.SYS) {
            return MESSAGE_TYPE_SYS;
        }

        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, which tells the list not to recycle rows of
        // such messages.
        return -1;
    }

    /**
     * The body's toString() is what the row shows.
     */
    private void handleSystemMessage(final Message message, MSystemViewHolder holder) {
        holder.message_content.setText(message.getBody().toString());
        // Only outgoing messages are submitted. SUCCESS, FAIL and INPROGRESS all skip, so a
        // message goes up at most once from a bind, and a failed one is not resent here.
        if (message.getDirect() == Message.Direct.SEND) {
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
        // The nickname comes from the local DB first. A server lookup happens only when the author
        // id is non-empty, and lookup errors leave the field blank. It is cleared first so a
        // recycled row does not show the previous author; the tag keeps the author it now shows.
        holder.user_nickname.setText("");
        holder.user_nickname.setTag(message.getAuthorId());
        User author = TuanApplication.getAppContext().getDBManager().getUserById(message.getAuthorId());
        if (author != null) {
            holder.user_nickname.setText(author.getNickName());
        }else if(!TextUtils.isEmpty(message.getAuthorId())) {
            // The request goes through the base adapter's executeRequest; message and holder are
            // final so the callback can check the row's tag.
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
        // TXT messages must carry a TextMessageBody or this cast throws; SPANNABLE stores the text
        // so spans can be applied to it later.
        holder.message_content.setText(((TextMessageBody)message.getBody()).getMessage(), TextView.BufferType.SPANNABLE);
        holder.message_content.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so nothing further handles it.
        holder.message_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (message.getDirect() == Message.Direct.SEND) {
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


    public void submitTxtMessage(final Message message, final MViewHolder holder) {
        // Status changes before the write starts, so rebinding this row while the write is pending
        // (for example after another row's notifyDataSetChanged) hits the INPROGRESS case and does
        // not upload again.
        message.setStatus(Message.Status.INPROGRESS);
        String groupId = talk.getId();

        // The message is stored at MESSAGES, then the talk id, then the message id, so writing the
        // same message again overwrites the same node.
        Firebase uploadRef = TuanApplication.getAppContext().getRootRef()
                .child(FBCollections.MESSAGES).child(groupId).child(message.getMessageId());
        uploadRef.setValue(message.toFBMessage(), new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError == null) {
                    message.setStatus(Message.Status.SUCCESS);
                } else {
                    message.setStatus(Message.Status.FAIL);
                }
                // Rebinds every visible row so each reflects the message's new SUCCESS or FAIL
                // status.
                notifyDataSetChanged();
                updateSentView(message, holder);
            }
        });

        if (message.getThread() != null) {
            final String threadId = message.getThread().getThreadId();
            final Firebase ref = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS)
                    .child(groupId).child(threadId);
            // A single read checks whether the thread node exists; a missing node gives a snapshot
            // whose value is null.
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() == null) {
                        // The new thread record takes its topic and creation time in milliseconds
                        // from the message. Its author is the signed-in user, not
                        // message.getAuthorId().
                        FBThread fbThread = new FBThread();
                        fbThread.setTopic(message.getThread().getTopic());
                        fbThread.setCreatedAt(message.getCreatedAt().getTime());
                        fbThread.setAuthorId(AccountManager.getCurrentUser().getUserId());
                        ref.setValue(fbThread);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    // Only a failed read is logged; the thread record is not created in that case.
                    if (firebaseError != null)
                        LOGGER.error(firebaseError.getDetails());
                }
            });
        }
    }

    private void updateSentView(Message message, MViewHolder holder) {
    }

    /**
     * Base holder for both row types; it holds the shared timestamp view and takes the layout id
     * from its subclass.
     */
    public abstract class MViewHolder extends BaseViewHolder {

        @Bind(R.id.timestamp) TextView timestamp;

        public MViewHolder(int layoutID, ViewGroup container) {
            super(layoutID, container);
        }
    }

    public class MTextViewHolder extends MViewHolder {

        @Bind(R.id.message_content) TextView message_content;
        @Bind(R.id.user_nickname) TextView user_nickname;

        public MTextViewHolder(ViewGroup container) {
            super(R.layout.row_text_message, container);
        }

    }

    /**
     * Uses the row_system_message layout; its message_content field binds to the system_message
     * view.
     */
    public class MSystemViewHolder extends MViewHolder {

        @Bind(R.id.system_message) TextView message_content;

        public MSystemViewHolder(ViewGroup container) {
            super(R.layout.row_system_message, container);
        }
    }
}
