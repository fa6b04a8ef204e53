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

    public static void point(Context context) {
        // the app's host setting is joined to the stand-in in the backend stand-in issue
    }
}
