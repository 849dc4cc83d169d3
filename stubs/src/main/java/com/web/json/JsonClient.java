package com.web.json;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JSON client library, which no registry serves: fetches a URL and parses its JSON object.
 */
public class JsonClient {

	/** The JSON object at url; a URL that can't be read throws too. */
	public JSONObject getJson(String url) throws JSONException {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONException("can't read " + url + ": " + e);
		}
	}
}
