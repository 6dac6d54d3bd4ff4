// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: one request ready to
// send. execute sends it with HttpURLConnection: POST (method 2) as a UTF-8 url-encoded form, any other
// method as a GET with the parameters in the query. The headers are those AuthType.signRequest put on
// an org.apache.http request, used here only to carry them. A non-2xx status is a failure.
package com.sea_monster.network;

import com.sea_monster.network.parser.IEntityParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

public class AbstractHttpRequest<T> {

	private final int mMethod;
	private final URI mUri;
	private final List<NameValuePair> mParams;
	private final ApiCallback<T> mCallback;
	private final IEntityParser<T> mParser;
	private final AuthType mAuthType;

	AbstractHttpRequest(int method, URI uri, List<NameValuePair> params, ApiCallback<T> callback,
			IEntityParser<T> parser, AuthType authType) {
		mMethod = method;
		mUri = uri;
		mParams = params != null ? params : new ArrayList<NameValuePair>();
		mCallback = callback;
		mParser = parser;
		mAuthType = authType;
	}

	ApiCallback<T> getCallback() {
		return mCallback;
	}

	/** Sends the request on the calling thread and parses the answer. */
	T execute() throws BaseException {
		boolean post = mMethod == ApiReqeust.POST;
		HttpRequestBase carrier = post ? new HttpPost(mUri) : new HttpGet(mUri);
		try {
			if (mAuthType != null) {
				mAuthType.signRequest(carrier, mParams);
			}
		} catch (Exception e) {
			throw new BaseException("Signing failed: " + e, e);
		}
		String form = URLEncodedUtils.format(mParams, "UTF-8");
		HttpURLConnection conn = null;
		try {
			String url = mUri.toString();
			if (!post && form.length() > 0) {
				url += (mUri.getRawQuery() == null ? "?" : "&") + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			for (Header header : carrier.getAllHeaders()) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (post) {
				byte[] body = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String answer = in == null ? "" : read(in);
			if (status < 200 || status >= 300) {
				throw new BaseException("HTTP " + status + ": " + answer);
			}
			return mParser.parse(answer);
		} catch (IOException e) {
			throw new BaseException("Request failed: " + e, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
