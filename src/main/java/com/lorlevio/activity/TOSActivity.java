/*
 * Shows the terms of service page with the app name and version in the toolbar. A tap on the
 * accept view records acceptance and moves on to LoginActivity. SplashActivity reads the stored
 * flag and skips this screen once it is set.
 */
package com.lorlevio.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.utils.UserDefaults;

import com.lorlevio.R;

public class TOSActivity extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * The flag is saved before leaving, and finish removes this screen from the back stack.
     */
    void acceptTerms(){
        UserDefaults ud = new UserDefaults(getApplicationContext());
        ud.setTos(true);
        ud.save();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Home, up arrow and default title are hidden because the custom toolbar_title view
            // shows the title instead.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        TextView titleTv = toolbar.findViewById(R.id.toolbar_title);
        try {
            String versionV = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            titleTv.setText(getResources().getString(R.string.app) + " (V" + versionV + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without a version name, the plain app name is shown.
            titleTv.setText(R.string.app);
        }
        WebView web = findViewById(R.id.web_view);
        web.loadUrl("http://203.0.113.10/vt/term_of_service.html");

        findViewById(R.id.tos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptTerms();
            }
        });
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
