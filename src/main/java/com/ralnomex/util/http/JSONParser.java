/*
 * Sends one blocking POST per call with the JSON as its UTF-8 body and reads the whole reply into
 * text, so it must run off the main thread. Error statuses also return normally, so callers check
 * element 0.
 */
package com.ralnomex.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

	// POSTs the JSON and gives back {status code as text, body}.
	public String[] sendPostReq(String url, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// From status 400 up, the body comes from the error stream; when there is none, the
			// body is empty, e.g. {"500", ""}.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			return new String[] { String.valueOf(code), body.toString("UTF-8") };
		} finally {
			// This runs even when writing or reading throws; the IOException still reaches the
			// caller.
			connection.disconnect();
		}
	}
}
