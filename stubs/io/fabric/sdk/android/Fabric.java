// Stand-in for the crash-reporting start (its SDK is not served here): it only logs the start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "started with " + kits.length + " kit(s)");
    }
}
