// Stand-in for the Udesk customer-service SDK's UdeskConfig (not served by any registry here):
// holds the default user info that a chat is opened with.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;

    private UdeskConfig(Map<String, String> defaultUserInfo) {
        this.defaultUserInfo = defaultUserInfo;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo;

        public Builder setdefaultUserInfo(Map<String, String> defaultUserInfo) {
            this.defaultUserInfo = defaultUserInfo;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(defaultUserInfo);
        }
    }
}
