// Stand-in for the Adjust SDK (attribution and event tracking), which no registry here serves:
// only the members the app calls. Nothing is sent anywhere; a session hands the app a device id.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Adjust {
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** A resumed app starts a session; its success carries the device's Adjust id. */
    public static void onResume() {
        if (config == null || config.sessionListener == null) return;
        String androidId = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "/" + config.appToken;
        AdjustSessionSuccess success = new AdjustSessionSuccess();
        success.adid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        config.sessionListener.onFinishedSessionTrackingSucceeded(success);
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        log("event " + event.eventToken + " " + event.partnerParameters);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        log("deep link " + url);
    }

    private static void log(String message) {
        if (config != null && config.logLevel != LogLevel.SUPRESS) Log.d("Adjust", message);
    }
}
