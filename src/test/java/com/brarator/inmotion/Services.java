package com.brarator.inmotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Plays the system's part for the services a call starts: creates and starts them, destroys stopped ones. */
public final class Services {
    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

    private Services() {
    }

    /**
     * Starts what was asked to start, destroys what was asked to stop (by stopService or stopSelf);
     * returns the classes of the services it created. Another app's service (one bound to, such as
     * the store's) is that app's to run.
     */
    public static List<String> sync() {
        List<String> created = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (!app.getPackageName().equals(next.getComponent().getPackageName())) {
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = find(type);
                if (service == null) {
                    service = Robolectric.buildService(type, next).create();
                    running.add(service);
                    created.add(type.getName());
                }
                service.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            stop(find(next.getComponent().getClassName()));
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(running)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                stop(service);
            }
        }
        return created;
    }

    /** The running service of this class, or null. */
    public static <T extends Service> T running(Class<T> type) {
        ServiceController<? extends Service> service = find(type);
        return service == null ? null : type.cast(service.get());
    }

    private static ServiceController<? extends Service> find(Class<?> type) {
        return find(type.getName());
    }

    private static ServiceController<? extends Service> find(String className) {
        for (ServiceController<? extends Service> service : running) {
            if (service.get().getClass().getName().equals(className)) {
                return service;
            }
        }
        return null;
    }

    private static void stop(ServiceController<? extends Service> service) {
        if (service != null && running.remove(service)) {
            service.destroy();
        }
    }
}
