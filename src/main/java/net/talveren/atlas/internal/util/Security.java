/*
 * Helpers for signing requests: a random nonce, and an HMAC-SHA1 signature encoded as Base64.
 */
package net.talveren.atlas.internal.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Security {
    /**
     * A fresh nonce: a random UUID as hex.
     */
    public static String randomString() {
        // Removing the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * HMAC-SHA1 of the UTF-8 data, Base64 without line breaks.
     */
    public static String HMACSHA1Base64String(String data, String key) throws InvalidKeyException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // An empty key makes SecretKeySpec throw IllegalArgumentException; a key Mac rejects
            // surfaces as the checked InvalidKeyException.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // With no line breaks the value fits in one HTTP header, and it matches the output of
            // java.util.Base64's basic encoder, which the request test uses.
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
