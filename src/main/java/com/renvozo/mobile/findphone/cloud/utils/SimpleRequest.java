/*
 * Sends form-encoded POSTs and query-string GETs over HttpURLConnection, each opened through open
 * with 15-second timeouts, the cookies as one header and redirects turned off. Any 3xx reply is
 * raised as RedirectException carrying its Location. A POST body that parses as JSON is checked
 * for the captcha and expired-token error codes, which become their own exceptions. Other POST
 * replies, error statuses included, return as a StringContent with lower-cased headers, and a GET
 * returns its live stream as StreamContent.
 */
package com.renvozo.mobile.findphone.cloud.utils;

import com.renvozo.mobile.findphone.exception.AccessTokenTimeoutException;
import com.renvozo.mobile.findphone.exception.GetGraphAuthCodeException;
import com.renvozo.mobile.findphone.exception.RedirectException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form-encoded HTTP requests to the cloud. The captcha and expired-token error codes come back as
 * exceptions; every other reply, errors included, comes back as the body for the caller to read.
 */
public final class SimpleRequest {

    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static class StringContent {
        private final String mBody;
        private final Map<String, String> mHeaders;

        StringContent(String body, Map<String, String> headers) {
            mBody = body;
            mHeaders = headers;
        }

        public String getBody() {
            return mBody;
        }

        public String getHeader(String name) {
            // Names are stored lower-cased, so the lookup lower-cases too; a header sent several
            // times keeps only its first value.
            return mHeaders.get(name.toLowerCase());
        }

        @Override
        public String toString() {
            return mBody;
        }
    }

    public static class StreamContent {
        private final InputStream mStream;

        StreamContent(InputStream stream) {
            mStream = stream;
        }

        public InputStream getStream() {
            return mStream;
        }
    }

    /**
     * With readBody false the body is still read, since checkError needs it, but an empty string
     * is returned in its place; headers come back either way.
     */
    public static StringContent postAsString(String url, Map<String, String> params, Map<String, String> cookies,
            boolean readBody) throws IOException, GetGraphAuthCodeException, AccessTokenTimeoutException,
            RedirectException {
        HttpURLConnection conn = open(url, cookies);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // The output stream is closed before any response is read, so the whole form is sent
        // first.
        OutputStream out = conn.getOutputStream();
        try {
            out.write(encode(params).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        try {
            checkRedirect(conn);
            // From status 400 up the error stream is read, so the server's JSON error still
            // reaches checkError and the caller; with no stream the body is "".
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : readAll(in);
            checkError(body);
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection files the status line under a null key, which is skipped here.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            return new StringContent(readBody ? body : "", headers);
        } finally {
            // Runs on every path, after the body and headers are fully read.
            conn.disconnect();
        }
    }

    public static StreamContent getAsStream(String url, Map<String, String> params, Map<String, String> cookies)
            throws IOException, RedirectException {
        String query = encode(params);
        HttpURLConnection conn = open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, cookies);
        checkRedirect(conn);
        if (conn.getResponseCode() >= 400) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        // The connection stays open here; closing the returned stream is left to the caller.
        return new StreamContent(conn.getInputStream());
    }

    private static HttpURLConnection open(String url, Map<String, String> cookies) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Redirects are not followed, so checkRedirect sees the 3xx itself and hands its Location
        // to the caller.
        conn.setInstanceFollowRedirects(false);
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                // Pairs are joined in the map's order without encoding, e.g. {a=1, b=2} gives
                // "a=1; b=2".
                sb.append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            conn.setRequestProperty("Cookie", sb.toString());
        }
        return conn;
    }

    private static void checkRedirect(HttpURLConnection conn) throws IOException, RedirectException {
        // On a fresh GET connection this first call to getResponseCode is what sends the request.
        int code = conn.getResponseCode();
        if (code >= 300 && code < 400) {
            throw new RedirectException(conn.getHeaderField("Location"));
        }
    }

    private static void checkError(String body) throws GetGraphAuthCodeException, AccessTokenTimeoutException {
        JSONObject o;
        try {
            o = new JSONObject(body);
        } catch (JSONException e) {
            // Bodies that are not a JSON object, "" included, are left for the caller to read.
            return;
        }
        // A missing error_code comes back as an empty string from optString.
        String code = o.optString("error_code");
        if (Constants.ERROR_NEED_GRACH_AUTH_CODE.equals(code)
                || Constants.ERROR_NEED_GRACH_AUTH_CODE_FOR_SPITE.equals(code)) {
            throw new GetGraphAuthCodeException(o.optString("error"), code);
        }
        if (Constants.ERROR_ACCESSTOKEN_TIME_OUT.equals(code)) {
            throw new AccessTokenTimeoutException(o.optString("error"));
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Params with a null value are left out entirely, not sent empty.
                if (param.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, e.g. {"a b"="x&y"} gives "a+b=x%26y".
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // reads still decodes as one.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
