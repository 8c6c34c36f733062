/*
 * Keeps at most one pending jump as JSON under the "jumpParam" key of the default
 * SharedPreferences. getJumpParam reads that key and removes it in the same call, so each stored
 * jump is handed out once; onAppExit uses that read to drop it. A separate boolean key records
 * that the notice dialog was closed.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;

/**
 * 待执行的外部跳转（存于默认SharedPreferences的"jumpParam"），只交出一次
 */
public class JumpHelper {
    private static final JumpHelper instance = new JumpHelper();

    public static JumpHelper getInstance() {
        return instance;
    }

    public JumpParam getJumpParam(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sp.getString("jumpParam", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The key is removed before parsing, so the stored value is gone even if Gson then fails
        // to parse it.
        sp.edit().remove("jumpParam").apply();
        return new Gson().fromJson(json, JumpParam.class);
    }

    // 退出应用时丢弃未执行的跳转
    public void onAppExit(Context context) {
        getJumpParam(context);
    }

    public void onNoticeDialogClosed(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("noticeDialogClosed", true).apply();
    }
}
