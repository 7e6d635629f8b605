/*
 * Sets the layout through the BaseActivity constructor, then in initViews fills the version line
 * from the package manager's record of this app.
 */
package com.free.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.free.base.BaseActivity;
import com.free.base.R;

/**
 * About screen opened from the settings: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    public AboutUsActivity() {
        super(R.layout.activity_about_us);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void initViews() {
        // If the app's own package info cannot be read, the empty string is formatted into
        // R.string.about_version in place of a version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
