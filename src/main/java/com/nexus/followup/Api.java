/*
 * Wraps one JSON request to the merchant backend. The base URL and bearer token come from the
 * shared preferences, and the body is sent as UTF-8 JSON. Any status outside 2xx becomes an
 * exception with the message "HTTP <code>", which callers match on. An empty reply is returned as
 * an empty JSONObject.
 */
package com.nexus.followup;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** JSON calls to the merchant backend at the stored base, with the device's bearer token. */
final class Api {
    private Api() {}

    static JSONObject call(Context context, String method, String path, JSONObject body)
            throws Exception {
        SharedPreferences prefs = Store.prefs(context);
        // When no base is stored, "" has no scheme, so the check below throws before any
        // connection is made.
        String base = prefs.getString("base", "");
        if (!"https".equals(URI.create(base).getScheme())) {
            throw new Exception("Only HTTPS server URLs are allowed");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // The read timeout adds one second per "wait" second to the 15 s base, so a sync with
            // wait 10 may read for 25 s.
            connection.setConnectTimeout(15_000);
            // A sync may be held by the server for "wait" seconds before it answers.
            connection.setReadTimeout(15_000 + 1000 * body.optInt("wait", 0));
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            String token = prefs.getString("token", "");
            // The Authorization header is left off while no token is stored.
            if (!token.isEmpty()) connection.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // The message format "HTTP 401" is relied on by PhoneService to tell revoked tokens
            // from other failures.
            if (code < 200 || code > 299) throw new Exception("HTTP " + code);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // The loop ends when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            String text = answer.toString("UTF-8").trim();
            // A blank or whitespace-only reply yields an empty object instead of a JSON parse
            // error.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }
}
