/*
 * An okhttp interceptor that passes each call to okhttp's HttpLoggingInterceptor, which formats
 * the request and response and hands every line to the Logger given here.
 */
package com.valtetix.remotebank.sdk.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs the SDK's HTTP calls through the given logger; the work is okhttp's logging interceptor's.
 */
public final class ClientHttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final HttpLoggingInterceptor delegate;

    public ClientHttpLoggingInterceptor(final Logger logger) {
        // Adapts okhttp's logger interface to this class's own Logger.
        delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                logger.log(message);
            }
        });
    }

    public ClientHttpLoggingInterceptor setLevel(Level level) {
        // Mapped by name, so each constant of Level must match one in
        // HttpLoggingInterceptor.Level; NONE, BASIC, HEADERS and BODY all do.
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
