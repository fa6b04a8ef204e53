package com.garvabex.parents.httpserver;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** I6 and K3: a project file posted to the IDE's local server goes to OSS (the stand-in, with STS credentials) and is saved as homework. */
public class I6UploadServerTest extends AppTestBase {

    @Test
    public void postedProjectBecomesHomework() throws Exception {
        String token = TestLogin.login();
        String uid = String.valueOf(UserManager.Companion.getInstance().getUserId());
        // Takes the third chapter (index 2) of unit 1011; a reply with fewer than three chapters
        // makes getJSONObject throw.
        JSONObject chapter = TestLogin.call("GET", "einstein-logic/v2/chapters?unitId=1011", token, null)
                .getJSONArray("chapters").getJSONObject(2);
        JSONObject courseInfo = new JSONObject().put("chapterInfo", chapter).put("courseId", 101).put("unitId", 1011)
                .put("classId", 0).put("unitSequence", 1).put("courseLevel", 1).put("courseName", "c")
                .put("unitName", "u").put("subjectId", 1);
        HttpServer.Companion.getInstance().startServer();
        int port = HttpServer.Companion.getDEFAULT_PORT();
        // The server's reply to the POST is the literal text "ok", checked before any homework
        // exists.
        assertEquals("ok", postFile(port, courseInfo.toString(), "project.sb3", "SB3DATA"));
        // Each round idles the main looper, allowing up to 30 s for the upload and save.
        Idle.until(() -> {
            JSONObject s = StubHost.state();
            JSONArray hw = s.optJSONObject("homeworks").optJSONArray(uid);
            return hw != null && hw.length() > 0;
        }, 30_000);
        // The homework's address opens the object the upload stored.
        String url = StubHost.state().getJSONObject("homeworks").getJSONArray(uid).getJSONObject(0).getString("url");
        // Stripping the host leaves a path that StubHost.get prefixes with the host again: host +
        // "a/b" is fetched as get("a/b").
        assertTrue(url, url.startsWith(StubHost.host()));
        assertEquals("SB3DATA", StubHost.get(url.substring(StubHost.host().length())));
        assertNotReachableFromOutside(port);
        HttpServer.Companion.getInstance().stopServer();
    }

    /** The server answers this machine only: no other local address reaches it. */
    private static void assertNotReachableFromOutside(int port) throws Exception {
        // Probes every address of every interface; loopback and link-local addresses are skipped.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a.isLoopbackAddress() || a.isLinkLocalAddress()) continue;
                try (Socket s = new Socket()) {
                    // The 1 s timeout also ends in IOException, so an address that drops packets
                    // counts as not reachable.
                    s.connect(new InetSocketAddress(a, port), 1000);
                    fail("the upload server answers on " + a);
                } catch (java.io.IOException expected) {
                    // refused: bound to loopback only
                }
            }
        }
    }

    private static String postFile(int port, String courseInfo, String name, String data) throws Exception {
        String b = "----t5boundary";
        // Each part is a boundary line, headers, a blank line and the value, all ending in CRLF;
        // the last boundary carries a trailing "--".
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"courseInfo\"\r\n\r\n" + courseInfo + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n" + data + "\r\n--" + b + "--\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on a status of 400 or above, so an error reply fails the test
        // instead of returning its text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

}
