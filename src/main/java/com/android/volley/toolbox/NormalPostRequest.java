/*
 * Sends a Volley POST whose form fields are the map given to the constructor, and turns the reply
 * body into a JSONObject for the listener. Volley reads the fields through getParams when it
 * builds the body. parseNetworkResponse decodes the bytes with the charset named in the response
 * headers, or UTF-8 if none is named. A decoding error or a JSON error becomes a ParseError for
 * the error listener instead.
 */
package com.android.volley.toolbox;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * 表单方式POST参数（UTF-8），响应体解析成JSONObject
 */
public class NormalPostRequest extends Request<JSONObject> {

	private final Map<String, String> mMap;
	private final Listener<JSONObject> mListener;

	public NormalPostRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener,
			Map<String, String> map) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The cache headers let Volley cache this result; Volley then passes the parsed object
			// to deliverResponse.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
