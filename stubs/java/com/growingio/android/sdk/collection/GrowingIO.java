// Stand-in for the GrowingIO SDK's GrowingIO (not served by any registry here): keeps the user id
// it is given, sends nothing.
package com.growingio.android.sdk.collection;

public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();
    private String userId;

    public static GrowingIO getInstance() {
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
