// Stand-in for the Adjust SDK's configuration (see Adjust.java).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    OnSessionTrackingSucceededListener sessionListener;
    boolean sendInBackground;
    LogLevel logLevel = LogLevel.INFO;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        sessionListener = listener;
    }

    /**
     * Unread in this stub; the Adjust SDK then also sends tracking in background.
     */
    public void setSendInBackground(boolean enabled) {
        sendInBackground = enabled;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
