// Stand-in for the GrowingIO SDK's VdsAgent (not served by any registry here): the tracking hooks
// the app calls, doing nothing but letting the app's code run.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class VdsAgent {
    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }
}
