package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.service.H5Service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the framework context: holds the services by interface name and follows the
 * activities of the process, so the top activity and the running app are known.
 */
public class MicroApplicationContext {
    private final Map<String, Object> services = new HashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final MicroApplication topApplication = new MicroApplication(this);

    void attach(Application app) {
        // Only H5Service is registered, so any other interface name gives null, unlike the
        // framework, which registers its many services.
        services.put(H5Service.class.getName(), new H5Service());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activities.add(activity);
            }

            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        });
    }

    public Object findServiceByInterface(String name) {
        return services.get(name);
    }

    public Application getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public WeakReference<Activity> getTopActivity() {
        return new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
    }

    public MicroApplication getTopApplication() {
        return topApplication;
    }

    /**
     * Always one fixed app, as getTopApplication, where the framework returns the top of its
     * running-app stack.
     */
    public MicroApplication findTopRunningApp() {
        return topApplication;
    }

    /** Leaves the running app: every activity of the app's container is finished. */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity instanceof com.alipay.mobile.nebulacore.ui.H5Activity) {
                activity.finish();
            }
        }
    }
}
