/*
 * Turns a JumpParam into a started activity. A non-empty link opens with ACTION_VIEW; otherwise
 * the page id is parsed as an int and passed to MainActivity as the showtag extra.
 */
package app.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;

/**
 * 按跳转参数打开页面：有链接的用浏览器打开，否则页面id即首页底导类型
 */
public class JumpManager {
    private static final JumpManager instance = new JumpManager();

    public static JumpManager getInstance() {
        return instance;
    }

    public void jump(Context context, JumpParam param) {
        Intent intent;
        if (!TextUtils.isEmpty(param.getLinkUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getLinkUrl()));
        } else {
            // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and delivers the
            // intent to it instead of stacking a new one.
            intent = new Intent(context, MainActivity.class).putExtra("showtag", Integer.parseInt(param.getPageId()))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // 可能从非Activity的Context或子线程调用
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
