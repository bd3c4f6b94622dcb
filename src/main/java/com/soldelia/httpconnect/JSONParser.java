/*
 * Performs one blocking HTTP request with HttpURLConnection and reads the whole reply into a
 * JSONObject. Any failure along the way, from the URL and connection through writing, reading and
 * parsing, is logged and turned into a null return, so callers must check for null.
 */
package com.soldelia.httpconnect;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    /**
     * POST sends params as a JSON body, GET sends none. Returns the reply parsed, or null when the
     * request or the parse fails.
     */
    public JSONObject makeHttpRequest(String url, String method, JSONObject params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Only the exact string "POST" writes a body. A null params here throws inside the try
            // and so also ends in null.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(params.toString().getBytes("UTF-8"));
                out.close();
            }
            // A response status of 400 or above makes getInputStream throw, so error replies come
            // back as null rather than as parsed JSON.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads up to 4 KB at a time until end of stream; a 10,000-byte reply takes reads of
            // 4096, 4096 and 1808 bytes.
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();
            // A reply that is empty or is not a JSON object throws JSONException here, which the
            // catch below turns into null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSON Parser", "Error with " + url + ": " + e);
            return null;
        }
    }
}
