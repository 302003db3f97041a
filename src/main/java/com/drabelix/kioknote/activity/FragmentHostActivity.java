package com.drabelix.kioknote.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.drabelix.kioknote.R;

/**
 * A screen with a toolbar that hosts one fragment. It honours the full-screen setting, and up
 * finishes it unless onUp does otherwise.
 */
abstract class FragmentHostActivity extends AppCompatActivity {

    abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FragmentHostActivity.this);
        if (sharedPreferences.getBoolean("display_full_screen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_add_post);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The hosted screens show photos, and the system can start them without MainActivity.
        PostEditorActivity.initImageLoader(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_main, createFragment())
                    .commit();
        }
    }

    void onUp() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
