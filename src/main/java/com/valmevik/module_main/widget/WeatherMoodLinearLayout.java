/*
 * Builds a picker panel with a three-column grid of six mood icons, a five-column grid of fifteen
 * weather icons, and cancel and confirm buttons, and reports the user's choices through
 * OnOperationListener. Every constructor calls initView, which inflates the layout, builds one
 * bean per icon and wires the click handlers. Each bean's file name is the configured prefix plus
 * a 1-based index. Each grid keeps a single choice: a tap clears every flag, sets the tapped one
 * and notifies the listener. Confirm reads the chosen flags from both adapters and calls onConfirm
 * only when both grids have a choice, while selectByFileName lets a caller restore an earlier
 * choice by file name.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.config.ApiConfig;
import app.util.ToastUtils;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.MoodItemBean;
import com.valmevik.module_main.bean.WeatherItemBean;
import com.valmevik.module_main.ui.adapter.MoodAdapter;
import com.valmevik.module_main.ui.adapter.WeatherAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气、心情视图
 */
public class WeatherMoodLinearLayout extends LinearLayout {

    /**
     * Both buttons come from the layout inflated in initView, so they are null until a constructor
     * has run it.
     */
    public TextView cancelButton, confirmButton;

    public MoodAdapter moodAdapter;
    public WeatherAdapter weatherAdapter;
    public Context context;
    /**
     * The confirm handler sets these to the last chosen item it finds in each adapter.
     */
    public MoodItemBean selectedMood;
    public WeatherItemBean selectedWeather;
    /**
     * Optional: every callback site checks it for null, so events are dropped while it is unset.
     */
    public OnOperationListener listener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.listener = onOperationListener;
    }

    /**
     * Single taps arrive through onMoodSelected and onWeatherSelected. onConfirm is called only
     * when both a mood and a weather are chosen.
     */
    public interface OnOperationListener {
        void onMoodSelected(MoodItemBean moodItem);

        void onConfirm(MoodItemBean moodItem, WeatherItemBean weatherItem);

        void onWeatherSelected(WeatherItemBean weatherItem);

        void onCancel();
    }

    public WeatherMoodLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Each constructor calls this once. The view is inflated with no parent and attached at the
     * end with MATCH_PARENT params, so it fills this layout whatever size the XML root declares.
     */
    public void initView(Context context) {
        //加载和显示布局
        View view = LayoutInflater.from(context).inflate(R.layout.edit_mood_linearlayout_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //初始化控件参数
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);

        List<MoodItemBean> moodItemBeanList = new ArrayList<>();
        for (int i = 0; i < moodIcons.length; i++) {
            // The file name is the mood prefix plus the 1-based index, so the first icon gets
            // prefix + "1". selectByFileName matches against these names, so reordering moodIcons
            // changes which name maps to which icon.
            moodItemBeanList.add(new MoodItemBean(moodIcons[i], false, ApiConfig.getMoodPrefix() + (i + 1)));
        }

        List<WeatherItemBean> weatherItemBeanList = new ArrayList<>();
        for (int i = 0; i < weatherIcons.length; i++) {
            // Built the same way, with the weather prefix: the fifteenth icon gets prefix + "15".
            weatherItemBeanList.add(new WeatherItemBean(weatherIcons[i], false, ApiConfig.getWeatherPrefix() + (i + 1)));
        }

        RecyclerView moodRecyclerView = (RecyclerView) view.findViewById(R.id.moodRecyclerView);
        RecyclerView weatherRecyclerView = (RecyclerView) view.findViewById(R.id.weatherRecyclerView);

        moodAdapter = new MoodAdapter();
        weatherAdapter = new WeatherAdapter();

        // Six moods over three columns give two rows, and fifteen weather icons over five columns
        // give three rows.
        GridLayoutManager moodLayoutManager = new GridLayoutManager(context, 3);
        GridLayoutManager weatherLayoutManager = new GridLayoutManager(context, 5);

        moodRecyclerView.setLayoutManager(moodLayoutManager);
        weatherRecyclerView.setLayoutManager(weatherLayoutManager);

        moodRecyclerView.setAdapter(moodAdapter);
        weatherRecyclerView.setAdapter(weatherAdapter);

        moodAdapter.setNewData(moodItemBeanList);
        weatherAdapter.setNewData(weatherItemBeanList);

        // Only taps on the item's root child view count. Every flag is cleared before the tapped
        // one is set, which keeps a single choice, and then the whole list is redrawn.
        moodAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            int childId = childView.getId();
            if (childId == R.id.con_layout_root) {
                List<MoodItemBean> data = moodAdapter.getData();
                for (MoodItemBean moodItem : data) {
                    moodItem.setChoosed(false);
                }
                data.get(position).setChoosed(true);
                moodAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onMoodSelected(data.get(position));
                }
            }
        });

        // Same single-choice handling as the mood grid, reported through onWeatherSelected.
        weatherAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            int childId = childView.getId();
            if (childId == R.id.con_layout_root) {
                List<WeatherItemBean> data = weatherAdapter.getData();
                for (WeatherItemBean weatherItem : data) {
                    weatherItem.setChoosed(false);
                }
                data.get(position).setChoosed(true);
                weatherAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onWeatherSelected(data.get(position));
                }
            }
        });

        // Reads the choices from the chosen flags rather than from the tap callbacks, so a
        // selection restored by selectByFileName also counts. If several items were flagged, the
        // last one in list order wins.
        confirmButton.setOnClickListener(v -> {
            List<WeatherItemBean> weatherData = weatherAdapter.getData();
            for (WeatherItemBean weatherItem : weatherData) {
                if (weatherItem.isChoosed()) {
                    selectedWeather = weatherItem;
                }
            }

            List<MoodItemBean> moodData = moodAdapter.getData();
            for (MoodItemBean moodItem : moodData) {
                if (moodItem.isChoosed()) {
                    selectedMood = moodItem;
                }
            }

            // Mood is checked before weather, so with neither chosen only the mood toast shows and
            // onConfirm is not called.
            if (selectedMood == null) {
                ToastUtils.show("你还未选择心情");
                return;
            }

            if (selectedWeather == null) {
                ToastUtils.show("你还未选择天气");
                return;
            }
            if (listener != null) {
                listener.onConfirm(selectedMood, selectedWeather);
            }
        });

        // Cancel only forwards to the listener and leaves all selections as they are.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });

        this.addView(view, params);
    }

    public WeatherMoodLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public WeatherMoodLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Six entries, one per mood cell. The position in this array sets the index in each bean's
     * file name.
     */
    public int[] moodIcons = {R.drawable.edit_mood_1, R.drawable.edit_mood_2, R.drawable.edit_mood_3, R.drawable.edit_mood_4, R.drawable.edit_mood_5, R.drawable.edit_mood_6};

    /**
     * The order fixes the file name index: edit_weather_3 sits at index 2 and gets prefix + "3".
     */
    public int[] weatherIcons = {R.drawable.edit_weather_1, R.drawable.edit_weather_2, R.drawable.edit_weather_3, R.drawable.edit_weather_4, R.drawable.edit_weather_5,
            R.drawable.edit_weather_6, R.drawable.edit_weather_7, R.drawable.edit_weather_8, R.drawable.edit_weather_9, R.drawable.edit_weather_10,
            R.drawable.edit_weather_11, R.drawable.edit_weather_12, R.drawable.edit_weather_13, R.drawable.edit_weather_14, R.drawable.edit_weather_15};

    /**
     * Restores a choice by file name. Each item is cleared and then set only if its name equals
     * the given one, so a name that matches nothing leaves that grid with no choice. Unlike a tap,
     * this does not notify the listener.
     */
    public void selectByFileName(String mMoodIconName, String mWeatherIconName) {
        List<MoodItemBean> moodData = moodAdapter.getData();
        for (MoodItemBean moodItemBean : moodData) {
            moodItemBean.setChoosed(false);
            if (mMoodIconName.equals(moodItemBean.getFileName())){
                moodItemBean.setChoosed(true);
            }
        }
        moodAdapter.notifyDataSetChanged();
        List<WeatherItemBean> weatherData = weatherAdapter.getData();
        for (WeatherItemBean weatherItemBean : weatherData) {
            weatherItemBean.setChoosed(false);
            if (mWeatherIconName.equals(weatherItemBean.getFileName())){
                weatherItemBean.setChoosed(true);
            }
        }
        weatherAdapter.notifyDataSetChanged();
    }

}
