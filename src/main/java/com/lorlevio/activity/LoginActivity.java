/*
 * Signs a user in and hands off to the home screen. onCreate prefills the single input from stored
 * defaults. When nothing is stored and storage permission is granted, it reads cred.txt and
 * udid.txt from an app-named folder on external storage instead. A click checks connectivity, then
 * attemptLogin settles on a device id, stores it and calls login. login sends the request on an IO
 * thread and handles the JSON reply on the main thread. A successful reply with a non-empty
 * ip_bundle stores the credentials, server addresses and validity, then opens DemoActivity; until
 * a reply or error arrives, the login button stays disabled and a progress HUD spins.
 */
package com.lorlevio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Connectivity;
import app.utils.FProgressHUD;
import app.utils.UserDefaults;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.lorlevio.Application;
import com.lorlevio.R;
import com.lorlevio.requestHandler.ApiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity {
    EditText passwordField;
    Button loginButton;
    TextView statusView;
    RadioButton autoConnectButton;
    /**
     * Device id reused across attempts; it stays null or empty until onCreate reads it from
     * udid.txt or defaults, or attemptLogin derives it.
     */
    String udid;
    /**
     * Created at the end of onCreate; login and simulateProgressUpdate depend on it, which holds
     * because they only run after a button click.
     */
    FProgressHUD progressHud;

    /**
     * Builds a repeatable id from build properties and the given string. Each of five Build
     * strings adds the last digit of its length; for example, lengths 12, 7, 9, 10 and 5 give
     * "27905". That string's hash, sign-extended, becomes the UUID's high 64 bits and the serial's
     * hash becomes the low 64 bits, so the same device and serial always yield the same id.
     */
    public static String UniqueDeviceId(String serial) {
        String m_szDevIDShort = "" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.DEVICE.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.PRODUCT.length()%10;

        try {
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
        }
    }

    /**
     * Returns the whole of cred.txt with a newline after every line, or null when the folder or
     * the file is missing. On a read error it returns whatever was read so far, possibly an empty
     * string.
     */
    private String readFile() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app));

        if (!folder.exists()) {
            return null;
        }

        File file = new File(folder, "cred.txt");
        if (!file.exists()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * Same lookup as readFile, but for udid.txt; surrounding whitespace, including the trailing
     * newline added per line, is trimmed off.
     */
    private String readFileForUDID() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app));

        if (!folder.exists()) {

            return null;
        }

        File file = new File(folder, "udid.txt");
        if (!file.exists()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString().trim();
    }

    /**
     * Splits the ip_bundle array into two comma-separated lists by each entry's network code: 0
     * adds the ip to both lists, 1 to etis only, 2 to du only, and any other code is skipped. For
     * example, [{ip:A,network:0},{ip:B,network:2}] yields etis "A" and du "A,B". The lists are
     * stored only after the whole array is read, so an entry missing ip or network aborts the loop
     * and nothing is saved.
     */
    void saveServerList(String servers) {
        String etis = "";
        String du = "";
        try {
            JSONArray arr = new JSONArray(servers);
            for (int x = 0; x < arr.length(); x++) {
                JSONObject j = arr.getJSONObject(x);
                if (j != null) {
                    final String ip = j.getString("ip");
                    int n = j.getInt("network");
                    if (n == 0) {
                        // The first ip starts the list and later ones follow a comma, so the
                        // result never has a leading comma.
                        if (etis.isEmpty()) etis = ip;
                        else etis += "," + ip;
                        if (du.isEmpty()) du = ip;
                        else du += "," + ip;
                    } else if (n == 1) {
                        if (etis.isEmpty()) etis = ip;
                        else etis += "," + ip;
                    } else if (n == 2) {
                        if (du.isEmpty()) du = ip;
                        else du += "," + ip;
                    }
                }
            }
            UserDefaults ud = new UserDefaults(getApplicationContext());
            ud.setEtisalatServerList(etis);
            ud.setDuServerList(du);
            ud.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the credentials and device id to the given url and acts on the reply. Callers disable
     * loginButton first; onNext and onError both re-enable it and dismiss the HUD, which also ends
     * simulateProgressUpdate's loop.
     */
    void login(String url, String username, String password, String udid) {
        progressHud.show();
        simulateProgressUpdate();

        // The request runs on an IO thread and its callbacks on the main thread, where the views
        // may be touched. The password is sent with the application's suffix appended, while the
        // plain value is what gets stored on success.
        ApiUtils.getAPIService()
                .login(url, username, password + Application.getInstance().suffix, udid, "239", "4")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loginButton.setEnabled(true);
                        progressHud.dismiss();
                        statusView.setText("Could not connect to server.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String jsonResponse) {
                        loginButton.setEnabled(true);
                        progressHud.dismiss();
                        // A null or empty body is reported the same way as a failed connection.
                        if (jsonResponse != null && !jsonResponse.equalsIgnoreCase("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                // getString and getJSONArray throw when a key is absent, so a
                                // reply missing any expected field lands in the catch below and
                                // shows that exception's message.
                                String response = jsonObject.getString("response_code");
                                // Only the code "1" counts as success; any other code shows the
                                // server's message.
                                if (response.equals("1")) {
                                    String serverIp = jsonObject.getString("server_ip");
                                    String duServerIp = jsonObject.getString("server_ip_du");
                                    String Days = jsonObject.getString("expire_in_days");
                                    JSONArray array = jsonObject.getJSONArray("ip_bundle");
                                    String strValidity = jsonObject.getString("validity_date");
                                    // A success with an empty ip_bundle saves nothing and leaves
                                    // this screen showing the blank status set by attemptLogin.
                                    if (array != null && array.length() > 0) {
                                        UserDefaults ud = new UserDefaults(getApplicationContext());
                                        ud.setUserName(username);
                                        ud.setPassword(password);
                                        // saveServerList stores the two lists through its own
                                        // UserDefaults instance and save call.
                                        saveServerList(array.toString());
                                        ud.setServer(serverIp);
                                        ud.setDuServer(duServerIp);
                                        ud.setRemainingDays(Days);
                                        ud.setValidity(strValidity);
                                        // SplashActivity.checkSavedLogin needs this flag plus a
                                        // stored username, password and both server lists to skip
                                        // the login screen on the next launch.
                                        ud.setLoggedIn(true);
                                        ud.save();

                                        final String[] PERMISSIONS = {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        };

                                        // The username goes to external storage only when write
                                        // permission is already granted; no prompt is shown here.
                                        if (Application.hasPermissions(getApplicationContext(), PERMISSIONS)) {
                                            Application.getInstance().writeToSDFile(username);
                                        }
                                        openHomeView();
                                    }
                                } else {
                                    String message = jsonObject.getString("message");
                                    statusView.setText(message);
                                    if (!message.isEmpty()) {
                                        // A message containing "cannot use" clears both server
                                        // lists and the logged-in flag, so SplashActivity routes
                                        // the next launch here instead of to DemoActivity.
                                        if (message.contains("cannot use")) {
                                            UserDefaults ud = new UserDefaults(getApplicationContext());
                                            ud.setDuServerList("");
                                            ud.setEtisalatServerList("");
                                            ud.setLoggedIn(false);
                                            ud.save();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Shows the exception's message, for example for a missing key or
                                // a body that is not JSON.
                                statusView.setText("" + ex.getLocalizedMessage());
                            }
                        } else {
                            statusView.setText("Could not connect to server.");
                        }
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Makes sure a device id exists and stores it, then starts login against the configured URL,
     * passing the trimmed field text as both username and password.
     */
    void attemptLogin() {
        statusView.setText("");
        final String username = passwordField.getText().toString().trim();

        // When neither udid.txt nor defaults gave an id, ANDROID_ID is used; UniqueDeviceId,
        // seeded with the app name, is the fallback only when ANDROID_ID is null.
        if (udid == null || udid.length() == 0) {
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id == null){
                udid = UniqueDeviceId(getString(R.string.app));
            }
            else {
                udid = android_id;
            }

            UserDefaults ud = new UserDefaults(getApplicationContext());
            ud.setUdid(udid);
            ud.save();
            // Login goes ahead whether storage permission is granted or denied. A grant only adds
            // writing the new id to the external udid file in the background, where onCreate can
            // read it back when no username is stored.
            Permissions.check(this/*context*/, Manifest.permission.WRITE_EXTERNAL_STORAGE, null /*rationale*/, new PermissionHandler() {
                @Override
                public void onGranted() {
                    Application.getInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            Application.getInstance().writeUDIDToSDFile(udid);
                        }
                    });
                    // Stays disabled until login's observer re-enables it, which blocks duplicate
                    // submissions.
                    loginButton.setEnabled(false);
                    UserDefaults defaults = new UserDefaults(getApplicationContext());
                    login(defaults.getConfigURL(), username, username, udid);

                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                    loginButton.setEnabled(false);
                    UserDefaults defaults = new UserDefaults(getApplicationContext());
                    login(defaults.getConfigURL(), username, username, udid);
                }
            });


        } else {
            // A known id is saved again so defaults hold it even when it came from udid.txt.
            UserDefaults ud = new UserDefaults(getApplicationContext());
            ud.setUdid(udid);
            ud.save();

            loginButton.setEnabled(false);

            login(ud.getConfigURL(), username, username, udid);
        }
    }

    /**
     * Sets Application.isOpenConnect before starting DemoActivity, then finishes so that back does
     * not return to the login screen.
     */
    void openHomeView() {
        Log.e(getClass().getName(), "moving to homeview");
        Application.isOpenConnect = true;
        startActivity(new Intent(this, DemoActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        passwordField = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        autoConnectButton = findViewById(R.id.autoConnect);
        // The auto-connect toggle is hidden but still bound to the stored setting.
        autoConnectButton.setVisibility(View.INVISIBLE);
        statusView = findViewById(R.id.tv_status);
        UserDefaults defaults = new UserDefaults(getApplicationContext());
        autoConnectButton.setChecked(defaults.isAutoConnect());

        autoConnectButton.setOnClickListener((View view) -> {
            // The view is set from the negated stored value before the stored value is flipped,
            // which keeps the two in step.
            autoConnectButton.setChecked(!defaults.isAutoConnect());
            defaults.setAutoConnect(!defaults.isAutoConnect());
            defaults.save();
        });

        // An empty stored username means no login has been saved, so the external cred.txt and
        // udid.txt files are tried; if permission is denied, whatever defaults hold is used.
        if (defaults.getUserName().isEmpty()) {
            Permissions.check(this/*context*/, Manifest.permission.WRITE_EXTERNAL_STORAGE, null /*rationale*/, new PermissionHandler() {
                @Override
                public void onGranted() {
                    String fileText = readFile();
                    udid = readFileForUDID();
                    if (fileText != null && !fileText.isEmpty()) {
                        // Newlines are removed and only the text before the first "~~" becomes the
                        // name, so "user1~~x\n" gives "user1"; text without "~~" is used whole.
                        fileText = fileText.replace("\n", "");
                        String[] arr = fileText.split("~~");
                        String userName = arr[0];
                        passwordField.setText(userName);
                    }
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                    passwordField.setText(defaults.getUserName());
                    udid = defaults.getUdid();
                }
            });
        } else {
            passwordField.setText(defaults.getUserName());
            udid = defaults.getUdid();
        }

        loginButton.setOnClickListener(view -> {
            String username = passwordField.getText().toString().trim();
            // Empty input is ignored silently; when offline, a toast is shown instead of sending
            // the request.
            if (username.isEmpty()) {
                return;
            }
            if (Connectivity.isConnected(getApplicationContext())) {
                attemptLogin();
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet", Toast.LENGTH_SHORT).show();
            }
        });


        TextView textView = findViewById(R.id.tv_version);


        try {
            textView.setText("Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageView button = findViewById(R.id.show_pass_btn);
        button.setOnClickListener(v -> {
            if (v.getId() == R.id.show_pass_btn) {

                // Switches between masked and plain text by comparing with the shared
                // PasswordTransformationMethod instance, and swaps the eye icon to match.
                if (passwordField.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                    ((ImageView) (v)).setImageResource(R.drawable.hide);
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ((ImageView) (v)).setImageResource(R.drawable.show);
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Auto-dismiss is off, so the HUD stays up until login's callbacks dismiss it.
        progressHud = FProgressHUD.create(this)
                .setStyle(FProgressHUD.Style.PIE_DETERMINATE)
                .setAutoDismiss(false)
                .setLabel("Please wait");

    }

    /**
     * Animates the HUD's pie while the request runs; the value does not reflect real progress. The
     * first tick comes 50 ms after the call, and each tick adds one and reposts itself 30 ms
     * later. Reaching 100 resets the value to 0, so the loop stops only once the HUD is no longer
     * showing: ticks go 1, 2, …, 99, 0, 1, …, about one sweep every 3 seconds.
     */
    public void simulateProgressUpdate() {
        progressHud.setMaxProgress(100);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int progress = 0;

            @Override
            public void run() {
                progress++;
                if (progress == 100) {
                    progress = 0;
                }
                progressHud.setProgress(progress);
                if (progress < 100 && progressHud.isShowing()) {
                    handler.postDelayed(this, 30);
                } else {
                    progress = 0;
                }
            }
        }, 50);
    }
}
