package com.ixdavan.fenshou.assembly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.util.Logger;

/**
 * 类描述：监听网络变化广播
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Set in the constructor and cleared by a connectivity broadcast without a connection. While
     * it is true, onReceive ignores every broadcast that still finds a connection.
     */
    private boolean connected;
    private ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the starting state from the app-wide context. With no app instance or no active
     * network it stays false.
     */
    public NetworkConnectChangedReceiver() {
        if (MyApp.getInstance() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                connected = networkInfo.isAvailable();
            }
        } else {
            connected = false;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A receiver created while connected learns of the loss of the connection here, and so
        // handles this broadcast and the later ones.
        if (connected && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo current = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            connected = current != null && current.isConnected();
        }
        // Broadcasts are handled only while the receiver is disconnected, and only for
        // CONNECTIVITY_ACTION.
        if (!connected) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Logger.logChunked("777k", "CONNECTIVITY_ACTION");
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        // The listener must be set before a broadcast arrives, because it is
                        // called without a null check.
                        listener.onConnected();
                    } else {
                        Log.e("777k", "当前没有网络连接，请确保你已经打开网络 ");
                        listener.onDisconnected();
                    }
                    Log.e("777k", "info.getTypeName()" + networkInfo.getTypeName());
                    Log.e("777k", "getSubtypeName()" + networkInfo.getSubtypeName());
                    Log.e("777k", "getState()" + networkInfo.getState());
                    Log.e("777k", "getDetailedState()" + networkInfo.getDetailedState().name());
                    Log.e("777k", "getDetailedState()" + networkInfo.getExtraInfo());
                    Log.e("777k", "getType()" + networkInfo.getType());
                } else {
                    // A null active network counts as disconnected.
                    Log.e("777k", "当前没有网络连接，请确保你已经打开网络 ");
                    listener.onDisconnected();
                }
            }
        }

    }

    /**
     * Either method may be called again for each later broadcast.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }
}
