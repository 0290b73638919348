/*
 * Decides where the app starts. When no config URL is stored, it reads a remote document for
 * so_url and reset_url, saves them and routes from there; otherwise it sets up a VPNConnector and
 * routes in its onUpdate callback. Routing goes straight to DemoActivity when the VPN service
 * reports state 5. Otherwise it goes to TOSActivity until the terms flag is set, then to
 * DemoActivity if a complete saved login exists and to LoginActivity if not. The connector is
 * bound in onResume and unbound in onPause and onDestroy.
 */
package com.lorlevio.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import app.openconnect.core.VPNConnector;
import app.utils.UserDefaults;

import com.lorlevio.Application;
import com.lorlevio.R;
import com.lorlevio.service.OpenVpnService;

public class SplashActivity extends AppCompatActivity {
    /**
     * Stays null on the remote-config path, so every lifecycle hook checks it before use.
     */
    private VPNConnector mConn;

    void openDemoActivity() {
        startActivity(new Intent(this, DemoActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    void checkSavedLogin() {
        UserDefaults defaults = new UserDefaults(getApplicationContext());
        // All five conditions must hold; LoginActivity sets them together on success and clears
        // the lists and flag on a "cannot use" reply.
        if (!defaults.getUserName().isEmpty() && !defaults.getPassword().isEmpty() && defaults.getEtisalatServerList().length() > 0 && defaults.getDuServerList().length() > 0 && defaults.isLoggedIn()) {
           openDemoActivity();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    void fetchRemoteConfig() {
        UserDefaults defaults = new UserDefaults(getApplicationContext());
        // On failure, or when so_url is missing or empty, nothing routes onward and the user stays
        // on this screen with a toast. reset_url is saved exactly as read, possibly null.
        Application.getInstance().ref.get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot != null && documentSnapshot.exists()) {
                String url = documentSnapshot.getString("so_url");
                String reseturl = documentSnapshot.getString("reset_url");
                if (url != null && !url.isEmpty()) {
                    defaults.setConfigURL(url);
                    defaults.setReseturl(reseturl);
                    defaults.save();
                    if (defaults.isTos()) {
                        checkSavedLogin();
                    } else {
                        openTosActivity();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Somethings wrong with google2112.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Somethings wrong with google2112.", Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(e -> {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Somethings wrong with google.", Toast.LENGTH_SHORT).show();
        });
    }

    void openTosActivity() {
        startActivity(new Intent(this, TOSActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView textView = findViewById(R.id.tv_version);

        try {
            textView.setText("Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final UserDefaults defaults = new UserDefaults(getApplicationContext());
        if (defaults.getConfigURL().isEmpty()) {
            fetchRemoteConfig();
        } else {
            // Created here but bound in onResume, which runs after onCreate.
            mConn = new VPNConnector(SplashActivity.this, true) {
                @Override
                public void onUpdate(final OpenVpnService service) {
                    // state 5: the VPN is already connected
                    if (service.getConnectionState() == 5) {
                        Application.isOpenConnect = true;
                        Application.isConnected = true;
                        openDemoActivity();
                    } else {
                        // With the VPN not in state 5, the same terms-then-login routing as the
                        // remote-config path applies.
                        if (defaults.isTos()) {
                            checkSavedLogin();
                        } else {
                            openTosActivity();
                        }
                    }
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mConn != null) {
            mConn.stopActiveDialog();
            mConn.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mConn != null) {
            mConn.bind();
        }
    }

    @Override
    protected void onPause() {
        // Unbinds and calls stopActiveDialog before super.onPause; onResume binds again if the
        // activity comes back.
        if (mConn != null) {
            mConn.stopActiveDialog();
            mConn.unbind();
        }
        super.onPause();
    }
}
