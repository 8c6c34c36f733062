/*
 * Shows a launch advertisement screen, then moves on to a screen chosen by the caller. onCreate
 * sets the layout and calls initView, which first has loadData read the intent's "act" and
 * "banner" extras and the saved course preferences. initView then fills a carousel of ads with
 * page dots and starts a five-second countdown on the skip label. The countdown handler, the skip
 * label, an ad tap and onResume all end in jumpToMainActivity, and the hasJumped flag lets that
 * run only once. isTouching and autoJump are shared between the touch, click and timer callbacks,
 * and the auto-scroll task runs only while the window is attached.
 */
package com.prisavan.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;

import adapter.BannerPagerAdapter;
import converter.BannerConverter;
import app.live.JumpManager;
import util.NoDoubleClickListener;

import java.util.Calendar;

/**
 * description: 启动页广告
 */
public class AdvertisementOneActivity extends BaseActivity {
    // 是否处于触摸状态
    private boolean isTouching = false;
    // 倒计时
    private int countDown = 5;
    // 控制是否自动跳转
    private boolean autoJump = true;
    // 控制是否跳转
    private boolean hasJumped = false;

    /**
     * Default preferences, read only for the "login_state" flag.
     */
    private SharedPreferences sharedPreferences;
    private View defaultAd, firecontrolAd;
    private TextView skipText, titleText, contentText;
    /**
     * Its only use is to supply the class of the next screen in jumpToMainActivity; loadData sets
     * it from the "act" extra.
     */
    private Activity activity;
    private Context context;
    /**
     * Course selection passed in by the caller under "act" value "main" and handed on unchanged to
     * the next screen.
     */
    private HomeSelectCourse homeSelectCourse;
    /**
     * Ad list from the "banner" extra; it stays null when that extra is missing, and in that case
     * loadData has already left the screen.
     */
    private ADMData admData = null;
    /**
     * When false, tapping an ad ignores the ad's target and goes straight to the next screen.
     */
    private boolean isLogin = false;//是否是登陆
    private BannerPagerAdapter bannerAdapter;
    private RootAdsViewPager rootAdsViewPager;
    private LinearLayout pagerIndicatorLayout;
    /**
     * Main-thread handler that drives autoScrollRunnable, separate from the countdown handler.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    // 自动滑动间隔时间
    private static final long AUTO_SCROLL_DELAY = 2000;
    // 自动滑动任务
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page every 2000 ms while not touching. With more than one ad it reposts
            // itself, so scrolling goes on after a touch ends; a single ad never scrolls.
            if (admData.getList().size() > 1) {
                if (!isTouching) {
                    int currentItem = rootAdsViewPager.getCurrentItem();
                    // Positions can go past the list size; the click and page listeners map them
                    // back with position modulo the list size.
                    rootAdsViewPager.setCurrentItem(currentItem + 1, true);
                }
                mMainHandler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };
    // 课程ID
    private String mCourseId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Keeps BaseActivity's mContext for the ad event records.
        this.context = mContext;
        initView();
    }

    /**
     * 初始化、事件处理的地方
     */
    private void initView() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        isLogin = sharedPreferences.getBoolean("login_state", false);
        // Must run before the ad check below, because it fills admData and the target activity
        // that every jump needs.
        loadData();
        bannerAdapter = new BannerPagerAdapter();
        pagerIndicatorLayout = findViewById(R.id.root_ad_pager_indicator);
        rootAdsViewPager = findViewById(R.id.root_ad_pager);
        // 如果开关为开，则开启广告轮播页面
        if (App.adEnabled) {
            // Ads show only for a non-empty list; otherwise the screen leaves at once.
            if (admData != null && admData.getList().size() > 0) {
                App.adShowing = true;
                rootAdsViewPager.setAdapter(bannerAdapter);
                bannerAdapter.setData(admData.getList());
                addPageIndicators();
                if (admData != null && admData.getList().size() > 1) {
                    // Picks the largest multiple of the list size that is not above 1073741823, so
                    // position % size is 0 and the first ad shows. With 3 ads, 1073741823 is
                    // itself a multiple; with 2 ads, the loop stops one lower, at 1073741822.
                    for (int i = 1073741823; i > admData.getList().size(); i--) {
                        if (i % admData.getList().size() == 0) {
                            rootAdsViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    rootAdsViewPager.setCurrentItem(0);
                }
            } else {
                jumpToMainActivity();
            }
        } else {
            jumpToMainActivity();
        }

        rootAdsViewPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnRootAdsPagerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Converts the carousel position to a list index; for example, position 1073741824
                // with 3 ads gives index 1.
                int index = position % admData.getList().size();
                // Clearing autoJump stops the countdown from leaving, and onResume then leaves
                // once the user comes back from the ad's target.
                autoJump = false;
                if (!isLogin) {
                    // 未登录状态
                    jumpToMainActivity();
                } else {
                    // 已登录状态
                    if (admData != null && admData.getList().size() > 0) {
                        ADMData.ListBean bean = admData.getList().get(index);
                        if (bean != null) {
                            // Records the tap with event code "2" before the ad is converted and
                            // handed to JumpManager.
                            MainActivity.recordAdEvent(bean.getId(), "2", "", context, getClass().getSimpleName());
                            ViewPagerBanner viewPagerBanner = BannerConverter.convert(bean);
                            JumpParam jumpParam = new JumpParam(viewPagerBanner);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpManager.getInstance().jump(mContext, jumpParam);
                                }
                            }).start();
                            // For page id "16" this screen leaves right away instead of waiting
                            // for onResume.
                            if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                                jumpToMainActivity();
                            }
                        }
                    }
                }
            }
        });

        rootAdsViewPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnRootAdsViewPagerTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                // Shared with autoScrollRunnable, which holds the page still while a finger is
                // down.
                AdvertisementOneActivity.this.isTouching = isTouching;
            }
        });

        rootAdsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Falls back to dot 0 on an empty list so the modulo never divides by zero.
                int pagePosition = 0;
                if (admData.getList().size() != 0) {
                    pagePosition = position % admData.getList().size();
                }
                updatePageIndicator(pagePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        defaultAd = findViewById(R.id.default_ad);
        firecontrolAd = findViewById(R.id.bkw_firecontrol_ad);
        skipText = findViewById(R.id.id_jump);
        // The same label shows the countdown and acts as the skip button.
        skipText.setOnClickListener(clickListener);
        titleText = findViewById(R.id.id_tv_title);
        contentText = findViewById(R.id.id_tv_content);

        // The countdown starts even if a jump already ran earlier; hasJumped keeps later calls
        // from starting a second screen.
        startCountTime();

        // Shows the text panel instead of the default ad panel when setupPackageTitle matched and
        // filled in its title and content.
        if (setupPackageTitle()) {
            defaultAd.setVisibility(View.GONE);
            firecontrolAd.setVisibility(View.VISIBLE);
        } else {
            firecontrolAd.setVisibility(View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
        }
    }

    private boolean setupPackageTitle() {
        // Compares a fixed package-style string against the listed names; on a match it fills the
        // title, puts the current year in front of the content string and returns true.
        switch ("com.tfking_maccounting") {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
                String firecontrolContent = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                titleText.setText(getResources().getString(R.string.advertisement_title));
                contentText.setText(firecontrolContent);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoJump is still true on the first resume, so nothing happens then; after a skip or an
        // ad tap it is false, and coming back here moves on.
        if (!autoJump) {
            jumpToMainActivity();
        }
    }

    private void loadData() {
        // 获取上一个页面传递过来的intent
        Intent intent = getIntent();
        if (intent != null) {
            String act = intent.getStringExtra("act");
            switch (act) {// 检查activity值 判断跳转哪个界面
                case "main":// 跳转到主界面
                    activity = new MainActivity();
                    if (intent.getSerializableExtra("homeSelectCourse") != null) {
                        homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
                    }
                    break;
                case "login":// 跳转到登录界面
                    activity = new ChooseLoginModeActivity();
                    break;
                case "selectSubject":// 跳转到选择科目界面
                    activity = new SelectSubjectActivity();
                    break;
                case "selectExamin":// 跳转到选择考试界面
                    activity = new SelectExaminActivity();
                    if ("com.bkquestionbank".equals("com.tfking_maccounting")) {
                        activity = new SelectExaminTwoActivity();
                    }
                    break;
            }
        }
        // 判断是不是从"轮播图"部件传过来要加载图片的
        if (intent != null) {
            // With no "banner" extra the screen leaves at once and admData stays null.
            if (intent.getSerializableExtra("banner") == null) {
                // The preference reads below still run after this, because finish only ends the
                // activity later.
                jumpToMainActivity();
            } else {
                admData = (ADMData) intent.getSerializableExtra("banner");
            }
        }

        // The preferences file is per user, named "user_" plus the user id.
        SharedPreferences sharedPreferences = getSharedPreferences("user_" + App.getUserInfo(mContext).getUid(), MODE_PRIVATE);
        String defaultCourse = sharedPreferences.getString("default_course", "");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String categoryInfo = sp.getString("App_category", null);
        HomeSelectCourse homeCategory = null;
        if (!TextUtils.isEmpty(categoryInfo)) {
            Gson gson = new Gson();
            homeCategory = gson.fromJson(categoryInfo, HomeSelectCourse.class);
        }

        // A saved default course wins; otherwise the first course in the cached "App_category"
        // JSON supplies the id, and with neither, mCourseId stays empty.
        if (!TextUtils.isEmpty(defaultCourse)) {// 默认课程
            Gson gson = new Gson();
            HomeSelectCourse.CourseListBean courseListBean = gson.fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class);
            mCourseId = courseListBean.getId();
        } else if (homeCategory != null) {
            if ((homeCategory.getCourseList() != null) && (homeCategory.getCourseList().size() > 0)) {
                mCourseId = homeCategory.getCourseList().get(0).getId();
            }
        }
    }

    /**
     * 跳转到指定页面
     */

    private void jumpToMainActivity() {
        // Several callers can get here (loadData, initView, the countdown, the skip label, an ad
        // tap, onResume), so this check keeps the next screen from starting twice.
        if (hasJumped) {
            return;
        }
        // Only the class of the chosen instance is used to build the intent.
        Intent intent = new Intent(AdvertisementOneActivity.this, activity.getClass());
        if (homeSelectCourse != null) {// 选择课程列表
            intent.putExtra("homeSelectCourse", homeSelectCourse);
        }
        // Set before the screen starts, so every later call returns at the check above.
        hasJumped = true;
        startActivity(intent);
        AdvertisementOneActivity.this.finish();
    }

    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.id_jump:
                    // Logs the skip with event code "3" under the id of the first ad, whichever
                    // page is showing.
                    MainActivity.recordAdEvent(admData.getList().get(0).getId(), "3", "", context, getClass().getSimpleName());
                    autoJump = false;
                    jumpToMainActivity();
                    break;
            }
        }
    };
    // 启动倒计时
    private void startCountTime() {
        // Shows text such as "跳过5s", then schedules message 0x3e9 one second later; the handler is
        // null only after onDestroy, and then nothing is scheduled.
        String s = "跳过" + countDown + "s";
        skipText.setText(s);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0x3e9, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the screen can only be left through the countdown, the skip
            // label or an ad tap.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0x3e9:
                    // Counting from 5, the label reads 5, 4, 3, 2 and 1 a second apart, and the
                    // tick after 1 triggers the jump, about five seconds in. No tick is scheduled
                    // after 1, so with autoJump false the label simply stays at 1.
                    if (countDown == 1) {
                        if (autoJump) {
                            // 跳转到主界面
                            jumpToMainActivity();
                        }
                    } else {
                        --countDown;
                        startCountTime();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending tick so it cannot fire after the activity is gone; nulling the
            // field also makes startCountTime skip scheduling.
            handler.removeMessages(0x3e9);
            handler = null;
        }
    }

    // 更新: 圆点指示器
    private void updatePageIndicator(int index) {
        for (int i = 0; i < pagerIndicatorLayout.getChildCount(); i++) {
            View indicator = pagerIndicatorLayout.getChildAt(i);
            // Only the dot at index gets the selected shape; every other dot is reset to normal.
            if (i == index) {
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    // 添加: 圆点指示器
    private void addPageIndicators() {
        // A single ad gets no dots, so updatePageIndicator then loops over nothing.
        if (admData != null && admData.getList().size() > 1) {
            for (int i = 0; i < admData.getList().size(); i++) {
                View indicator = new View(this);
                Drawable drawable = getResources().getDrawable(R.drawable.shape_rootads_point_normal);
                indicator.setBackground(drawable);

                // Dots are 20 by 20 pixels with a 10 pixel margin on the left and right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 0, 10, 0);
                indicator.setLayoutParams(params);
                pagerIndicatorLayout.addView(indicator);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollRunnable != null && mMainHandler != null) {
            // Starts the scroll loop; the first run happens right away and later runs follow every
            // AUTO_SCROLL_DELAY.
            mMainHandler.post(autoScrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollRunnable != null && mMainHandler != null) {
            // Stops the self-reposting loop so it does not keep running after the window goes
            // away.
            mMainHandler.removeCallbacks(autoScrollRunnable);
        }
    }
}
