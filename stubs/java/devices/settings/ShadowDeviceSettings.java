package devices.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Stand-in for the device's settings (Robolectric shadows of Settings.Secure and Settings.System,
 * named in robolectric.properties): Robolectric's settings, and the device's id, ANDROID_ID (until
 * one is put), which a phone also answers where the key stood before it moved from Settings.System
 * to Settings.Secure.
 */
public class ShadowDeviceSettings {
    static final String DEVICE_ID = "5e0c9a17b3d24f68";

    @Implements(Settings.Secure.class)
    public static class SecureSettings extends ShadowSettings.ShadowSecure {
        @Implementation
        protected static String getString(ContentResolver resolver, String name) {
            String value = ShadowSettings.ShadowSecure.getString(resolver, name);
            return value == null && Settings.Secure.ANDROID_ID.equals(name) ? DEVICE_ID : value;
        }
    }

    @Implements(Settings.System.class)
    public static class SystemSettings extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
            return Settings.Secure.ANDROID_ID.equals(name) ? Settings.Secure.getString(resolver, name)
                    : ShadowSettings.ShadowSystem.getStringForUser(resolver, name, userHandle);
        }
    }
}
