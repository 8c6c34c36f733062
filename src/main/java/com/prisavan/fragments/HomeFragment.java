/*
 * Inflates the home layout and reports the notification permission setting to the server. The
 * setting is saved locally only after a zero errcode.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.HttpRequestHelper;

/**
 * 首页
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * 上报通知权限，成功后存入默认SharedPreferences的"isOpenNoticeAuthority"
     */
    public void updateNoticeAuthority(final String isOpen) {
        // The application context is used, so the callback does not depend on this fragment still
        // being attached.
        final Context context = App.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getUser(context).getUid());
        map.put("sessionid", App.getUser(context).getSessionid());
        map.put("isOpenNoticeAuthority", isOpen);
        // No error listener is passed, so a failed request leaves the stored value unchanged.
        HttpRequestHelper.request(context, getClass().getSimpleName(), App.baseUrl + "/userInfo/updateNoticeAuthority",
                "【首页】更新通知权限", map, json -> {
                    try {
                        if (new JSONObject(json).optInt("errcode") == 0) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("isOpenNoticeAuthority", isOpen).apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, null);
    }
}
