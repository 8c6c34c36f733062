// Stand-in for the Udesk customer-service SDK's UdeskSDKManager (not served by any registry here):
// opens no chat, but keeps what the last entryChat was given so a run can see the chat was asked for.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    public UdeskConfig lastConfig;
    public String lastSdkToken;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        lastConfig = config;
        lastSdkToken = sdkToken;
    }
}
