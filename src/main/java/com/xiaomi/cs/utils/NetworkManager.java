/*
 * Tracks connectivity as one cached type and tells registered listeners when it changes. The
 * single instance, built on the first getInstance, registers a connectivity broadcast receiver on
 * the host application. Each broadcast, and each new listener, recomputes the type and notifies
 * every listener only if it differs from the cached one.
 */
package com.xiaomi.cs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.plugin.XmPluginHostApi;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {
    private ConnectivityManager connectivityManager;
    private BroadcastReceiver connectivityReceiver;
    private List<NetworkListener> networkListeners = new ArrayList<>();
    /**
     * 0 means no connection, 1 means Wi-Fi or Ethernet, and 2 means any other connected type.
     */
    private int networkType = 0;

    public interface NetworkListener {
        void onNetworkStateChanged(int newNetworkState, boolean isConnected);
    }

    private static class Holder {
        private static final NetworkManager instance = new NetworkManager();
    }

    private NetworkManager() {
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                  updateNetworkState();
                }
            }
        };

        this.connectivityManager = (ConnectivityManager) XmPluginHostApi.instance().application().getSystemService(Context.CONNECTIVITY_SERVICE);
        registerReceiver();
    }

    public static NetworkManager getInstance() {
        return Holder.instance;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        XmPluginHostApi.instance().application().registerReceiver(this.connectivityReceiver, filter);
    }

    private void updateNetworkState() {
        boolean isConnected = false;
        int newNetworkType = 0;

        // No active network, or one that is not connected, keeps type 0 and isConnected false.
        NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType() || ConnectivityManager.TYPE_ETHERNET == networkInfo.getType())
                newNetworkType = 1;
            else
                newNetworkType = 2;
            isConnected = true;
        }

        // Listeners hear only about changes, so a listener added while the state is unchanged gets
        // no first callback. The first listener added while online does get one, since the cache
        // starts at 0.
        if (this.networkType != newNetworkType) {
            this.networkType = newNetworkType;
            for (NetworkListener listener : networkListeners) {
                listener.onNetworkStateChanged(newNetworkType, isConnected);
            }
        }
    }

    /**
     * Appends rather than replaces; the same listener added twice is called twice.
     */
    public void setNetworkListener(NetworkListener listener) {
        networkListeners.add(listener);
        updateNetworkState();
    }

    public void addNetworkListener(NetworkListener listener) {
        setNetworkListener(listener);
    }

    /**
     * Reads the cached type, refreshed only by broadcasts and listener additions, without querying
     * the system.
     */
    public static boolean isConnected() {
        return getInstance().networkType != 0;
    }
}
