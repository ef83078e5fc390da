// Stand-in for Fabric (not served by Maven Central): starts the kits handed to it, nothing more.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;

    public static Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
