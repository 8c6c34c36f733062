/*
 * Provides one shared instance whose init passes the stored user's uid to GrowingIO. Before any
 * login that uid is an empty string.
 */
package analytics;

import android.content.Context;

import com.growingio.android.sdk.collection.GrowingIO;
import com.prisavan.App;

/**
 * 统计初始化：把当前用户交给GrowingIO
 */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
    }
}
