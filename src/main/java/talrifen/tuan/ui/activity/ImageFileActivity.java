/*
 * Full-screen viewer for one image, whose path or URL comes in the "attachment" extra. onCreate
 * binds the views through ButterKnife. initLoading then shows the file name and a loading overlay,
 * and initImageView starts the asynchronous load into a zoomable view. On both success and error,
 * the callback hides the overlay after a short delay and refreshes the zoom attacher for the new
 * drawable.
 */
package talrifen.tuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.victor.loading.rotate.RotateLoading;

import talrifen.tuan.R;
import talrifen.tuan.util.ImageUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFileActivity extends BaseTrackedActivity {
  @Bind(R.id.image)
  ImageView mImageView;

  @Bind(R.id.loading_session)
  View loadingSession;

  @Bind(R.id.file_name)
  TextView fileName;

  @Bind(R.id.loading)
  RotateLoading loading;

  private PhotoViewAttacher mAttacher;
  private String attachment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image);
    ButterKnife.bind(this);

    // Keeps the soft keyboard hidden while the image is shown.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    attachment = getIntent().getStringExtra("attachment");
    initLoading();
    initImageView();
  }

  private void initLoading() {
    // Shows the part after the last '/', e.g. "a/b/pic.png" gives "pic.png". With no '/',
    // lastIndexOf returns -1, so the whole string is shown.
    fileName.setText(attachment.substring(attachment.lastIndexOf('/') + 1));
    loading.start();
    loadingSession.setVisibility(View.VISIBLE);
  }

  private void initImageView() {
    // The attacher wraps the ImageView before loading starts, so the callbacks can call update on
    // it.
    mAttacher = new PhotoViewAttacher(mImageView);
    ImageUtil.asyncLoadImage(getApplicationContext(), attachment, mImageView, new Callback() {
      @Override
      public void onSuccess() {
        // The overlay is hidden 100 ms later, on the view's message queue, rather than right away.
        loadingSession.postDelayed(new Runnable() {
          @Override
          public void run() {
            loading.stop();
            loadingSession.setVisibility(View.GONE);
          }
        }, 100);

        // Recomputes the attacher's zoom state for the drawable that was just loaded.
        mAttacher.update();
      }

      @Override
      public void onError() {
        // On failure a bundled default image is shown instead, and the overlay is hidden the same
        // way as on success.
        mImageView.setImageResource(R.drawable.default_image);

        loadingSession.postDelayed(new Runnable() {
          @Override
          public void run() {
            loading.stop();
            loadingSession.setVisibility(View.GONE);
          }
        }, 100);

        mAttacher.update();
      }
    });
  }

  public void back(View v) {
    finish();
  }
}
