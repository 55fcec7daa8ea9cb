/*
 * Host activity that creates a Fragment from a Class passed in the intent, gives it the bundle
 * extra as arguments, and shows it in fl_placeholder. A later intent replaces that fragment. When
 * the fragment is a WebFragment, back first walks its WebView history. startLocation saves
 * latitude, longitude and a geocoded address into SessionController. It uses the last known fix,
 * or else listens for updates, and the listener is removed in onDestroy.
 */
package com.valtetix.remotebank.sdk.ui.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.ui.video.fragment.WebFragment;
import com.valtetix.remotebank.sdk.util.AndroidLocation;
import com.valtetix.remotebank.sdk.util.BusinessActivityHelper;
import com.valtetix.remotebank.sdk.util.FragmentSwitchUtils;
import com.valtetix.remotebank.sdk.util.StatusBarTextUtils;
import com.valtetix.remotebank.sdk.util.StatusBarUtils;

import java.io.Serializable;
import java.util.List;

public final class ContentActivity extends AppCompatActivity {
    public LocationManager mLocationManager;
    /**
     * Set by startLocation, which prefers the network provider over GPS. It stays null if neither
     * is enabled.
     */
    public String mProvider;
    public String address;

    /**
     * The fragment now shown. onNewIntent overwrites it, with null if the new intent carries no
     * usable fragment class.
     */
    public Fragment fragment;
    public static final String TAG = "ContentActivity";
    public static final String ARG_FRAGMENT_CLASS = "fragment_class";
    public static final String ARG_FRAGMENT_BUNDLE = "fragment_bundle";
    /**
     * The tag returned when the first fragment was added. It stays empty when the launching intent
     * held no usable fragment, and then onNewIntent never replaces anything.
     */
    public String fragmentId = "";

    /**
     * 请注意：传递的fragment的class必须有一个空构造函数
     *
     * @param intent 携带Fragment的Class对象的Intent
     * @return 目标Fragment
     */
    private Fragment instanceFragment(Intent intent) {
        Fragment fragment;
        Serializable serializable = intent.getSerializableExtra(ARG_FRAGMENT_CLASS);
        // Returns null when the extra is missing, is not a Class, or names a class that is not a
        // Fragment. It also returns null when the class cannot be instantiated, for example
        // because it is abstract or has no accessible no-argument constructor.
        if (serializable instanceof Class) {
            Class<?> fragmentClass = (Class<?>) serializable;
            try {
                Object object = fragmentClass.newInstance();
                if (object instanceof Fragment) {
                    fragment = (Fragment) object;
                } else {
                    return null;
                }
            } catch (IllegalAccessException | InstantiationException e) {
                return null;
            }
        } else {
            return null;
        }

        return fragment;
    }

    private Fragment makeFragment(Intent intent) {
        Fragment fragment = instanceFragment(intent);
        if (fragment != null) {
            // The arguments are null when the intent has no ARG_FRAGMENT_BUNDLE extra.
            fragment.setArguments(intent.getBundleExtra(ARG_FRAGMENT_BUNDLE));
        }

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        VideoBankClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web history first. Only when the WebView is missing or has no
        // history does the activity handle back itself.
        if (fragment instanceof WebFragment) {
            WebView webView = ((WebFragment) fragment).getWebView();
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        StatusBarTextUtils.setStatusBarDarkTextColor(getWindow(), true);
        setContentView(R.layout.activity_content);
        // Registration depends on this extra, but onDestroy always calls removeContentActivity.
        boolean isBusiness = getIntent().getBooleanExtra("isBusiness", false);
        if(isBusiness){
            BusinessActivityHelper.getInstance().addContentActivity(this);
        }
        fragment = makeFragment(getIntent());
        if (fragment != null) {
            fragmentId = FragmentSwitchUtils.addFragment(R.id.fl_placeholder, fragment, getSupportFragmentManager(), true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If this yields null, the field still becomes null, so back press then uses the default
        // handling.
        fragment = makeFragment(intent);
        if (fragment != null) {
            // Replacement needs a non-empty fragmentId, the tag the first fragment was added under.
            if (!TextUtils.isEmpty(fragmentId)) {
                FragmentSwitchUtils.replaceFragment(R.id.fl_placeholder, getSupportFragmentManager(), fragmentId, true, fragment);
            }
        }
    }

    public LocationListener locationListener = new LocationListener() {
        // Makes the same SessionController updates as the cached-fix path in startLocation.
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                SessionController sessionController = SessionController.getSharedInstance();
                // Coordinates are stored as strings through concatenation, for example a latitude
                // of 31.2 becomes "31.2".
                sessionController.setLat(location.getLatitude() + "");
                sessionController.setLong(location.getLongitude() + "");
                address = AndroidLocation.getAddress(ContentActivity.this, location);
                sessionController.setAddress(address);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @SuppressLint("MissingPermission")
    public void startLocation() {

        //1.获取位置管理器
        mLocationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //2.获取位置提供者
        List<String> providers = mLocationManager.getProviders(true);

        // Example: with enabled providers [gps, network], network is chosen.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            mProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            mProvider = LocationManager.GPS_PROVIDER;
        }

        if (mProvider != null) {
            //3.获取上次的位置
            Location location = mLocationManager.getLastKnownLocation(mProvider);
            // A cached fix is used immediately, and updates are requested only when none exists.
            // Those updates go through locationListener, so each new fix overwrites the session
            // values.
            if (location != null) {
                SessionController sessionController = SessionController.getSharedInstance();
                sessionController.setLat(location.getLatitude() + "");
                sessionController.setLong(location.getLongitude() + "");
                address = AndroidLocation.getAddress(this, location);
                sessionController.setAddress(address);
            } else {
                // 监视地理位置变化，第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
                mLocationManager.requestLocationUpdates(mProvider, 3000, 1, locationListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs whether or not onCreate registered this activity.
        BusinessActivityHelper.getInstance().removeContentActivity(this);
        if (mLocationManager != null) {
            // Stops the listener that requestLocationUpdates registered, which otherwise keeps
            // referencing this activity after it is destroyed.
            mLocationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
