/*
 * Drives the new-talk form as the host. Each picker is opened from its field, a date and a time
 * are confirmed, and the text written back into each field is checked. Then two lengths that are
 * not plain numbers are entered, and each tap on the create button must raise the same refusal
 * toast.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import talrifen.tuan.R;
import talrifen.tuan.ui.activity.NewTalkActivity;

/** J21: the new-talk form. */
public class NewTalkTest extends BrowseCase {

    @Test
    public void pickersFillDateAndTimeAndABadLengthIsRefused() {
        signIn(HOST_ID, "王老师", HOST_TOKEN);
        NewTalkActivity form = open(NewTalkActivity.class, null);
        EditText date = view(form, R.id.new_talk_date);
        EditText time = view(form, R.id.new_talk_time);

        // The date picker is a fragment tagged "选择日期". executePendingTransactions commits it at
        // once, so findFragmentByTag on the next lines can find it.
        date.performClick();
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog datePicker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("选择日期");
        // The month argument is zero-based: picking month 5 and pressing OK fills the field with
        // "2030年6月15日", the sixth month.
        datePicker.onDayOfMonthSelected(2030, 5, 15);
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("2030年6月15日", date.getText().toString());

        // The time field is opened by dispatching an ACTION_UP touch at 0,0, not by performClick.
        // The touch's down time and event time are both the current uptime.
        long now = SystemClock.uptimeMillis();
        time.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        form.getFragmentManager().executePendingTransactions();
        TimePickerDialog timePicker = (TimePickerDialog) form.getFragmentManager().findFragmentByTag("选择时间");
        ((RadialPickerLayout) timePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker))
                .setTime(new Timepoint(9, 5));
        // The time is set directly on the radial layout, to 9:05. After OK, the field shows hour
        // and minute without zero padding, "9时5分".
        timePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("9时5分", time.getText().toString());

        ((EditText) view(form, R.id.new_talk_length)).setText("一小时");
        view(form, R.id.create_group).performClick();
        assertEquals("讲座长度设置有误。", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts means the next assertion can only pass on a toast raised by
        // the second tap, not one left over from the first.
        ShadowToast.reset();
        ((EditText) view(form, R.id.new_talk_length)).setText("1.5小时");
        view(form, R.id.create_group).performClick();                   // a second tap is checked too
        // A decimal length with a unit, "1.5小时", is refused with the same message as the length
        // written in words.
        assertEquals("讲座长度设置有误。", ShadowToast.getTextOfLatestToast());
    }
}
