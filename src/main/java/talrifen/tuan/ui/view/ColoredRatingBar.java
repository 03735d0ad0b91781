package talrifen.tuan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import talrifen.tuan.R;

/**
 * A rating bar drawn from two star bitmaps. It shows fractional ratings and, unless it is an
 * indicator, takes touch input snapped to half stars.
 */
public class ColoredRatingBar extends View {

    private static final String TAG = ColoredRatingBar.class.getSimpleName() ;
    
    private static final int NORMAL = 0 ;
    private static final int SMALL = 1 ;

    Context mContext;

	private boolean mIndicator;
	
	/**
	 * The number of stars shown in rating bar
	 */
	private int mNumStars = 5;
	
	
	/**
	 * The rating on stars. Fraction stars possible.
	 */
	private float mRating = 0f;
	
	/**
	 * The last touch position, measured in stars
	 */
	private float slidePosition;
    
	public ColoredRatingBar(Context context){
		this(context, null);
	}
	
	public ColoredRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }  
	
	public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
        // attribute indices: 0 = indicator, 1 = rating, 2 = type
        boolean indicator =a.getBoolean(R.styleable.ColoredRatingBar_indicator, false);
        // An unset rating defaults to -1. A negative rating draws every star empty, since no star
        // then gets a positive fraction.
        float rating =a.getFloat(R.styleable.ColoredRatingBar_rating, -1f);
        int type =a.getInt(R.styleable.ColoredRatingBar_type, NORMAL );
        a.recycle();
        setIndicator(indicator);
        setRating(rating);
        // setType must run before init, because init picks the bitmaps and the inset rate from
        // mType.
        setType(type);
        init(context);
    }  
	
	Bitmap starFull, starEmpty;
	int starWidth, starHeight;
	private int mType ;
	private float mStarIntRate;
	private void init(Context context){
		mContext = context;
        if( mType == SMALL ){
	        starFull  = BitmapFactory.decodeResource(getResources(), R.drawable.fullstar);
	        starEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.emptystar);
	        // Share of the bitmap size used as each star's left and top inset. For example, a 40
	        // px bitmap at 0.20 gives an 8 px inset.
	        mStarIntRate = 0.20f;
        }
        else{
	        starFull  = BitmapFactory.decodeResource(getResources(), R.drawable.ratestar_yellow);
	        starEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.ratestar_grey);
	        mStarIntRate = 0.80f;           
        }
	}

	void setRating(float rating, boolean fromUser) {
		// Ratings above the star count are clamped to it. Negative values are kept as given.
		if(rating > mNumStars)
			rating = mNumStars ;
		mRating = rating;
		invalidate();
		// The listener is told on every call, even when the value did not change.
		dispatchRatingChange(fromUser);
	}
	
	void dispatchRatingChange(boolean fromUser) {
		if (mOnRatingBarChangeListener != null) {
			mOnRatingBarChangeListener.onRatingChanged(this, getRating(),
					fromUser);
		}
	}
	
	public float getRating() {
		return mRating;
	}

	/**
	 * Sets the rating (the number of stars filled).
	 *
	 * @param rating The rating to set
	 */
	public void setRating(float rating) {
		setRating(rating,false);
	}
	

	public int getType() {
		return mType;
	}
	
	public void setType(int type) {
		 mType = type;
	}
	/**
	 * Returns a value indicating whether the this rating bar is an
	 * indicator (non-interactive).
	 * 
	 * @return The indicator.
	 */
	public boolean isIndicator() {
		return mIndicator;
	}

	/**
	 * Sets whether this rating bar should be treated as an indicator. That is,
	 * it can have the rating programmatically set but the user cannot change
	 * the rating.
	 * 
	 * @param mIsIndicator Whether this rating bar is an indicator.
	 */
	public void setIndicator(boolean mIsIndicator) {
		this.mIndicator = mIsIndicator;
	}
	
	
	/**
	 * Returns the number of stars shown by this rating bar.
	 * 
	 * @return The number of stars shown in this rating bar
	 */
	public int getNumStars() {
		return mNumStars;
	}

	/**
	 * Sets the number of stars to show in this rating bar.
	 * 
	 * @param mNumStars The number of stars to display in this rating bar
	 */
	public void setNumStars(int mNumStars) {
		this.mNumStars = mNumStars;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Indicator bars take no touches, so events pass on to the parent.
		if (mIndicator) {
			return false;
		}
		
		int action = event.getAction() ;
		boolean result = true ;
		
		// Only MOVE and UP change the rating. DOWN is still consumed (result stays true), so the
		// rest of the gesture keeps arriving here.
		switch (action) {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        	slidePosition = getRelativePosition(event.getX()); 
        	float newRating = slidePosition;
        	
        	int intValue = (int) newRating ;
        	float fractionValue = newRating - intValue;
        	
        	// Snaps to the nearest half star. For example, 2.8 becomes 3.0, 2.2 becomes 2.0 and
        	// 2.6 becomes 2.5.
        	if(fractionValue > 0.75f)
        		newRating = intValue + 1.0f ;
        	else if(fractionValue < 0.25f)
        		newRating = intValue + 0.0f ;
        	else
        		newRating = intValue + 0.5f ;
        	
        	if (newRating != mRating) {
        		setRating(newRating, true);
        	}
            break;
		}
        return result;
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for(int i=0; i<mNumStars ; i++){
			drawStar(canvas, i);
		}
	}
	
	private void drawStar(Canvas canvas, int position){
		// How much of this star is filled. With rating 2.5, stars 0, 1 and 2 get 2.5, 1.5 and 0.5.
		float fraction = mRating - position;
		
        int bmpWidth  = starFull.getWidth() ;         
        int bmpHeight = starFull.getHeight() ;
        
        float starIntWidth = starFull.getWidth()*mStarIntRate;
        float starIntHeight = starFull.getHeight()*mStarIntRate;
        
        Rect rcSrc = new Rect(0, 0, bmpWidth, bmpHeight) ;
        Rect rcDst = new Rect(position*starWidth+(int)starIntWidth, (int)starIntHeight, (position+1)*starWidth, starHeight) ;

        // The comparison is strict, so a star that ends exactly at the rating (fraction 1.0) takes
        // the else branch. It is then drawn full-width over the empty bitmap.
        if((position + 1) < mRating){
			canvas.drawBitmap(starFull, rcSrc, rcDst, null);
		}
		else{
			
			canvas.drawBitmap(starEmpty, rcSrc, rcDst, null);
			// Partial stars crop the full bitmap to the filled share of its width and draw it over
			// the empty one. For example, 0.5 uses the left half.
			if(fraction > 0.0f && fraction <= 0.5 ){
				//draw partial star
		        rcSrc = new Rect(0, 0, (int)(bmpWidth*fraction), bmpHeight) ;
		        rcDst = new Rect(position*starWidth+(int)starIntWidth, (int)starIntHeight, (int)(position*starWidth + starWidth*fraction+starIntWidth*fraction), starHeight) ;
		        canvas.drawBitmap(starFull, rcSrc, rcDst, null);
			}else if(fraction > 0.5 && fraction <= 1){
				//draw partial star
		        rcSrc = new Rect(0, 0, (int)(bmpWidth*fraction), bmpHeight) ;
		        rcDst = new Rect(position*starWidth+(int)starIntWidth, (int)starIntHeight, (int)(position*starWidth + starWidth*fraction), starHeight) ; 
		        canvas.drawBitmap(starFull, rcSrc, rcDst, null);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);		
		// Each star gets an equal share of the laid-out width, and integer division drops the
		// remainder. For example, 253 px over 5 stars gives 50 px each. Both sizes stay 0 until
		// the first layout.
		starWidth = (right-left)/mNumStars ;
		starHeight = bottom - top;		
	}


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Once the bitmaps are loaded, the wanted size is one empty star's width times the star
        // count, resolved against the parent's constraints.
        if(starEmpty != null){
	        int width = starEmpty.getWidth() * mNumStars ;
	        int height = starEmpty.getHeight();
	
	        setMeasuredDimension(
	                resolveSizeAndState(width, widthMeasureSpec, 0),
	                resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }

	/**
	 * @param sliderPosition The x coordinate of the touch
	 * @return The position in stars, clamped to 0..numStars
	 */
	private float getRelativePosition(float sliderPosition) {
		// Converts a touch x into stars and clamps it to 0..mNumStars. For example, x = 125 with
		// 50 px stars gives 2.5.
		float proRelativePosition = Math.max(sliderPosition/starWidth, 0.0f);
		proRelativePosition = Math.min(proRelativePosition, mNumStars);
		return proRelativePosition;
	}

	public OnRatingBarChangeListener getOnRatingBarChangeListener() {
		return mOnRatingBarChangeListener;
	}

	/**
	 * Sets the listener to be called when the rating changes.
	 * 
	 * @param mOnRatingBarChangeListener The listener.
	 */
	public void setOnRatingBarChangeListener(
			OnRatingBarChangeListener mOnRatingBarChangeListener) {
		this.mOnRatingBarChangeListener = mOnRatingBarChangeListener;
	}
	
	private OnRatingBarChangeListener mOnRatingBarChangeListener;
	
	/**
	 * A callback that notifies clients when the rating has been changed. This
	 * includes changes that were initiated by the user through a touch gesture
	 * as well as changes that were initiated programmatically.
	 */
	public interface OnRatingBarChangeListener {
		
		/**
		 * Notification that the rating has changed. Clients can use the
		 * fromUser parameter to distinguish user-initiated changes from those
		 * that occurred programmatically.
		 * 
		 * @param ratingBar The RatingBar whose rating has changed.
		 * @param rating The current rating.
		 * @param fromUser True if the rating change was initiated by a user's touch
		 *            gesture.
		 */
		void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
		
	}
	
	
	
}
