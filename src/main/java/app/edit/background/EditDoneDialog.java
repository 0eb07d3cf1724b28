/*
 * Builds a dialog pinned to the top of the screen. It shows a date, its week day, a mood icon and
 * a weather icon above a container that holds one panel at a time: an OKView, a CalendarView or a
 * WeatherMoodLinearLayout. Tapping the date or an icon swaps the panel, and each panel's listener
 * writes the shared year, month, day, date, mood and weather fields; the calendar's confirm and
 * both mood-panel buttons swap the OKView back. When the OKView confirms, those fields go into a
 * CreateHandBook posted on the default EventBus. build must run before setBookList, show or
 * dismiss, since it creates the views and dialog they use.
 */
package app.edit.background;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import app.util.EventUtils;
import app.support.AppInfoUtils;
import app.dialog3.BottomPanelDialog;
import com.orhanobut.hawk.Hawk;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.MoodItemBean;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.WeatherItemBean;
import com.valmevik.module_main.widget.CalendarView;
import com.valmevik.module_main.widget.OKView;
import com.valmevik.module_main.widget.WeatherMoodLinearLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.event.HandBookMessage;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditDoneDialog {
    public Activity activity;
    public ShouZhangBean bean;
    /**
     * Used only for its width, which build gives to the background layout.
     */
    public Display display;
    public Dialog dialog;

    public RelativeLayout bgLayout;
    public LinearLayout containerLayout;
    public TextView timeText;
    public TextView weekDayText;
    public ImageView calendarTipImage;
    public ImageView moodImage;
    public ImageView weatherImage;

    public OKView okView;
    public CalendarView calendarView;
    public WeatherMoodLinearLayout moodLayout;

    /**
     * Sent as the hand-book date: either the current time as yyyy-MM-dd HH:mm:ss, or a picked day
     * at midnight without zero padding, so month 3 and day 5 end in -3-5 00:00:00.
     */
    public String date;
    /**
     * The last chosen or current day; month is 1-based because loadCurrentDate adds 1 to
     * Calendar.MONTH.
     */
    public int year;
    public int month;
    public int day;

    public String mood;
    public String weather;

    public EditDoneDialog(Activity activity, final ShouZhangBean bean) {
        this.activity = activity;
        this.bean = bean;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    private void loadCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * showOkView, resetOkView and restoreOkView do the same thing: they reset the tip image to its
     * top form and make the OKView the only child of the container.
     */
    public void showOkView() {
        calendarTipImage.setImageResource(R.drawable.edit_calendar_top);
        containerLayout.removeAllViews();
        containerLayout.addView(okView);
    }

    public void resetOkView() {
        calendarTipImage.setImageResource(R.drawable.edit_calendar_top);
        containerLayout.removeAllViews();
        containerLayout.addView(okView);
    }

    public void restoreOkView() {
        calendarTipImage.setImageResource(R.drawable.edit_calendar_top);
        containerLayout.removeAllViews();
        containerLayout.addView(okView);
    }

    public EditDoneDialog build() {
        View view = LayoutInflater.from(activity).inflate(R.layout.edit_done_dialog, null);

        moodLayout = new WeatherMoodLinearLayout(activity);
        okView = new OKView(activity);
        calendarView = new CalendarView(activity);

        bgLayout = view.findViewById(R.id.lLayout_bg);
        containerLayout = view.findViewById(R.id.ll_container);
        timeText = view.findViewById(R.id.tvTime);
        weekDayText = view.findViewById(R.id.tvWeekDay);
        calendarTipImage = view.findViewById(R.id.ivCalendarTip);
        moodImage = view.findViewById(R.id.iv_mood);
        weatherImage = view.findViewById(R.id.iv_weather);

        // The OKView is the first panel shown.
        containerLayout.addView(okView);

        // With no bean, mood and weather start as edit_mood_1 and edit_weather_1 and the OKView
        // gets no default title; with a bean, its stored values and title are used.
        if (bean != null) {
            mood = bean.getMood();
            weather = bean.getWeather();
            okView.setDefaultTitle(bean.getTitle());
        } else {
            mood = "edit_mood_1";
            weather = "edit_weather_1";
        }

        moodImage.setImageResource(AppInfoUtils.getResourceId(mood));
        weatherImage.setImageResource(AppInfoUtils.getResourceId(weather));

        // The header shows today and the current time, and date starts as the current time, so
        // confirming at once sends now.
        loadCurrentDate();
        weekDayText.setText(AppInfoUtils.getWeekDay(AppInfoUtils.getCurrentTime()));
        timeText.setText(AppInfoUtils.getCurrentTime());
        date = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Opens the calendar on the stored day and swaps the tip image to its bottom form; showing
        // the OKView again restores the top form.
        timeText.setOnClickListener(v -> {
            EventUtils.trackEvent("complete_date");
            calendarView.selectDate(year, month, day);
            containerLayout.removeAllViews();
            calendarTipImage.setImageResource(R.drawable.edit_calendar_bottom);
            containerLayout.addView(calendarView);
        });

        calendarView.setCalendarViewOperationListener(new CalendarView.OnCalendarOperationListener() {
            @Override
            public void onDateSelected(int selectYear, int selectMonth, int selectDay) {
                String dateStr = selectYear + "年" + selectMonth + "月" + selectDay + "日";
                timeText.setText(dateStr);
                weekDayText.setText(AppInfoUtils.getWeekDay(dateStr));
                date = String.format("%d-%d-%d 00:00:00", selectYear, selectMonth, selectDay);

                year = selectYear;
                month = selectMonth;
                day = selectDay;
            }

            @Override
            public void onDateConfirmed(int selectYear, int selectMonth, int selectDay) {
                String dateStr = selectYear + "年" + selectMonth + "月" + selectDay + "日";
                timeText.setText(dateStr);
                year = selectYear;
                month = selectMonth;
                day = selectDay;
                weekDayText.setText(AppInfoUtils.getWeekDay(dateStr));

                // All three fields must equal today for the current time to be kept; any
                // difference sends the picked day at midnight.
                CalendarDay currentDay = CalendarDay.today();
                boolean isCurrentDay = true;
                if (currentDay.getYear() != selectYear) {
                    isCurrentDay = false;
                }
                if (currentDay.getMonth() != selectMonth) {
                    isCurrentDay = false;
                }
                if (currentDay.getDay() != selectDay) {
                    isCurrentDay = false;
                }
                if (isCurrentDay) {
                    date = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                } else {
                    date = String.format("%d-%d-%d 00:00:00", selectYear, selectMonth, selectDay);
                }
                resetOkView();
            }

            @Override
            public void onCancel() {
                loadCurrentDate();
                String dateStr = year + "年" + month + "月" + day + "日";
                timeText.setText(dateStr);
                weekDayText.setText(AppInfoUtils.getWeekDay(dateStr));
                date = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                calendarView.selectDate(year, month, day);
            }
        });

        moodLayout.setOnOperationListener(new WeatherMoodLinearLayout.OnOperationListener() {
            @Override
            public void onMoodSelected(MoodItemBean mood) {
                moodImage.setImageResource(AppInfoUtils.getResourceId(mood.getFileName()));
            }

            @Override
            public void onWeatherSelected(WeatherItemBean weather) {
                weatherImage.setImageResource(AppInfoUtils.getResourceId(weather.getFileName()));
            }

            @Override
            public void onConfirm(MoodItemBean mood, WeatherItemBean weather) {
                // The parameters hide the fields, so the outer-class prefix is needed to write
                // them.
                EditDoneDialog.this.mood = mood.getFileName();
                EditDoneDialog.this.weather = weather.getFileName();
                resetOkView();
            }

            @Override
            public void onCancel() {
                // In this method mood and weather are the fields, so the icons go back to the last
                // confirmed choice.
                moodImage.setImageResource(AppInfoUtils.getResourceId(mood));
                weatherImage.setImageResource(AppInfoUtils.getResourceId(weather));
                resetOkView();
            }
        });
        // Both icons open the same panel, with the stored mood and weather preselected.
        moodImage.setOnClickListener(v -> {
            EventUtils.trackEvent("complete_expression");
            moodLayout.selectByFileName(mood, weather);
            containerLayout.removeAllViews();
            containerLayout.addView(moodLayout);
        });

        weatherImage.setOnClickListener(v -> {
            EventUtils.trackEvent("complete_weather");
            moodLayout.selectByFileName(mood, weather);
            containerLayout.removeAllViews();
            containerLayout.addView(moodLayout);
        });
        // The callback reads date, mood and weather at the moment of confirming; the dialog is not
        // dismissed here.
        okView.setOnClickConfirmListener((cover, title, type_id) -> {
            CreateHandBook handBook = new CreateHandBook(title, weather, mood, cover, null, null, date, null, null);
            EventBus.getDefault().post(new HandBookMessage(handBook));
        });

        dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The dialog is pinned to the top and uses its own enter and exit animation style.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.edit_dialog_top_animStyle);

        // The background layout gets the full display width and the height of its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        bgLayout.setLayoutParams(params);

        return this;
    }

    public EditDoneDialog setBookList(List<ShouZhangBookBean> list) {
        // Without a bean, the OKView is given an empty book id to preselect.
        if (null != bean) {
            okView.bindBooks(list, bean.getBook_id());
        } else {
            okView.bindBooks(list, "");
        }

        return this;
    }

    public EditDoneDialog show() {
        dialog.show();
        // Show the weather and mood guide only once
        if (!Hawk.get("guide_weather_and_mood", false)) {
            BottomPanelDialog bottomPanelDialog = new BottomPanelDialog();
            bottomPanelDialog.show(activity, R.layout.main_dialog_single_guide_weather_and_mood)
                    .setCloseListener(new BottomPanelDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            moodLayout.selectByFileName(mood, weather);
                            containerLayout.removeAllViews();
                            containerLayout.addView(moodLayout);
                        }
                    }).show();
            Hawk.put("guide_weather_and_mood", true);
        }
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
