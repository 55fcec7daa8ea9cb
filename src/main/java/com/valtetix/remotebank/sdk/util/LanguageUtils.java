package com.valtetix.remotebank.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the SDK's screens show: set once, applied to the application and to every
 * activity as it is created.
 */
public final class LanguageUtils {
    private static final LanguageUtils INSTANCE = new LanguageUtils();

    private Locale mLocale;

    private LanguageUtils() {
    }

    public static LanguageUtils getSharedInstance() {
        return INSTANCE;
    }

    /** recreate: whether the SDK's open activities are recreated to show it at once. */
    public void applyLanguage(Locale locale, boolean recreate) {
        mLocale = locale;
        if (ApplicationMonitor.get().getApplication() != null) {
            update(ApplicationMonitor.get().getApplication().getResources(), locale);
        }
        if (recreate) {
            for (Activity activity : ApplicationMonitor.get().getActivities()) {
                activity.recreate();
            }
        }
    }

    public void applyLanguage(Activity activity) {
        if (mLocale != null) {
            update(activity.getResources(), mLocale);
        }
    }

    public boolean isAppliedLanguage(Locale locale) {
        Locale current = mLocale != null ? mLocale : Locale.getDefault();
        return current.equals(locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
