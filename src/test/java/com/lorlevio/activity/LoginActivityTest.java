/*
 * Robolectric tests of the login screen against a local MockWebServer. Before each test, the saved
 * config URL points at that server and RxJava io work is forced onto the calling thread. Each test
 * opens LoginActivity, types a code into the password field and clicks login. It then checks the
 * request body, the saved settings, the status text, toasts and which activity was started next.
 */
package com.lorlevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import app.utils.UserDefaults;

import com.lorlevio.Application;
import com.lorlevio.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = Application.getInstance();
    private final MockWebServer server = new MockWebServer();
    private final UserDefaults defaults = new UserDefaults(app);
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs io work at once on the thread that schedules it, so the request and its
        // handling finish inside click(); tearDown resets it so other tests get the normal
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server.start();
        // Committed before the activity opens, so login posts to the mock server's /login path.
        defaults.setConfigURL(server.url("/login").toString());
        defaults.save();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void click(String code) {
        ((EditText) login.findViewById(R.id.et_password)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        // Idling the main looper runs the work posted back to the main thread, such as the status
        // text and the next activity, before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) login.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void savedCodeLogsInSplitsServersAndOpensHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writing to external storage needs the write permission granted first. The screen is
        // expected to prefill the field from cred.txt and send the udid from udid.txt.
        app.writeToSDFile("c0de");
        app.writeUDIDToSDFile("device-1");
        server.enqueue(new MockResponse().setBody("{\"response_code\":\"1\",\"server_ip\":\"s\",\"server_ip_du\":\"d\","
                + "\"expire_in_days\":\"30\",\"validity_date\":\"2027-01-01\",\"ip_bundle\":[{\"ip\":\"a\",\"network\":0},"
                + "{\"ip\":\"b\",\"network\":1},{\"ip\":\"c\",\"network\":2}]}"));
        open();
        EditText field = login.findViewById(R.id.et_password);
        assertEquals("c0de", field.getText().toString());
        File cred = new File(Environment.getExternalStorageDirectory(), "Lorlevio/cred.txt");
        // Deleted here, so the read at the end shows that a successful login writes the file
        // again.
        assertTrue(cred.delete());

        click("c0de");
        // The typed code is sent as both username and password, together with the saved udid,
        // version 239 and device_type 4.
        assertEquals("username=c0de&password=c0de&udid=device-1&version=239&device_type=4",
                server.takeRequest().getBody().readUtf8());
        // The ip_bundle entries are expected to split by network: the first list keeps networks 0
        // and 1 (a,b), the second keeps networks 0 and 2 (a,c), each joined with commas.
        assertEquals("a,b", defaults.getEtisalatServerList());
        assertEquals("a,c", defaults.getDuServerList());
        assertEquals("c0de", defaults.getPassword());
        assertTrue(defaults.isLoggedIn());
        assertEquals("c0de", new String(Files.readAllBytes(cred.toPath())));
        // On success, the progress dialog must be closed and DemoActivity started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DemoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cannotUseRefusalShowsMessageAndClearsServers() throws Exception {
        // Server lists and the logged-in flag are saved first so the test can show that a refusal
        // clears them.
        defaults.setEtisalatServerList("a");
        defaults.setDuServerList("a");
        defaults.setLoggedIn(true);
        defaults.save();
        server.enqueue(new MockResponse().setBody("{\"response_code\":\"0\",\"message\":\"You cannot use this code\"}"));
        open();
        click("c0de");
        assertEquals("You cannot use this code", status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five more seconds no task is left scheduled, so the refusal leaves nothing
        // pending, such as a delayed screen change.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals("", defaults.getEtisalatServerList() + defaults.getDuServerList());
        assertFalse(defaults.isLoggedIn());
        // With no udid saved beforehand, one is expected to be generated, saved and sent in the
        // request.
        assertFalse(defaults.getUdid().isEmpty());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("udid=" + defaults.getUdid()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eyeEmptyFieldUnreachableServerAndNoNetwork() throws Exception {
        open();
        EditText field = login.findViewById(R.id.et_password);
        login.findViewById(R.id.show_pass_btn).performClick();
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.show_pass_btn).performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A blank code sends nothing. After the server shuts down, the same click must put a
        // connection failure in the status text.
        click("  ");
        assertEquals(0, server.getRequestCount());
        server.shutdown();
        click("c0de");
        assertEquals("Could not connect to server.", status());

        // With no active network, Connectivity.isConnected is false, and the screen is expected to
        // show a toast instead of sending.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("c0de");
        assertEquals("Please check your internet", ShadowToast.getTextOfLatestToast());
    }
}
