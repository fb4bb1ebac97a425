/* Stand-in for Fabric (not served; its service is gone). Keeps the kits it was started with. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /**
     * Starts no kit; the real call initializes each given kit.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null)
            singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }

    public abstract static class Kit {
    }
}
