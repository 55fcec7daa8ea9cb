package cn.com.drabedor.commonlib.netutil.manager;

import android.app.Application;

/**
 * Process-wide holder of the Application that the network utilities read; init runs in the
 * Application's onCreate.
 */
public class NetworkManager {
    private static volatile NetworkManager instance;
    private Application application;

    public static NetworkManager getDefault() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
