/*
 * Robolectric tests of the terms screen, the home list and HtmlActivity. They check the text
 * shown, the URL each WebView last loaded and the activity each screen starts.
 */
package com.lorlevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.utils.UserDefaults;

import com.lorlevio.Application;
import com.lorlevio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = Application.getInstance();

    private String page(HtmlActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void termsShowVersionAndAcceptOpensLogin() {
        TOSActivity tos = Robolectric.setupActivity(TOSActivity.class);
        // The toolbar title is expected to join the app name with a version label.
        assertEquals("Lorlevio (V1.0)", ((TextView) tos.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://203.0.113.10/vt/term_of_service.html",
                shadowOf((WebView) tos.findViewById(R.id.web_view)).getLastLoadedUrl());
        tos.findViewById(R.id.tos).performClick();
        // Accepting must save the tos flag and open LoginActivity.
        assertTrue(new UserDefaults(app).isTos());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeRowOpensItsInfoPageAndUpGoesBack() {
        DemoActivity home = Robolectric.setupActivity(DemoActivity.class);
        // Row 3 is About, so the started intent must carry 1004, and a page built from that intent
        // loads about.html.
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(3);
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(1004, about.getIntExtra("value", 0));
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, about).setup().get();
        assertEquals("http://203.0.113.10/vt/about.html", page(page));
        // The home (up) item must finish the page.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    @Test
    public void infoPageOutsideTheValuesLoadsNothing() {
        // 1006 is past the five values 1001 to 1005, so no URL is loaded and the last-loaded URL
        // stays null.
        Intent intent = new Intent(app, HtmlActivity.class).putExtra("value", 1006);
        assertNull(page(Robolectric.buildActivity(HtmlActivity.class, intent).setup().get()));
    }
}
