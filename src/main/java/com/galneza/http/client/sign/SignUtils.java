/*
 * Builds the signed form string. The test server checks it by recomputing md5 over the text before
 * the last &sign= plus the nonce and key.
 */
package com.galneza.http.client.sign;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名串：参数按键排序为 k=v&amp;...（值做URL编码），后接 &amp;sign=MD5(参数串 + nonce + key)
 */
public class SignUtils {
    public static String sign(HashMap<String, Object> params, String key, String nonce) {
        StringBuilder query = new StringBuilder();
        try {
            // TreeMap sorts the keys in String order, so the signature does not depend on
            // HashMap's iteration order; a null key throws here.
            for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as the text null, and the hash covers the encoded text.
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // With empty params the result is just &sign= followed by md5(nonce + key).
        return query + "&sign=" + md5(query + nonce + key);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the 16 bytes as a positive number, and %032x puts back any
            // leading zeros the number drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
