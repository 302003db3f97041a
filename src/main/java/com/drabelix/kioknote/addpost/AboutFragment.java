/*
 * Builds the About screen: the app name with its installed version, the developer, website and
 * email strings, with the website and email made clickable. A premium button gets a
 * SyncClickListener bound to this fragment. The button is hidden and a toast is shown once
 * AppSettings reports premium access; otherwise it stays visible.
 */
package com.drabelix.kioknote.addpost;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.settings.AppSettings;
import com.drabelix.kioknote.util.AppUtils;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        TextView appName = (TextView) rootView.findViewById(R.id.app_name);
        TextView developer = (TextView) rootView.findViewById(R.id.developer);
        TextView website = (TextView) rootView.findViewById(R.id.website);
        TextView email = (TextView) rootView.findViewById(R.id.email);

        // The version falls back to "1" when the package manager cannot find this app's own
        // package, so the title still carries a version suffix.
        String versionName = "1";
        try {
            versionName = getActivity().getPackageManager().
                getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a versionName of 2.3 yields the app name followed by " v2.3".
        appName.setText(getString(R.string.app_name) + " v" + versionName);
        developer.setText(getString(R.string.developer));
        website.setText(getString(R.string.website));
        email.setText(getString(R.string.email));

        //make links clickable
        Linkify.addLinks(website, Linkify.ALL);
        Linkify.addLinks(email, Linkify.ALL);

        Button premiumButton = (Button) rootView.findViewById(R.id.premiumButton);
        premiumButton.setOnClickListener(new SyncClickListener(this));
        // The check runs on every view creation, so a premium user sees the toast each time this
        // screen is built.
        if (AppSettings.getInstance().isPremium()) {
            premiumButton.setVisibility(View.GONE);
            AppUtils.showToast(getActivity(), 
                getActivity().getString(R.string.toast_premium_access_is_activated));
        } else {
            premiumButton.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

}
