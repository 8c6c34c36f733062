/*
 * A connectivity broadcast receiver that turns each broadcast into a network type and passes it to
 * a listener. The two-argument constructor registers the receiver with the given context, and
 * unregister must be called on that same instance to remove it. onReceive works out -1 for no
 * active connection, 0 for a connected mobile network and 1 for connected Wi-Fi, and stores the
 * result in networkType before calling the listener.
 */
package app.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkType);
    }

    public NetworkChangeListener listener;

    private Context context;

    /**
     * Starts at 0. It keeps its previous value when the active network is connected but neither
     * mobile nor Wi-Fi is.
     */
    public int networkType;

    /**
     * Leaves context and listener null, so onReceive notifies nobody and unregister does nothing.
     */
    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.tfking_maccounting");
        // Registration happens during construction, so each instance made this way stays
        // registered until unregister is called.
        this.context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            return;
        }

        NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        // Devices lacking both network types return without notifying the listener; a device with
        // only one of them, such as a wifi-only tablet, is still reported.
        if (gprsInfo == null && wifiInfo == null) {
            return;
        }

        if (gprsInfo != null || wifiInfo != null) {
            if (activeInfo == null || !activeInfo.isConnected()) {
                networkType = -1;
            } else if (gprsInfo != null && gprsInfo.isConnected()) {
                networkType = 0;
            } else if (wifiInfo != null && wifiInfo.isConnected()) {
                networkType = 1;
            }
        }

        if (null != listener) {
            listener.onNetworkChanged(networkType);
        }
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // This catch lets a second unregister call pass without crashing.
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
