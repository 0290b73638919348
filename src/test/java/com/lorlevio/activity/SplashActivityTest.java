/*
 * Robolectric tests of the screen SplashActivity chooses at start-up. Firestore's document
 * config/app is read from config/app.json in a temporary folder named by the firestore.dir
 * property. io work runs inline, and start() returns the next started activity's class name, or
 * null if none. Expected outcomes: terms on a fresh install, a toast for a missing or broken
 * document, and login or home when settings are already saved.
 */
package com.lorlevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.utils.UserDefaults;

import com.lorlevio.Application;
import com.lorlevio.service.OpenVpnService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder documents = new TemporaryFolder();
    private final Application app = Application.getInstance();
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // DocumentReference.get reads firestore.dir each time it runs, so each test gets its own
        // folder, empty until writeConfig fills it.
        System.setProperty("firestore.dir", documents.getRoot().getPath());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        System.clearProperty("firestore.dir");
    }

    private String start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void writeConfig(String json) throws Exception {
        new File(documents.getRoot(), "config").mkdirs();
        // The file path mirrors the document path config/app.
        Files.write(new File(documents.getRoot(), "config/app.json").toPath(), json.getBytes());
    }

    @Test
    public void freshInstallSavesConfigAndOpensTerms() throws Exception {
        writeConfig("{\"so_url\":\"http://127.0.0.1:9/login\",\"reset_url\":\"r\"}");
        assertEquals(TOSActivity.class.getName(), start());
        // The document's so_url must become the saved config URL.
        assertEquals("http://127.0.0.1:9/login", new UserDefaults(app).getConfigURL());
    }

    @Test
    public void missingOrBrokenDocumentShowsToastAndStays() throws Exception {
        // No document file, and then a document without so_url, show one toast. Unparseable JSON
        // makes get() fail and shows the other toast. In every case the splash stays put.
        assertNull(start());
        assertEquals("Somethings wrong with google2112.", ShadowToast.getTextOfLatestToast());
        writeConfig("{so_url");
        assertNull(start());
        assertEquals("Somethings wrong with google.", ShadowToast.getTextOfLatestToast());
        writeConfig("{\"reset_url\":\"r\"}");
        assertNull(start());
        assertEquals("Somethings wrong with google2112.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedConfigBindsServiceAndChecksSavedLogin() {
        OpenVpnService service = Robolectric.setupService(OpenVpnService.class);
        // service.onBind with no action returns its LocalBinder, so the splash's bind connects to
        // this service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVpnService.class), service.onBind(new Intent()));
        UserDefaults defaults = new UserDefaults(app);
        defaults.setConfigURL("http://127.0.0.1:9/login");
        defaults.setTos(true);
        defaults.save();
        assertEquals(LoginActivity.class.getName(), start());
        splash.pause().stop().destroy();
        // sent to the background before the service answers, then back
        splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause();
        // No activity may start while the splash is paused; the move to login must happen only
        // after resume and an idle.
        assertNull(shadowOf(app).getNextStartedActivity());
        splash.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        splash.pause().stop().destroy();

        // With saved credentials, both server lists and logged_in set, the splash is expected to
        // skip login and open DemoActivity.
        defaults.setUserName("code");
        defaults.setPassword("code");
        defaults.setEtisalatServerList("10.0.0.1");
        defaults.setDuServerList("10.0.0.2");
        defaults.setLoggedIn(true);
        defaults.save();
        assertEquals(DemoActivity.class.getName(), start());
    }
}
