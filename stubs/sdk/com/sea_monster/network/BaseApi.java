// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: the base of an API
// class, whose DefaultApiReqeust describes one call.
package com.sea_monster.network;

import android.content.Context;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

public class BaseApi {

	protected final NetworkManager mNetworkManager;
	protected final Context mContext;

	public BaseApi(NetworkManager networkManager, Context context) {
		mNetworkManager = networkManager;
		mContext = context;
	}

	protected class DefaultApiReqeust<T extends Serializable> extends ApiReqeust<T> {

		public DefaultApiReqeust(int method, URI uri, List<NameValuePair> params, ApiCallback<T> callback) {
			super(method, uri, params, callback);
		}
	}
}
