/*
 * Collects the fields of a new talk: name, description, length, tags, and a date and time picked
 * in dialogs. Both the date and time fields start at the current moment, and each dialog writes
 * its choice back in the same unpadded format, such as 9时7分. The create button parses date and
 * time together, converts the length from hours to seconds and splits the tags on whitespace. It
 * shows a toast for a field it can't parse, while isSubmitting guards the handler.
 */
package talrifen.tuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.TalkUtil;

/**
 *创建新讲座的页面
 */
public class NewTalkActivity extends BaseTrackedActivity {

  /**
   * Set while a tap is handled, so a repeated tap doesn't run the handler meanwhile. Reset when the
   * handler ends, and by the outer catch.
   */
  private boolean isSubmitting;
  private EditText newTalkNameEditText;               //讲座名
  private EditText newTalkDescriptionEditText;        //讲座概述
  private EditText newTalkLengthEditText;             //讲座长度
  private EditText newTalkTagsEditText;               //讲座标签
  private InputMethodManager manager;
  private ScrollView scrollView;
  private EditText talkDateEditText;//日期
  private EditText talkTimeEditText;//时间
  private Button createGroupBtn;
  private DatePicker datePicker;
  private TuanApplication application;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_group);
    // Starts unlocked so the first tap on the create button is handled.
    isSubmitting = false;
    application = (TuanApplication) getApplication();
    initView();
  }

  /**
   * 初始化View
   */
  private void initView() {
    newTalkNameEditText = ((EditText) findViewById(R.id.new_talk_name));
    newTalkDescriptionEditText = ((EditText) findViewById(R.id.new_talk_description));
    newTalkLengthEditText = ((EditText) findViewById(R.id.new_talk_length));
    newTalkTagsEditText = ((EditText) findViewById(R.id.new_talk_tags));
    newTalkLengthEditText = ((EditText) findViewById(R.id.new_talk_length));
    manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
    // Keeps the soft keyboard hidden when the window gains focus, so the form opens without it.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    scrollView = ((ScrollView) findViewById(R.id.scroll_view));
    // 设置ScrollView的滑动监听
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        TalkUtil.hideKeyboard(NewTalkActivity.this);//隐藏键盘
        // Returning false leaves the touch to the ScrollView, so scrolling still works after the
        // keyboard is hidden.
        return false;
      }
    });
    //日期栏初始化
    talkDateEditText = ((EditText) findViewById(R.id.new_talk_date));
    Calendar now = Calendar.getInstance();
    // Calendar.MONTH is zero-based, hence the +1. The text uses the same format the create button
    // parses.
    talkDateEditText.setText(String.format("%d年%d月%d日", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)));
    talkDateEditText.setOnClickListener(new View.OnClickListener() {
      /**
       * 监听后弹出DatePickerDialog对话框并初始化日期
       * */
      @Override
      public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

          @Override
          public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            // The dialog's month is zero-based like Calendar.MONTH, so it gets the same +1.
            talkDateEditText.setText(String.format("%d年%d月%d日", year, month + 1, day));
          }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "选择日期");
      }
    });
    //时间栏初始化
    talkTimeEditText = ((EditText) findViewById(R.id.new_talk_time));
    talkTimeEditText.setText(String.format("%d时%d分", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
    talkTimeEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lifting opens the dialog and consumes the event; other actions return
        // false and pass on to the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          Calendar now = Calendar.getInstance();
          // The final true argument selects the 24-hour mode, which matches the HOUR_OF_DAY value
          // already written into the field.
          TimePickerDialog tpd = TimePickerDialog.newInstance(
              new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                  talkTimeEditText.setText(String.format("%d时%d分", hourOfDay, minute));
                }
              },
              now.get(Calendar.HOUR_OF_DAY),   //当前的时
              now.get(Calendar.MINUTE),        //当前的分
              now.get(Calendar.SECOND),        //当前的秒
              true);
          tpd.show(getFragmentManager(), "选择时间");
          return true;
        }
        return false;
      }
    });
    //添加讲座按钮
    createGroupBtn = ((Button) findViewById(R.id.create_group));
    createGroupBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        try {
          if (!isSubmitting) {
            isSubmitting = true;
            // The two texts are joined, as the date text followed by 9时7分, and parsed with one
            // pattern. If that throws, the outer catch resets the flag and shows the generic
            // error.
            Date talkDate = DateUtil.StringToDate(talkDateEditText.getText().toString() + talkTimeEditText.getText().toString(), "yyyy年MM月dd日HH时mm分");
            int length;
            try {
              // Length is entered in hours and held in seconds, so 1.5 becomes 5400. A non-numeric
              // entry only shows a toast, and the handler goes on to the tags.
              length = (int) (Double.parseDouble(newTalkLengthEditText.getText().toString()) * 3600);
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), "讲座长度设置有误。", Toast.LENGTH_SHORT).show();
            }
            List<String> tags = new LinkedList<>();
            try {
              // Removes what is neither a letter, digit or underscore of any script, nor a space.
              String tagString = newTalkTagsEditText.getText().toString().replaceAll("(?U)[^\\w\\s]", "").trim();//去除非单词字符
              // If the text is empty after cleaning and trimming, tags stays an empty list.
              // Otherwise runs of whitespace split it, so "java, android  ui" gives java, android
              // and ui. Arrays.asList returns a fixed-size list.
              if (!tagString.equals("")) {
                String[] stringTags = tagString.split("\\s+");
                tags = Arrays.asList(stringTags);
              }
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), "讲座标签设置有误。", Toast.LENGTH_SHORT).show();
            }
            isSubmitting = false;
          }
        } catch (Exception exception) {
          isSubmitting = false;
          Toast.makeText(getApplicationContext(), "讲座创建有误。", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 关闭当前页面
   */
  public void back(View view) {
    finish();
  }

}
