package com.fbgraph.api;

import com.web.json.JsonClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Graph API client library, which no registry serves: the Graph API's JSON object for a query
 * such as "me/home?access_token=...".
 */
public class GraphClient {

	public JSONObject fetch(String query) throws JSONException {
		return new JsonClient().getJson("https://graph.facebook.com/" + query);
	}
}
