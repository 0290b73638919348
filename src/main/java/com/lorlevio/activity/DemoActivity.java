/*
 * Home screen. It sets a toolbar titled with the app name and lists five info pages; tapping a row
 * opens HtmlActivity with an int extra "value" equal to 1001 plus the row position.
 */
package com.lorlevio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorlevio.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DemoActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this screen's
        // inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app);
        setSupportActionBar(toolbar);

        // in the order of HtmlActivity's values 1001..1005
        String[] pages = {"Privacy policy", "Disclaimer", "Terms of service", "About", "FAQ"};
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pages));
        // The row position maps straight to the value: About, at position 3, sends 1004. Adding a
        // page needs a matching value in HtmlActivity.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, HtmlActivity.class).putExtra("value", 1001 + position)));
    }
}
