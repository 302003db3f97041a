/*
 * Tip pager screen. On creation it records that the first run is over, fills a ViewPager from
 * TipPagerAdapter and links an underline page indicator to it. It also wires the start button to
 * close the screen.
 */
package com.drabelix.kioknote.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Button;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.TipPagerAdapter;
import com.viewpagerindicator.UnderlinePageIndicator;

public class UserTipActivity extends AppCompatActivity {

    private ViewPager pager;
    private TipPagerAdapter tipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the other screens, this one is always full screen and ignores the
        // display_full_screen preference.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_user_tip);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UserTipActivity.this);
        // "first_run" is set to false as soon as the screen is created. commit writes it
        // synchronously, so the value is stored even if the user leaves without pressing start.
        sharedPreferences.edit().putBoolean("first_run", false).commit();

        tipAdapter = new TipPagerAdapter(getSupportFragmentManager(), UserTipActivity.this);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(tipAdapter);

        UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        // The indicator is attached to the pager after the adapter is set, so it tracks the
        // pager's pages.
        indicator.setViewPager(pager);
        indicator.setSelectedColor(getResources().getColor(R.color.status_bar_background));
        indicator.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The underline waits 1000 ms (1 s) before it starts fading, then fades over another 1000
        // ms.
        indicator.setFadeDelay(1000);
        indicator.setFadeLength(1000);

        Button startButton = (Button) findViewById(R.id.startButton);
        // The start button only finishes this screen.
        UserTipStartListener userTipStartListener = new UserTipStartListener(UserTipActivity.this);
        startButton.setOnClickListener(userTipStartListener);
    }
}
