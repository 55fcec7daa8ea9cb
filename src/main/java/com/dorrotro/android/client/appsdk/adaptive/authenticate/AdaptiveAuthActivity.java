/*
 * Shows a fragment handed over through ActivityInOutParams as this Activity's whole content. The
 * fragment is placed only on a fresh start, because after recreation the fragment manager restores
 * the one already there.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorrotro.android.client.utils.ActivityInOutParams;

/**
 * Shows, as a screen of its own, the authentication fragment that BaseAdaptiveAuthFragment.showModal
 * publishes.
 */
public class AdaptiveAuthActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the intent carries no published key, or when a result was already set for
        // this launch.
        if (savedInstanceState == null && ActivityInOutParams.onActivityCreate(this)) {
            Fragment fragment = (Fragment) ActivityInOutParams.getIncomingData(this);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
