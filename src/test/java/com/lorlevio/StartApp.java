package com.lorlevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlevio.activity.SplashActivity;
import com.lorlevio.service.OpenVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The start: plays the host's part. Robolectric creates the Application; this binds OpenVpnService
// for the app as Android would, launches SplashActivity and follows each screen the app opens,
// printing it, until a screen waits for the user. Run: mvn -B test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application app = (android.app.Application) Application.getInstance();
        OpenVpnService service = Robolectric.setupService(OpenVpnService.class);
        // Robolectric starts no service on bindService; registering this binder lets
        // VPNConnector's bind receive it. onBind is given no action, so it returns LocalBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVpnService.class), service.onBind(new Intent()));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        while (true) {
            // 40 passes of 25 ms, about one second per screen, give background work time to post
            // its results and the main looper time to run them.
            for (int i = 0; i < 40; i++) { // the main looper and the app's background work
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + screen.get().getClass().getSimpleName());
            print(screen.get().getWindow().getDecorView());
            Intent next = shadowOf(app).getNextStartedActivity();
            // No new screen was requested: the current one waits for input, and the run ends.
            if (next == null) {
                return; // waits for the user
            }
            // Only a screen that called finish() is torn down; the others stay behind the next
            // one, as on a back stack.
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            }
            // The start intent is passed on so that extras such as "value" reach the new screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        }
    }

    private static void print(View view) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
