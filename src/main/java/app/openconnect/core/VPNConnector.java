package app.openconnect.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorlevio.service.OpenVpnService;

// Binds to OpenVpnService and hands it to onUpdate once bound (on the main thread).
public abstract class VPNConnector {
    private final Context context;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Connections that arrive after unbind() are dropped, so onUpdate never reaches a
            // released connector.
            if (bound) {
                onUpdate(((OpenVpnService.LocalBinder) binder).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public VPNConnector(Context context, boolean isActivity) {
        this.context = context;
        bind();
    }

    public void bind() {
        if (!bound) {
            // bindService returns false when the service can't be bound; bound then stays false
            // and a later bind() tries again. While bound this does nothing, so there is one
            // binding at most.
            bound = context.bindService(new Intent(context, OpenVpnService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public abstract void onUpdate(OpenVpnService service);

    // The service shows no dialogs here (its tunnel's prompts are not part of this app): nothing to stop.
    public void stopActiveDialog() {
    }

    public void unbind() {
        if (bound) {
            // Cleared before unbinding so a late onServiceConnected is ignored.
            bound = false;
            context.unbindService(connection);
        }
    }
}
