package com.garvabex.parents;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Points the app at the backend stand-in (stubs/server) and talks to it the way a person at the
 * server would (reading the SMS code it "sent", its state). The host comes from -Dstub.host (the pom
 * sets it); the server is started once per JVM when nothing answers there, and stopped at exit.
 */
public final class StubHost {
    private static Process server;

    private StubHost() {
    }

    public static String host() {
        return System.getProperty("stub.host", "http://127.0.0.1:8766/");
    }

    /** The debug host setting (Constants reads "api_host_end" from the app's preference file). */
    public static void point(Context context) {
        start();
        context.getSharedPreferences("pelvibex_project_file", Context.MODE_PRIVATE).edit()
                .putString("api_host_end", host()).commit();
    }

    public static synchronized void start() {
        if (server != null || answers()) return;
        try {
            URL url = new URL(host());
            server = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(),
                    "--port", String.valueOf(url.getPort()))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    private static boolean answers() {
        try {
            get("__stub/state");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** GET a stand-in path (no leading slash) and return the body. */
    public static String get(String path) throws Exception {
        return call("GET", path, null, null);
    }

    /** The stand-in's whole state (its __stub/state data). */
    public static JSONObject state() {
        try {
            return new JSONObject(get("__stub/state")).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** POST a JSON body to a stand-in path and return the body. */
    public static String post(String path, String json) throws Exception {
        return call("POST", path, null, json);
    }

    /** Sends a request to a stand-in path (token, when given, as the Authorization header) and returns the body. */
    public static String call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host() + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(2000);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
