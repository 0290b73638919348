package com.lorlevio.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

// The VPN service the screens bind to. The tunnel that would change its state, and its
// servers, are not part of this app: it stays disconnected.
public class OpenVpnService extends VpnService {
    private final IBinder binder = new LocalBinder();
    private int connectionState; // 0: disconnected (5 would be connected)

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with the VpnService action and must get the platform binder. Every
        // other bind, VPNConnector's included, gets LocalBinder for direct access to this service.
        return SERVICE_INTERFACE.equals(intent.getAction()) ? super.onBind(intent) : binder;
    }

    public int getConnectionState() {
        return connectionState;
    }
}
