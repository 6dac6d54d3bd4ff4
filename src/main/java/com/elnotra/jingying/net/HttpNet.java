/*
 * Funnels every Volley request the app builds into one shared request queue. The GET and POST
 * overloads differ only in the request type they accept, and each just enqueues it, so the HTTP
 * method comes from how the request itself was constructed.
 */
package com.elnotra.jingying.net;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elnotra.jingying.app.App;

public class HttpNet{
	/**
	 * Created when the class is first loaded, so App.getContext() must already return a usable
	 * context by then; all six overloads add to this same queue.
	 */
	static RequestQueue requestQueue = Volley.newRequestQueue(App.getContext()); 
	
	public static void startGet(StringRequest request){
		requestQueue.add(request);
	}
	public static void startGet(JsonObjectRequest request){
		requestQueue.add(request);
	}
	public static void startGet(JsonArrayRequest request){
		requestQueue.add(request);
	}
	public static void startPost(JsonArrayRequest request){
		requestQueue.add(request);
	}
	public static void startPost(JsonObjectRequest request){
		requestQueue.add(request);
	}
	public static void startPost(NormalPostRequest request){
		requestQueue.add(request);
	}
}
