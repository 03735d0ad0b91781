/*
 * Loads images into views through Picasso, falling back to drawable resources when no URL is
 * available or loading fails. The Data.ImageUrls overloads pick the medium URL and set the default
 * resource directly when it is missing. Otherwise they delegate to the String-URL overloads, which
 * attach the default_image error drawable and an optional callback.
 */
package talrifen.tuan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

import talrifen.tuan.R;
import talrifen.tuan.network.Data;

/**
 * Utility methods related to image and the use of Picasso
 */
public class ImageUtil {

  public static void asyncLoadImage(final Context ctx, final ImageView iv, final Data.ImageUrls image,
      final int defaultRid) {
    asyncLoadImage(ctx, iv, image, defaultRid, null);
  }

  public static void asyncLoadImage(final Context ctx, final ImageView iv, final Data.ImageUrls image,
      final int defaultRid, Callback cb) {
    // Same test as isImageAvaliable; with no usable URL, defaultRid is set at once and the
    // callback is never invoked.
    if (image == null || TextUtils.isEmpty(image.getMediumUrlIfPossible())) {
      iv.setImageResource(defaultRid);
    } else {
      if (cb == null) {
        asyncLoadImage(ctx, image.getMediumUrlIfPossible(), iv);
      } else {
        asyncLoadImage(ctx, image.getMediumUrlIfPossible(), iv, cb);
      }
    }
  }

  public static void asyncLoadImage(final Context ctx, final String url, ImageView iv) {
    // Exceptions thrown while building or starting the request are caught and ignored, so callers
    // get no error signal here.
    try {
      Picasso.with(ctx).load(url).error(R.drawable.default_image).into(iv);
    } catch (Exception e) {
    }
  }

  public static void asyncLoadImage(final Context ctx, final String url, ImageView iv,
      Callback cb) {
    try {
      Picasso.with(ctx).load(url).error(R.drawable.default_image).into(iv, cb);
    } catch (Exception e) {
    }
  }

  /**
   * No error drawable is set here, so the target's own failure handling is all that runs when
   * loading fails.
   */
  public static void asyncLoadImage(final Context ctx, final String url, Target target) {
    try {
      Picasso.with(ctx).load(url).into(target);
    } catch (Exception e) {
    }
  }

  public static void asyncLoadAvatar(Context ctx, String url, ImageView iv) {
    try {
      // A null or empty URL loads the avatar resource itself instead of a remote image.
      if (url != null && !url.equals("")) {
        Picasso
            .with(ctx)
            .load(url)
            .error(R.drawable.default_user_avatar)
            .placeholder(R.drawable.default_user_avatar)
            .into(iv);
      } else {
        Picasso.with(ctx).load(R.drawable.default_user_avatar).into(iv);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument does not change the output bytes.
    bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
    return baos.toByteArray();
  }

  public static boolean isImageAvaliable(Data.ImageUrls image) {
    return image != null && !TextUtils.isEmpty(image.getMediumUrlIfPossible());
  }

}
