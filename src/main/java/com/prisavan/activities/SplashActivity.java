/*
 * Fetches the type 1 splash ads on start, then always moves to the advertisement screen and
 * finishes itself. A failed request, a parse failure, a nonzero errcode or an empty list all lead
 * to that same screen without banner data.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.loginandregister.AdvertisementOneActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.HttpRequestHelper;
import util.CollectionUtils;

/**
 * 启动页：获取启动广告后进入广告页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");//启动页广告
        map.put("market", App.market);
        map.put("uid", App.getUser(context).getUid());
        HttpRequestHelper.request(context, tag, App.baseUrl + "/userInfo/getAdList", "【启动页】获取广告列表", map, json -> {
            // Stays null unless the response reports success and parses.
            ADMData admData = null;
            try {
                if (new JSONObject(json).optInt("errcode") == 0) {
                    admData = new Gson().fromJson(json, ADMData.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            openAdvertisement(admData);
        }, error -> openAdvertisement(null));
    }

    private void openAdvertisement(ADMData admData) {
        Intent intent = new Intent(this, AdvertisementOneActivity.class).putExtra("act", "main");
        // 没有广告时不传banner，广告页直接跳过
        if (admData != null && !CollectionUtils.isEmpty(admData.getList())) {
            intent.putExtra("banner", admData);
        }
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so Back from the ad screen does
        // not return here.
        finish();
    }
}
