/*
 * Gives a chat input a hook for the back key that would otherwise only close the soft keyboard.
 * onKeyPreIme sees the key before the input method does.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is up.
 */
public class ChatEditText extends EditText {

    public interface BackPressedEventListener {
        void onImeBackPressed();
    }

    private BackPressedEventListener backPressedEventListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackPressedActionListener(BackPressedEventListener listener) {
        this.backPressedEventListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one press calls the listener once rather than on both
        // down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressedEventListener != null) {
            backPressedEventListener.onImeBackPressed();
        }
        // super still handles the key, so the keyboard closes as usual; the listener is told about
        // the press, it does not replace that handling.
        return super.onKeyPreIme(keyCode, event);
    }
}
