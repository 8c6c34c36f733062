/*
 * Passes a click on to onNoDoubleClick only when at least one second of elapsed real time has
 * passed since the last click that was passed on.
 */
package util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：间隔内的第二次点击被丢弃
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Starting at minus the delay lets the first click through even when elapsed time is still
     * near zero.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
