/*
 * Requests a token for a user by posting userId, name and portraitUri to a given URL through the
 * shared NetworkManager, parsing the reply into TokenBean with Gson. Each request is signed by
 * mAuthType, which adds App-Key, Nonce, Timestamp and Signature headers. The signature is
 * EncodesUtil.hexSHA1 over the app secret, nonce and timestamp joined together. loginToken starts
 * the call asynchronously and returns the request, and the result reaches the ApiCallback.
 */
package com.elnotra.jingying.utils;

import android.content.Context;

import com.elnotra.jingying.app.Constants;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;
import com.sea_monster.network.ApiReqeust;
import com.sea_monster.network.AuthType;
import com.sea_monster.network.BaseApi;
import com.sea_monster.network.NetworkManager;

import io.rong.app.model.TokenBean;
import io.rong.app.parser.GsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 封装的获取token的方法
 *
 */
public class RongRunApiCall extends BaseApi {

    /**
     * Reads the clock each time it signs, so every signature carries the time of that signing.
     */
    AuthType mAuthType = new AuthType() {
        @Override
        public void signRequest(HttpRequest httpRequest, List<NameValuePair> nameValuePairs) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

            // Whole seconds since the epoch, e.g. 1234567890123 ms becomes "1234567890".
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

            // Signs with the same nonce and timestamp strings that go into the headers below, so
            // the signature matches the values actually sent.
            String signal = RongRunApiCall.signal("1001", timestamp);
            httpRequest.addHeader("App-Key", Constants.rongAppKey);
            httpRequest.addHeader("Nonce", "1001");
            httpRequest.addHeader("Timestamp", timestamp);
            httpRequest.addHeader("Signature", signal);
        }
    };


    public RongRunApiCall(Context context) {
        super(NetworkManager.getInstance(), context);
    }

    public AbstractHttpRequest<TokenBean> loginToken(String url, String userId, String name, String portraitUri, ApiCallback<TokenBean> apiCallback) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        nameValuePairs.add(new BasicNameValuePair("name", name));
        nameValuePairs.add(new BasicNameValuePair("portraitUri", portraitUri));

        // 2: POST
        ApiReqeust<TokenBean> tokenRequest = new DefaultApiReqeust<TokenBean>(2, URI.create(url), nameValuePairs,
                apiCallback);

        // Binds the TokenBean parser and the signing scheme, then queues the request on the shared
        // NetworkManager and returns it so the caller keeps a handle to it.
        AbstractHttpRequest<TokenBean> request = tokenRequest.obtainRequest(new GsonParser(TokenBean.class), mAuthType);
        NetworkManager.getInstance().requestAsync(request);
        return request;
    }

    /**
     * Joins the parts with no separators, e.g. secret "s", nonce "1001" and timestamp "1234567890"
     * hash the string "s10011234567890".
     */
    public static String signal(String nonce, String timestamp) {

        StringBuilder sb = new StringBuilder();
        sb.append(Constants.rongAppSecret).append(nonce).append(timestamp);

        return EncodesUtil.hexSHA1(sb.toString());

    }
}
