/*
 * Sends network calls through one lazily created Volley queue built on the application context.
 * sendRequest logs the call, wraps the parameter map in a POST StringRequest tagged with the
 * caller's tag, and queues it; request only forwards to it. loadImage queues an image request
 * whose bitmap is set straight onto the view.
 */
package app.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 全局一个请求队列，POST参数到接口，结果在主线程回调
 */
public class HttpRequestHelper {
    private static RequestQueue requestQueue;

    /**
     * synchronized so that two first callers cannot each create a queue. The application context
     * keeps the queue from holding on to an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void sendRequest(Context context, String tag, String url, String description, final Map<String, String> params,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        FileLogger.debug(tag, description + " " + url + " " + params);
        // Volley reads getParams when it builds the request body, and sends the map form-encoded.
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The tag lets requests be grouped by caller, for example to cancel them together through
        // the queue's cancelAll.
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    public static void request(Context context, String tag, String url, String description, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        sendRequest(context, tag, url, description, params, listener, errorListener);
    }

    // 加载图片，加载完成前显示占位
    public static void loadImage(Context context, String url, ImageView imageView) {
        // A max width and height of zero mean the bitmap is decoded at full size. RGB_565 uses two
        // bytes per pixel. With the null error listener, a failed load leaves the placeholder in
        // place.
        getRequestQueue(context).add(new ImageRequest(url, imageView::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
    }
}
