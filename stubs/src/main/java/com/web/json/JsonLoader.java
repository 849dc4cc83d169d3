package com.web.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JSON loader library, which no registry serves: the JSON object at a URL.
 */
public class JsonLoader {

	public JSONObject load(String url) throws JSONException {
		return new JsonClient().getJson(url);
	}
}
