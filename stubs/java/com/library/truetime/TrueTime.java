// Stand-in for the TrueTime network-time library (it asks an NTP server, which is not reached
// here). build()...initialize() records the settings and marks the clock initialised; now()
// always gives the device clock.
package com.library.truetime;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static volatile boolean initialized;
    private String ntpHost;
    private boolean loggingEnabled;
    private int connectionTimeout;

    private TrueTime() {
    }

    public static TrueTime build() {
        return new TrueTime();
    }

    public TrueTime withNtpHost(String host) {
        ntpHost = host;
        return this;
    }

    public TrueTime withLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
        return this;
    }

    public TrueTime withConnectionTimeout(int millis) {
        connectionTimeout = millis;
        return this;
    }

    /** No server is asked: the device clock is taken as the true time. */
    public void initialize() throws IOException {
        if (ntpHost == null || ntpHost.isEmpty()) {
            throw new IOException("no NTP host");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        return new Date();
    }
}
