/*
 * A composite header showing a user's avatar, name, star rating, numeric rating, lecture count and
 * review count. The constructor inflates user_bar_view into this layout and looks up the child
 * views. init must be called afterwards to fill them in; it sets the text fields directly and
 * starts an asynchronous avatar load.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.util.ImageUtil;

public class UserBarView extends RelativeLayout {
    private ImageView user_avatar;
    private TextView user_name, user_rating2, lecture_number, review_number;
    private ColoredRatingBar user_rating;

    public UserBarView(Context context) {
        // Delegates to the two-argument constructor, so the layout is inflated on every
        // construction path.
        this(context, null);
    }

    public UserBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.user_bar_view, this, true);

        user_avatar = (ImageView) findViewById(R.id.user_avatar);
        user_name = (TextView) findViewById(R.id.user_name);
        user_rating = (ColoredRatingBar) findViewById(R.id.user_rating);
        user_rating2 = (TextView) findViewById(R.id.user_rating2);
        lecture_number = (TextView) findViewById(R.id.lecture_number);
        review_number = (TextView) findViewById(R.id.review_count);

    }

    public void init(String avatarUrl, String username, double rating, int lecture_count, int review_count) {
        user_name.setText(username);
        user_rating.setRating((float) rating);
        // One decimal in the default locale. For example, 4.25 becomes "4.3".
        user_rating2.setText(String.format("%.1f", rating));
        review_number.setText("(" + review_count +")");
        // Fills the lecture count into the format held by the talk_text_introduction string.
        lecture_number.setText(String.format(TuanApplication.getAppContext().getResources().getString(R.string.talk_text_introduction), lecture_count));

        ImageUtil.asyncLoadAvatar(getContext(), avatarUrl, user_avatar);
    }
}
