/*
 * Collects a star rating and a written comment for one talk and submits them as a review request.
 * The talk is looked up in the local database by the id carried in the launch intent. Submission
 * needs a non-blank comment and a positive rating, and the complete button stays disabled while a
 * request is pending. On success the activity posts a system chat message into the talk's Firebase
 * messages, marks the shared talk record as reviewed through TalkUpdateMonitor, and finishes with
 * RESULT_OK. Cancelling or pressing back finishes with RESULT_CANCELED.
 */
package talrifen.tuan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.TextMessageBody;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.SubmitReviewRequest;
import talrifen.tuan.ui.view.ColoredRatingBar;
import talrifen.tuan.util.TalkUtil;

// Lets the user rate and comment on a talk
public class TalkCompleteActivity extends BaseTrackedActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(TalkCompleteActivity.class);
    private LinearLayout layout;
    private ImageView btnComplete;
    private EditText inputComment;
    private ImageView btnCancel;
    /**
     * Local copy of the talk, replaced by the record TalkUpdateMonitor returns after a successful
     * review.
     */
    private Group talk;
    private ColoredRatingBar rating_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_complete);

        Intent intent = getIntent();
        String talkId = TalkUtil.getLaunchTalkId(intent);
        talk = getTuanApplication().getDBManager().getTalkById(talkId);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layout = (LinearLayout) findViewById(R.id.whole_view);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TalkUtil.hideKeyboard(TalkCompleteActivity.this);
                // Returning false lets the touch carry on to child views, so tapping the comment
                // field still works while a tap anywhere on the layout closes the keyboard.
                return false;
            }
        });

        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        btnComplete = (ImageView) findViewById(R.id.btn_complete);
        inputComment = (EditText) findViewById(R.id.input_comment);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() means a comment of only spaces counts as empty, and any rating of 0 or
                // below is rejected; either case shows a toast and sends nothing. rating_bar is
                // assigned at the end of onCreate, which has finished before any click can arrive.
                if (inputComment.getText().toString().trim().equals("") ||
                        rating_bar.getRating() <= 0) {
                    Toast.makeText(TalkCompleteActivity.this, getString(R.string.write_comment), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled until the request answers, so repeated taps cannot send duplicate
                // reviews; the error path turns it back on.
                btnComplete.setEnabled(false);
                executeLocalRequest(new SubmitReviewRequest(talk.getId(), rating_bar.getRating(), inputComment.getText().toString(), new SubmitReviewRequest.Listener() {
                    @Override
                    public void onSuccess(SubmitReviewRequest.ReviewResponse response) {

                        // The chat notice is written without waiting for it: its outcome is only
                        // logged, and the activity finishes regardless.
                        sendSystemMessage(AccountManager.getCurrentUser().getNickName()+"已给讲座评分");
                        // Flags the talk as reviewed in the shared record and reports only
                        // IS_REVIEWED as the changed field.
                        talk = TalkUpdateMonitor.getInstance().updateGroup(talk.getId(), new TalkUpdateMonitor.UpdateFieldsCallback() {
                            @Override
                            public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                                talk.setReviewed(true);
                                return Arrays.asList(TalkUpdateMonitor.UpdateField.IS_REVIEWED);
                            }
                        });

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(error, TalkCompleteActivity.this, "评论提交失败");
                        btnComplete.setEnabled(true);
                    }
                }));
            }
        });

        rating_bar = (ColoredRatingBar) findViewById(R.id.rating);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void sendSystemMessage(String content) {
        // Empty content writes nothing.
        if (content.length() > 0) {
            Message message = new Message(Message.Type.SYS);
            message.setBody(new TextMessageBody(content));
            // Stored under the MESSAGES collection, then the talk id, then the message's own id,
            // so each message gets its own child node.
            Firebase uploadRef = getTuanApplication().getRootRef().child(FBCollections.MESSAGES).child(talk.getId()).child(message.getMessageId());
            uploadRef.setValue(message.toFBMessage(), new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    if (firebaseError != null) {
                        LOGGER.error(firebaseError.getDetails());
                    }
                }
            });
        }
    }
}
