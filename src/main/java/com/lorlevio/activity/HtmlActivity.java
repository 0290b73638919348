/*
 * Shows one of five fixed web pages in a WebView under a toolbar with an up arrow. The caller
 * picks the page with the integer extra "value": codes 1001 to 1005 map to the privacy policy,
 * disclaimer, terms of service, about and FAQ pages, and the up arrow acts as back.
 */
package com.lorlevio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lorlevio.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HtmlActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the views this activity inflates use its font
        // settings; this has to happen in attachBaseContext, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        WebView web = findViewById(R.id.web_view);
        // A missing extra falls back to 1001, so the privacy policy page loads by default.
        int index = getIntent ().getIntExtra("value", 1001);
        String url = "";
        if (index == 1001)
        {

            url = "http://203.0.113.10/vt/privacy_policy.html";
        }
        else if (index == 1002)
        {
            url = "http://203.0.113.10/vt/disclaimer.html";
        }
        else if (index == 1003)
        {
            url = "http://203.0.113.10/vt/term_of_service.html";
        }
        else if (index == 1004)
        {
            url = "http://203.0.113.10/vt/about.html";
        }
        else if (index == 1005)
        {
            url = "http://203.0.113.10/vt/faq.html";
        }
        else{
            // Any code outside 1001 to 1005 returns before loading, which leaves the WebView
            // empty.
            return;
        }
        web.loadUrl(url);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        // Returns true for every item, so each menu selection is treated as handled here.
        return true;
    }
}
