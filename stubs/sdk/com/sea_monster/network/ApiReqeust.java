// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: what to ask (method,
// URI, form parameters) and whom to answer; obtainRequest adds how to read and sign it.
package com.sea_monster.network;

import com.sea_monster.network.parser.IEntityParser;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class ApiReqeust<T extends Serializable> {

	public static final int GET = 1;
	public static final int POST = 2;

	final int mMethod;
	final URI mUri;
	final List<NameValuePair> mParams;
	final ApiCallback<T> mCallback;

	protected ApiReqeust(int method, URI uri, List<NameValuePair> params, ApiCallback<T> callback) {
		mMethod = method;
		mUri = uri;
		mParams = params;
		mCallback = callback;
	}

	public AbstractHttpRequest<T> obtainRequest(IEntityParser<T> parser, AuthType authType) {
		return new AbstractHttpRequest<T>(mMethod, mUri, mParams, mCallback, parser, authType);
	}
}
