package com.taltator.airisdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSAUtils {

    /**
     * SHA256withRSA signature of the UTF-8 content, Base64 without line breaks. The key is the
     * Base64 text of a PKCS#8 RSA private key. A key that does not parse gives "" (logged).
     */
    public static String rsaSignature(String privateKeyText, String content) {
        try {
            byte[] keyBytes = Base64.decode(privateKeyText, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("rsaSignature: " + e);
            return "";
        }
    }
}
