/*
 * Hosts static helpers for choosing subjects. requestCategory posts the category ids, market and
 * user id to the category-course endpoint. On a zero errcode it parses the response with Gson and
 * hands it to the caller's Handler; otherwise it toasts the server message or a network error.
 * startWithCourses opens this screen with the chosen courses and position.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.HttpRequestHelper;

/**
 * 选择科目
 */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * 获取考试科目目录，结果以消息1824（obj为HomeSelectCourse）交给handler
     */
    public static void requestCategory(final Context context, final Handler handler, String categoryIds) {
        Map<String, String> map = new HashMap<>();
        map.put("categoryIds", categoryIds);
        map.put("market", App.market);
        map.put("uid", App.getUser(context).getUid());
        HttpRequestHelper.request(context, context.getClass().getSimpleName(), App.baseUrl + "/exam/findCategoryCourse",
                "【选择科目】获取考试科目目录", map, json -> {
                    try {
                        JSONObject object = new JSONObject(json);
                        // optInt returns 0 when errcode is absent, so a response without that
                        // field counts as success.
                        if (object.optInt("errcode") == 0) {
                            // The whole response is parsed into HomeSelectCourse. obtainMessage
                            // with sendToTarget delivers what=1824 on the given handler's thread.
                            handler.obtainMessage(1824, new Gson().fromJson(json, HomeSelectCourse.class)).sendToTarget();
                        } else {
                            show(CustomToast.create(context, object.optString("errmsg"), Toast.LENGTH_SHORT));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed: the handler gets no message and no toast
                        // appears.
                        e.printStackTrace();
                    }
                }, error -> show(CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)));
    }

    /**
     * Shows the toast and reports it to the GrowingIO agent, as BaseActivity.showToast does.
     */
    private static void show(Toast toast) {
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void startWithCourses(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int position, int from) {
        // The courses are copied into an ArrayList, which is Serializable, so they can travel as
        // an intent extra.
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new ArrayList<>(courses))
                .putExtra("categoryId", categoryId)
                .putExtra("position", position)
                .putExtra("from", from));
    }
}
