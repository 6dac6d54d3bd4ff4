// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: signs a request by
// adding headers to it before it is sent.
package com.sea_monster.network;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

public interface AuthType {
	void signRequest(HttpRequest httpRequest, List<NameValuePair> nameValuePairs)
			throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException;
}
