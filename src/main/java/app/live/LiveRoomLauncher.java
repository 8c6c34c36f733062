/*
 * Fetches live-stream parameters for a channel number from the server and opens the matching
 * chat-room activity for result. requestPlayParams sends the request with the stored definition
 * and shows a progress dialog. That dialog is dismissed either by the success callback or by the
 * shared NetworkErrorListener, and a successful reply is passed to onParamsLoaded. onParamsLoaded
 * parses the reply into LiveParametersV2 and picks an activity class from its livesource value.
 * Two static helpers ask the server for the last play position and for whether an evaluation is
 * needed, and report the answer to a Handler as a message.
 */
package app.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunReplayChatRoomActivity;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.activity.LiveChatRoomActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_maccounting.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveRoomLauncher {

    private BaseActivity activity;

    private String channelNumber; //直播间号
    private String logTag;

    /**
     * Remembered by requestPlayParams so that reload repeats the last definition chosen. The first
     * request uses ld.
     */
    private String definition = "ld";

    private boolean livePreview = false;

    //页面来源
    private String module;

    private String courseId;
    private String courseName;
    /**
     * Stays 0 unless the constructor taking an int is used. Every startActivityForResult call
     * passes this value.
     */
    private int requestCode;

    /**
     * Only this constructor sets courseName. With the others, the courseName extra is null.
     */
    public LiveRoomLauncher(BaseActivity activity, String channelNumber, String module, String courseId, String courseName) {
        logTag = getClass().getSimpleName();
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.courseName = courseName;
    }

    public LiveRoomLauncher(BaseActivity activity, String channelNumber, String module, String courseId) {
        logTag = getClass().getSimpleName();
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
    }

    public LiveRoomLauncher(BaseActivity activity, String channelNumber, String module, String courseId, int requestCode) {
        logTag = getClass().getSimpleName();
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.requestCode = requestCode;
    }

    /**
     * Leaves module empty, so the module extra falls back to the livetype returned by the server.
     */
    public LiveRoomLauncher(BaseActivity activity, String channelNumber, boolean livePreview) {
        logTag = getClass().getSimpleName();
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.livePreview = livePreview;
    }

    public void reload() {
        requestPlayParams(definition);
    }

    /**
     * Runs on any network failure of requestPlayParams. It dismisses the progress dialog that was
     * opened before the request.
     */
    class NetworkErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.dismissProgressDialog();
            activity.showToast(R.string.network_error);
        }
    }

    private NetworkErrorListener errorListener;

    /**
     * Created lazily on first use, then reused by every later request made by this launcher.
     */
    public NetworkErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = new NetworkErrorListener();
        }
        return errorListener;
    }

    /**
     * 获取支持多清晰度的直播参数
     */
    public void requestPlayParams(String definition) {
        // Stored before the request, so a later reload repeats this definition even if the request
        // fails.
        this.definition = definition;
        activity.showProgressDialog(true);
        Map<String, String> param = new HashMap<String, String>(6);
        param.put("uid", App.getUserInfo(activity).getUid());
        param.put("sessionid", App.getUserInfo(activity).getSessionid());
        param.put("channelnumber", channelNumber);
        param.put("definition", definition);
        HttpRequestHelper.sendRequest(activity, logTag, App.baseUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2", param, response -> {
            activity.dismissProgressDialog();
            try {
                JSONObject object = new JSONObject(response);
                // optInt gives 0 when errcode is missing, so a reply without that field counts as
                // success.
                int errorCode = object.optInt("errcode");
                String errorMessage = object.optString("errmsg");
                if (errorCode == 0) {
                    // Runs inside the try block, so an exception thrown while parsing or starting
                    // the activity also ends in the unknown_error toast.
                    onParamsLoaded(response);
                } else {
                    activity.showToast(errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.showToast(R.string.unknown_error);
            }
        }, getErrorListener());
    }

    public void onParamsLoaded(String response) {
        // The same response string is parsed a second time, this time into the typed parameters
        // object.
        LiveParametersV2 parameters = new Gson().fromJson(response, LiveParametersV2.class);
        if (null != parameters) {
            // Livesource 2 opens the zhanshi LiveChatRoomActivity. Livesource 1 opens the other
            // LiveChatRoomActivity, but only when there is a videocode. Livesource 3 opens one of
            // the two BaiJiaYun activities. Any other value, including null, shows a notice and
            // launches nothing.
            if ("2".equals(parameters.getLivesource())) {
                activity.startActivityForResult(new Intent(activity, LiveChatRoomActivity.class)
                                .putExtra("channelnumber", channelNumber)//直播间id
                                .putExtra("courseId", courseId)
                                .putExtra("courseName", courseName)
                                .putExtra("isLivePreview", livePreview)//是否是直播预览
                                .putExtra("module", TextUtils.isEmpty(module) ? parameters.getLivetype() : module)//页面来源
                                .putExtra("liveParameters", parameters)//视频地址等相关参数
                        , requestCode);
            } else if ("1".equals(parameters.getLivesource())) {
                // An empty videocode shows a toast and starts no activity, even though livesource
                // is 1.
                if (!TextUtils.isEmpty(parameters.getVideocode())) {
                    activity.startActivityForResult(new Intent(activity, com.prisavan.activities.LiveChatRoomActivity.class)
                                    .putExtra("channelnumber", channelNumber)//直播间id
                                    .putExtra("courseId", courseId)
                                    .putExtra("courseName", courseName)
                                    .putExtra("isLivePreview", livePreview)//是否是直播预览
                                    .putExtra("module", TextUtils.isEmpty(module) ? parameters.getLivetype() : module)//页面来源
                                    .putExtra("liveParameters", parameters) //视频地址等相关参数
                            , requestCode);
                } else {
                    CustomToast toast = CustomToast.create(activity, "直播播放地址错误，请联系客服处理！", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);

                }
            } else if ("3".equals(parameters.getLivesource())) {
                // The state vod selects the replay activity, and every other state, including
                // null, selects the live activity.
                Class<?> clazz = TextUtils.equals(parameters.getState(), "vod") ?
                        BaiJiaYunReplayChatRoomActivity.class : BaiJiaYunLiveChatRoomActivity.class;
                activity.startActivityForResult(new Intent(activity, clazz)
                                .putExtra("channelnumber", channelNumber)//直播间id
                                .putExtra("courseId", courseId)
                                .putExtra("courseName", courseName)
                                .putExtra("isLivePreview", livePreview)//是否是直播预览
                                .putExtra("module", TextUtils.isEmpty(module) ? parameters.getLivetype() : module)//页面来源
                                .putExtra("liveParameters", parameters) //视频地址等相关参数
                        , requestCode);

            } else {
                //需要提示错误信息
                CustomToast toast = CustomToast.create(activity, "直播正在完善中，请耐心等待！", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            // Only this branch writes to the log file. The other failure paths in this class only
            // show toasts.
            FileLogger.error(logTag, "\n ------liveParametersV2 is null---\n");
            activity.showToast(R.string.unknown_error);
        }
    }

    /**
     * 载入上次播放记录
     */
    public static void loadLastPlayPosition(Context context, Handler handler, String vid, String module, String courseId) {
        // The map keys are crossed relative to the parameter names: courseid is sent vid and code
        // is sent courseId.
        Map<String, String> param = new HashMap<String, String>(6);
        param.put("uid", App.getUserInfo(context).getUid());//用户id
        param.put("type", module);//Live或Video（备注：用小写）
        param.put("courseid", vid);// 课程id（限一遍）或者科目
        param.put("code", courseId);//直播ID
        HttpRequestHelper.sendRequest(context, context.getClass().getSimpleName(), App.baseUrl + "/live/getlastplayposition",
                "【直播】获取用户观看最后的位置", param, response -> {
                    // Both values start at 0, so a non-zero errcode still sends the message,
                    // carrying a position and unit id of 0.
                    int errorCode, lastPlayPosition = 0, unitId = 0;
                    String errorMessage;
                    try {
                        JSONObject object = new JSONObject(response);
                        errorCode = object.optInt("errcode");
                        errorMessage = object.optString("errmsg");
                        if (errorCode == 0) {
                            lastPlayPosition = object.optInt("lastposition");
                            unitId = object.optInt("unitid");
                        } else {
                            FileLogger.error(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errorMessage + "-------");
                        }

                        // arg1 carries the last position and arg2 the unit id; the target handler
                        // must handle what == 4882.
                        handler.obtainMessage(4882, lastPlayPosition, unitId).sendToTarget();
                    } catch (Exception e) {
                        // A parse failure shows a toast and sends no message, so the handler gets
                        // no reply in that case.
                        Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        e.printStackTrace();
                    }
                }, error -> {
                    // On a network failure the handler also gets nothing, and only a toast is
                    // shown.
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }


    /**
     * @param Type       Live直播，Video视频
     * @param CourseId   直播或视频的唯一编码
     * @param module     requestType直播 requestCavansvideo，requestFixvideo 官网视频
     * @param vid        唯一编码（去重id）
     */
    public static void checkEvaluationRequired(Context context, Handler handler, String Type, String CourseId, String module, String vid) {
        Map<String, String> param = new HashMap<String, String>(6);
        param.put("uid", App.getUserInfo(context).getUid());//用户id
        param.put("sessionid", App.getUserInfo(context).getSessionid());
        param.put("Type", Type);//Live或Video（备注：用小写）
        param.put("CourseId", CourseId);
        param.put("module", module);
        param.put("vid", vid);
        HttpRequestHelper.sendRequest(context, context.getClass().getSimpleName(), App.baseUrl + "/video/isEvaluateAuditionClass",
                "【直播】示例官网判断该视频、直播是否评价", param, response -> {
                    int errorCode;
                    String errorMessage;
                    // Starts as true and becomes false only when errcode is 0. Any server-reported
                    // error therefore reports that an evaluation is required.
                    boolean evaluationRequired = true;
                    try {
                        JSONObject object = new JSONObject(response);
                        errorCode = object.optInt("errcode");
                        errorMessage = object.optString("errmsg");
                        if (errorCode == 0) {
                            evaluationRequired = false;
                        } else {
                            FileLogger.error(context.getClass().getSimpleName(), "-----getEvaluation 错误信息：" + errorMessage + "-------");
                        }
                        // The Boolean goes in obj with what == 4886. Only a parse or network failure
                        // sends nothing.
                        handler.obtainMessage(4886, evaluationRequired).sendToTarget();
                    } catch (Exception e) {
                        Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        e.printStackTrace();
                    }
                }, error -> {
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }

}
