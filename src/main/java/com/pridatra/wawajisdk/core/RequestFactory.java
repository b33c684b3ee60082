/*
 * Builds the JSON requests sent to the game room, stamping each with a fresh string id from one
 * shared counter.
 */
package com.pridatra.wawajisdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {

	/**
	 * The last id issued, shared by every request type.
	 */
	public static int requestId;

	public static JSONObject createBaseRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// At Integer.MAX_VALUE the counter resets to 0 before the increment, so ids run from 1 to
		// MAX_VALUE and then restart at 1.
		if (requestId >= Integer.MAX_VALUE) {
			requestId = 0;
		}
		requestId++;
		request.put("id", requestId + "");

		return request;
	}

	public static JSONObject createInsertCoinsRequest() throws JSONException {
		JSONObject request = createBaseRequest();
		request.put("method", "insert_coins");
		return request;
	}

	public static JSONObject createControlRequest(String direction) throws JSONException {
		JSONObject request = createBaseRequest();
		request.put("method", "control");
		JSONObject params = new JSONObject();
		params.put("operation", direction);
		request.putOpt("params", params);
		return request;
	}

	public static JSONObject createStartQueueRequest() throws JSONException {
		JSONObject request = createBaseRequest();
		request.put("method", "start_queue");
		return request;
	}
}
