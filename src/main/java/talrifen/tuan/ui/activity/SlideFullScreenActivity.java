/*
 * Shows one slide full screen, either as a zoomable image or as a text panel with a topic and a
 * host. onCreate reads the intent's "type" extra. For "IMAGE" it reads the url and title, starts
 * the spinner, hides the text panel and loads the bitmap asynchronously into the target field;
 * that field's callbacks stop the spinner and either show the bitmap or reveal the result label.
 * For any other type it reads itemPosition, topic and authorId, hides the image panel and fills
 * the text panel. The host name comes from the local user table when the user is there, and
 * otherwise from a network request.
 */
package talrifen.tuan.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.victor.loading.rotate.RotateLoading;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.util.ImageUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideFullScreenActivity extends BaseTrackedActivity {

    @Bind(R.id.character_panel)
    View characterView;

    @Bind(R.id.image_panel)
    View imageView;

    @Bind(R.id.talk_name)
    TextView talkText;

    @Bind(R.id.topic_name)
    TextView topicText;

    @Bind(R.id.host_panel)
    View hostInfoView;

    @Bind(R.id.host_name)
    TextView hostText;

    @Bind(R.id.image)
    ImageView image;

    @Bind(R.id.result)
    TextView result;

    private String slideType;

    private String url;

    private String title;

    private String authorId;

    private RotateLoading loading;

    private PhotoViewAttacher mAttacher;

    private TuanApplication application;

    private int itemPosition;

    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_fullscreen);
        // Binding must come before the code below, which reads the bound fields; until then they
        // are null.
        ButterKnife.bind(this);
        application = (TuanApplication) getApplication();

        slideType = getIntent().getStringExtra("type");
        if (slideType.equals("IMAGE")){
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            loading = (RotateLoading) findViewById(R.id.loading);
            // The spinner keeps running until one of the target's callbacks stops it.
            loading.start();
            characterView.setVisibility(View.GONE);
            showImageFullScreen();
        } else {
            // Defaults to 0 when the extra is absent, which selects the host layout in
            // showCharFullScreen.
            itemPosition = getIntent().getIntExtra("itemPosition", 0);
            topic = getIntent().getStringExtra("topic");
            authorId = getIntent().getStringExtra("authorId");
            imageView.setVisibility(View.GONE);
            showCharFullScreen();
        }

    }

    public void back(View v){
        finish();
        super.onBackPressed();
    }


    private void showImageFullScreen(){

        image = (ImageView) findViewById(R.id.image);
        // The attacher adds pinch zoom to the ImageView. It must exist before the bitmap arrives,
        // because onBitmapLoaded calls update on it.
        mAttacher = new PhotoViewAttacher(image);
        TextView titleTextView = (TextView) findViewById(R.id.title);

        // The load reports back through the target field. That field is initialized with the
        // instance, before onCreate runs, so it is already set here.
        ImageUtil.asyncLoadImage(application, url, target);

        // A null or empty title leaves the title view with whatever text its layout gives it.
        if (title != null && ! title.equals("")){
            titleTextView.setText(title);
        }

        // The result label stays hidden unless the image load fails.
        result.setVisibility(View.GONE);
    }

    private void showCharFullScreen(){
        // Position 0 shows the topic with its host and hides the talk text. Every other position
        // shows the topic and hides the host panel.
        if (itemPosition == 0){
            topicText.setText(topic);
            setAuthorName(authorId);
            talkText.setVisibility(View.INVISIBLE);
        } else {
            topicText.setText(topic);
            hostInfoView.setVisibility(View.INVISIBLE);
        }

    }

    private void setAuthorName(String authorId){
        // The author is read from the local database first. On a miss the nickname is fetched, and
        // if that request fails the host name stays unset.
        if (getTuanApplication().getDBManager().getUserById(authorId) != null) {
            User user = getTuanApplication().getDBManager().getUserById(authorId);
            hostText.setText(user.getNickName());
        } else
            executeRequest(new GetUserInfoRequest(authorId, new GetUserInfoRequest.Listener() {
                @Override
                public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                    User user = response.data.proposeUser();
                    hostText.setText(user.getNickName());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
    }

    /**
     * Receives the asynchronous load started in showImageFullScreen. update lets the attacher
     * recompute its zoom for the new bitmap.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){
            image.setImageBitmap(bitmap);
            loading.stop();
            mAttacher.update();
        }

        @Override
        public void onBitmapFailed (Drawable errorDrawable){
            loading.stop();
            result.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepareLoad (Drawable placeHolderDrawable){

        }
    };
}
