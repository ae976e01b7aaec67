package com.ralnomex.util.https;

import com.ralnomex.util.http.JSONParser;

import java.io.IOException;

import org.json.JSONStringer;

// The client for https URLs; it POSTs the JSON and gives back {status code as text, body}.
public class RestClient {

	private static RestClient instance;

	public static synchronized RestClient getInstance() {
		if (instance == null)
			instance = new RestClient();
		return instance;
	}

	public String[] sendPostReq(String url, JSONStringer json) throws IOException {
		return new JSONParser().sendPostReq(url, json.toString());
	}
}
