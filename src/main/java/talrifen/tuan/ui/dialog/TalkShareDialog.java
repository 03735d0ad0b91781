/*
 * Shows a dialog with two buttons that share a group to WeChat, either to Moments or to a single
 * chat. After binding, afterInjected wires the buttons and starts loading a thumbnail on an IO
 * thread, storing it in shareThumbnail on the main thread. A click builds a webpage message with
 * fallbacks taken from the group, shrinks the thumbnail, sends it through the application's WeChat
 * API and registers the dialog on the default EventBus. The resulting WXShareDialogEvent records
 * tracking on success and always dismisses, which unregisters the dialog.
 */
package talrifen.tuan.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.WXShareDialogEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.Data;
import talrifen.tuan.util.ImageUtil;
import talrifen.tuan.util.WXUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TalkShareDialog extends BaseDialog {

    private static final Logger LOGGER = LoggerFactory.getLogger(TalkShareDialog.class);

    /**
     * Byte budget a thumbnail may reach before generateSmallBitmap scales it down; being a float
     * makes the division there non-integer.
     */
    private static final float MAX_BITMAP_SIZE = 30 * 1000;
    /**
     * Used as the webpage URL whenever the share info has an empty link.
     */
    private static final String DEFAULT_SHARE_LINK = "http://share.example/";

    private Group talk;
    private Bitmap shareThumbnail;
    /**
     * Assigned only in loadShareThumbnail; dismiss reads it.
     */
    private Observable<Bitmap[]> thumbnailTaskObservable;

    @Bind(R.id.dialog_share_button_moments)
    View shareButtonMoments;
    @Bind(R.id.dialog_share_button_wechat)
    View shareButtonWechat;

    public TalkShareDialog(Context context, Group talk) {
        super(context);
        this.talk = talk;
        // Tapping outside closes the dialog; it drops in and out and cannot be dragged.
        setCanceledOnTouchOutside(true);
        setShowEffect(new DropDownEffect());
        setDismissEffect(new DropOutEffect());
        setMoveable(false);
    }

    /**
     * Uses the two view fields set by the generated binder, so it must run after binding; clicks
     * do nothing when the group or its share info is null.
     */
    @Override
    public void afterInjected() {
        shareButtonMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (talk != null && talk.getShareInfo() != null) {
                    shareToMoments(talk.getShareInfo());
                }
            }
        });
        shareButtonWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (talk != null && talk.getShareInfo() != null) {
                    shareToWechat(talk.getShareInfo());
                }
            }
        });
        // The load is asynchronous; a click before it finishes falls back to the launcher icon.
        loadShareThumbnail();
    }

    /**
     * Empty link, title or content fall back to the default link, the group name and the group
     * description; differs from shareToWechat only in transaction prefix and the timeline scene.
     */
    private void shareToMoments(Data.ShareInfo shareInfo) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = TextUtils.isEmpty(shareInfo.link) ? DEFAULT_SHARE_LINK : shareInfo.link;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = TextUtils.isEmpty(shareInfo.title) ? talk.getName() : shareInfo.title;
        msg.description = TextUtils.isEmpty(shareInfo.content) ? talk.getDescription() : shareInfo.content;
        if (shareThumbnail != null) {
            msg.thumbData = ImageUtil.bitmapToBytes(generateSmallBitmap(shareThumbnail), 100);
        } else {
            msg.thumbData = ImageUtil.bitmapToBytes(generateSmallBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher)),
                    100);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(WXUtil.TRANSACTION_PREFIX_SHARE_MOMENT);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // Registering after sending lets onEvent receive the result; the isRegistered check avoids
        // EventBus rejecting a second registration when the user taps again.
        TuanApplication.getAppContext().getWX_API().sendReq(req);
        if (!EventBus.getDefault().isRegistered(TalkShareDialog.this)) {
            EventBus.getDefault().register(TalkShareDialog.this);
        }
    }

    /**
     * Same message building as shareToMoments, but tagged with the session prefix and sent to a
     * single chat.
     */
    private void shareToWechat(Data.ShareInfo shareInfo) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = TextUtils.isEmpty(shareInfo.link) ? DEFAULT_SHARE_LINK : shareInfo.link;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = TextUtils.isEmpty(shareInfo.title) ? talk.getName() : shareInfo.title;
        msg.description = TextUtils.isEmpty(shareInfo.content) ? talk.getDescription() : shareInfo.content;
        if (shareThumbnail != null) {
            msg.thumbData = ImageUtil.bitmapToBytes(generateSmallBitmap(shareThumbnail), 100);
        } else {
            msg.thumbData = ImageUtil.bitmapToBytes(generateSmallBitmap(
                    BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher)),
                    100);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(WXUtil.TRANSACTION_PREFIX_SHARE_SESSION);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        TuanApplication.getAppContext().getWX_API().sendReq(req);
        if (!EventBus.getDefault().isRegistered(TalkShareDialog.this)) {
            EventBus.getDefault().register(TalkShareDialog.this);
        }
    }

    /**
     * The map runs on an IO thread because Picasso's get() loads synchronously; results arrive on
     * the main thread, where the click handlers also read shareThumbnail.
     */
    private void loadShareThumbnail() {
        thumbnailTaskObservable = Observable.just(talk)
                .map(new Func1<Group, Bitmap[]>() {
                    @Override
                    public Bitmap[] call(Group talk) {
                        Bitmap[] result = null;
                        // The array is created only when the host has a non-empty avatar URL;
                        // otherwise null is returned even if a thumbnail link exists.
                        if (talk != null && talk.getHost() != null
                                && !TextUtils.isEmpty(talk.getHost().getAvatarUrl())) {
                            result = new Bitmap[1];
                            try {
                                if (talk.getShareInfo() != null
                                        && !TextUtils.isEmpty(talk.getShareInfo().thumbnail)) {
                                    result[0] = Picasso.with(getContext())
                                            .load(talk.getShareInfo().thumbnail)
                                            .get();
                                }
                            } catch (Exception e) {
                                // A failed download is logged and leaves the slot null, so the
                                // fallback icon is used.
                                LOGGER.error(e.toString());
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        thumbnailTaskObservable.subscribe(new Action1<Bitmap[]>() {
            @Override
            public void call(Bitmap[] bitmaps) {
                // A null array or empty slot leaves shareThumbnail unchanged.
                if (bitmaps != null && bitmaps[0] != null) {
                    shareThumbnail = bitmaps[0];
                }
            }
        });
    }

    /**
     * Returns the input unchanged when it fits MAX_BITMAP_SIZE; otherwise divides both sides by
     * the truncated square root of the byte ratio.
     */
    private Bitmap generateSmallBitmap(Bitmap bitmap) {
        Bitmap ret;
        if (bitmap.getByteCount() <= MAX_BITMAP_SIZE) {
            ret = bitmap;
        } else {
            // Example: a 200x200 ARGB_8888 bitmap is 160000 bytes; 160000/30000 = 5.33, ceil 6,
            // sqrt 2.45, truncated to 2, giving 100x100. Any input over the limit yields a ratio
            // of at least 1, so there is no division by zero.
            int sizeRatio = (int) Math.sqrt(
                    Math.ceil(bitmap.getByteCount() / MAX_BITMAP_SIZE)
            );
            ret = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth() / sizeRatio,
                    bitmap.getHeight() / sizeRatio,
                    false);
        }
        return ret;
    }

    /**
     * Appends the current millisecond time to the prefix so successive requests get distinct tags;
     * a null type yields only the digits.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (thumbnailTaskObservable != null) {
            thumbnailTaskObservable.doOnUnsubscribe(new Action0() {
                @Override
                public void call() {

                }
            });
        }
        // Pairs with the registration in the share methods, so a closed dialog stops receiving
        // share results.
        if (EventBus.getDefault().isRegistered(TalkShareDialog.this)) {
            EventBus.getDefault().unregister(TalkShareDialog.this);
        }
    }

    /**
     * Delivered through EventBus after a share attempt; tracks and toasts only when the group is
     * set and the event reports success, then dismisses in every case.
     */
    @Subscribe
    public void onEvent(WXShareDialogEvent event) {
        // Send analytics event for tracking
        if (talk != null && event.isSuccessful()) {
            // The event's moment flag picks between the Moments and friends click events.
            TrackManager.sendClickEvent(event.isToWXMoment() ? TrackManager.CLICK_EVENT.SHARE_TALK_TO_WX_MOMENTS
                            : TrackManager.CLICK_EVENT.SHARE_TALK_TO_WX_FRIENDS,
                    TrackManager.proposeCategory(talk));
            Toast.makeText(getContext(), "分享讲座成功", Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        // Its view ids must match those the binder looks up.
        return R.layout.dialog_share_talk;
    }
}
