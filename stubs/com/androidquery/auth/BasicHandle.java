/*
 * Stand-in for AQuery's BasicHandle (com.androidquery.auth.BasicHandle is not in the served
 * android-query 0.25.9): an account handle that sends HTTP basic authentication with each request.
 */
package com.androidquery.auth;

import android.util.Base64;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.apache.http.HttpRequest;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class BasicHandle extends AccountHandle {

    private final String username;
    private final String password;

    public BasicHandle(String username, String password) {
        this.username = username;
        this.password = password;
    }

    private String header() {
        byte[] credentials = (username + ":" + password).getBytes(StandardCharsets.UTF_8);
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }

    /** The credentials are known up front, so no sign-in step is needed. */
    @Override
    public boolean authenticated() {
        return true;
    }

    /** Never needed: authenticated() is always true. */
    @Override
    protected void auth() {
    }

    @Override
    public boolean expired(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        return false;
    }

    @Override
    public boolean reauth(AbstractAjaxCallback<?, ?> cb) {
        return false;
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpRequest request) {
        request.addHeader("Authorization", header());
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpURLConnection conn) {
        conn.setRequestProperty("Authorization", header());
    }
}
