package devices.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.List;

/**
 * Stand-in for the Play Store app (com.android.vending), the host that answers Google Play's
 * install-referrer client through its bound service GetInstallReferrerService. A Robolectric shadow
 * of the device's package manager, named in robolectric.properties: when the setting
 * store.referrer (a system property) names a referrer, the store is on the device when an app
 * looks for that service, and binding to it gives a service that answers that referrer for this
 * install (clicked a minute before the install began, at that moment; no instant app). Unset,
 * the device has no store.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPlayStore extends ShadowApplicationPackageManager {
    private static final String STORE = "com.android.vending";

    @Implementation
    @Override
    protected List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        String referrer = System.getProperty("store.referrer");
        ComponentName service = intent.getComponent();
        if (referrer != null && service != null && STORE.equals(service.getPackageName())) {
            PackageInfo store = new PackageInfo();
            store.packageName = STORE;
            store.versionCode = 80837300;
            store.applicationInfo = new ApplicationInfo();
            store.applicationInfo.packageName = STORE;
            installPackage(store);
            addServiceIfNotPresent(service);
            addIntentFilterForService(service, new IntentFilter(intent.getAction()));
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, service, new ReferrerService(referrer, System.currentTimeMillis() / 1000));
        }
        return super.queryIntentServices(intent, flags);
    }

    /** The store's referrer service. */
    private static class ReferrerService extends IGetInstallReferrerService.Stub {
        private final String referrer;
        private final long installBegin;

        ReferrerService(String referrer, long installBegin) {
            this.referrer = referrer;
            this.installBegin = installBegin;
        }

        /** getInstallReferrer: the referrer details of the package asking. */
        @Override
        public Bundle c(Bundle request) {
            Bundle details = new Bundle();
            details.putString("install_referrer", referrer);
            details.putLong("referrer_click_timestamp_seconds", installBegin - 60);
            details.putLong("install_begin_timestamp_seconds", installBegin);
            details.putBoolean("google_play_instant", false);
            return details;
        }
    }
}
