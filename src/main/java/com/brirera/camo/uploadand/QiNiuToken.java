package com.brirera.camo.uploadand;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a Qiniu upload token for the configured bucket, valid for one hour. The keys and the
 * bucket are the constants below unless the system properties qiniu.accessKey, qiniu.secretKey
 * and qiniu.bucket are set.
 */
public class QiNiuToken {
    public static final String ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
    public static final String SECRET_KEY = "YOUR_QINIU_SECRET_KEY";
    public static final String BUCKET = "YOUR_QINIU_BUCKET";

    private static final int EXPIRES_SECONDS = 3600;

    /**
     * accessKey:urlsafeBase64(HMAC-SHA1(secretKey, encodedPutPolicy)):encodedPutPolicy, where
     * encodedPutPolicy is the url-safe Base64 of {"scope":bucket,"deadline":unix time}.
     */
    public static String getToken() {
        // The properties are read on every call, so a change applies to the next token.
        String accessKey = System.getProperty("qiniu.accessKey", ACCESS_KEY);
        String secretKey = System.getProperty("qiniu.secretKey", SECRET_KEY);
        String bucket = System.getProperty("qiniu.bucket", BUCKET);
        try {
            JSONObject putPolicy = new JSONObject();
            putPolicy.put("scope", bucket);
            // The deadline is in Unix seconds, so the milliseconds are divided first. At 1000000 s
            // now it is 1003600.
            putPolicy.put("deadline", System.currentTimeMillis() / 1000 + EXPIRES_SECONDS);
            String encodedPutPolicy = urlSafeBase64(putPolicy.toString().getBytes("UTF-8"));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            // The signature covers the encoded policy text, not the raw JSON. The same string must
            // be both signed and sent.
            String encodedSign = urlSafeBase64(mac.doFinal(encodedPutPolicy.getBytes("UTF-8")));
            return accessKey + ":" + encodedSign + ":" + encodedPutPolicy;
        } catch (JSONException | UnsupportedEncodingException | GeneralSecurityException e) {
            // Any failure is rethrown unchecked, so a caller gets either a whole token or an
            // exception, never part of one.
            throw new IllegalStateException("cannot make the Qiniu upload token", e);
        }
    }

    private static String urlSafeBase64(byte[] data) {
        // Both the policy and the signature use this form, with no padding changes and no line
        // breaks.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
