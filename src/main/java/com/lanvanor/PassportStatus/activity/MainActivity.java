/*
 * Builds the main screen from two fragments, starts the recommended-app download and sends Back to
 * RecomendedAppsDialog. The confirmed flag in PreferenceHelper, which onResume reads, is how the
 * dialog's answer reaches this screen.
 */
package com.lanvanor.PassportStatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvanor.PassportStatus.R;

import unnamed.PreferenceHelper;

/**
 * The main screen: the voter-detail list above the disclaimer page. Back asks in
 * RecomendedAppsDialog; once the user has confirmed there, this screen finishes.
 */
public class MainActivity extends AppCompatActivity {

    private PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferenceHelper = new PreferenceHelper(this);

        // The fragment manager restores added fragments when the activity is re-created, so adding
        // them only on a fresh start keeps one of each.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.voterDetailContainer, new VoterDetailFragment())
                    .add(R.id.disclaimerContainer, new DisclaimerFragment())
                    .commit();
        }

        RecomendedAppsActivity.loadApps();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, RecomendedAppsDialog.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before finishing keeps the next launch of this screen from closing at
        // once.
        if (preferenceHelper.getBoolean(preferenceHelper.confirmedKey)) {
            preferenceHelper.putBoolean(preferenceHelper.confirmedKey, false);
            finish();
        }
    }
}
