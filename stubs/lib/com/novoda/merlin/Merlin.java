// Stand-in for Merlin: com.novoda.merlin.Merlin (default-network callbacks from ConnectivityManager, delivered on the main looper).
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Merlin {
    private final ConnectivityManager connectivityManager;
    private final boolean connectableEnabled, disconnectableEnabled;
    private final Set<Connectable> connectables = new LinkedHashSet<>();
    private final Set<Disconnectable> disconnectables = new LinkedHashSet<>();
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override public void onAvailable(Network network) {
            for (Connectable c : new ArrayList<>(connectables)) c.onConnect();
        }

        @Override public void onLost(Network network) {
            for (Disconnectable d : new ArrayList<>(disconnectables)) d.onDisconnect();
        }
    };

    private Merlin(Context context, boolean connectableEnabled, boolean disconnectableEnabled) {
        connectivityManager = context.getSystemService(ConnectivityManager.class);
        this.connectableEnabled = connectableEnabled;
        this.disconnectableEnabled = disconnectableEnabled;
    }

    public void bind() {
        connectivityManager.registerDefaultNetworkCallback(networkCallback, new Handler(Looper.getMainLooper()));
    }

    public void unbind() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    public void registerConnectable(Connectable connectable) {
        if (!connectableEnabled) throw new IllegalStateException("build Merlin withConnectableCallbacks() first");
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (!disconnectableEnabled) throw new IllegalStateException("build Merlin withDisconnectableCallbacks() first");
        disconnectables.add(disconnectable);
    }

    public static class Builder {
        private boolean connectable, disconnectable;

        public Builder withConnectableCallbacks() {
            connectable = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            disconnectable = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, connectable, disconnectable);
        }
    }
}
