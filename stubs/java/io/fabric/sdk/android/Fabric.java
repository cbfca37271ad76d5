// Stand-in for Fabric (io.fabric.sdk.android): starting the kits only logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "with " + Arrays.toString(kits) + " for " + context);
    }
}
