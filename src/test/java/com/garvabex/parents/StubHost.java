package com.garvabex.parents;

import android.content.Context;

/**
 * Points the app at the backend stand-in (stubs/server) before it makes a call: the host comes from
 * -Dstub.host (the pom sets it), written where the app reads its API host setting.
 */
public final class StubHost {
    private StubHost() {
    }

    public static String host() {
        return System.getProperty("stub.host", "http://127.0.0.1:8766/");
    }

    /** The debug host setting (Constants reads "api_host_end" from the app's preference file). */
    public static void point(Context context) {
        context.getSharedPreferences("pelvibex_project_file", Context.MODE_PRIVATE).edit()
                .putString("api_host_end", host()).commit();
    }
}
