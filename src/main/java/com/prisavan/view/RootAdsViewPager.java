/*
 * ViewPager that inspects every touch before normal dispatch. A down records the point and reports
 * touching. An up that moved less than the touch slop on both axes reports a tap on the current
 * page, and an up or a cancel reports that touching ended. The event is always passed on, so
 * swiping works as usual.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 启动页广告ViewPager：点击（非滑动）回调当前页，按下/抬起回调触摸状态
 */
public class RootAdsViewPager extends ViewPager {

    public interface OnRootAdsPagerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnRootAdsViewPagerTouchListener {
        void onTouchStateChanged(boolean isTouching);
    }

    private OnRootAdsPagerItemClickListener itemClickListener;
    private OnRootAdsViewPagerTouchListener touchListener;
    private final int touchSlop;
    private float downX, downY;

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is scaled to screen density, and movement below it counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRootAdsPagerItemClickListener(OnRootAdsPagerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnRootAdsViewPagerTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // With a slop of 8 px, a down at (100,200) and an up at (105,203) is a tap, while
                // an up at (120,200) is a swipe.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                // 抬起同样结束触摸
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(false);
                }
                break;
        }
        // The result comes from ViewPager, so these callbacks never consume or block a swipe.
        return super.dispatchTouchEvent(ev);
    }
}
