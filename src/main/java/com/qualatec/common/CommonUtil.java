/*
 * Static helpers for the pay code that keep no state between calls: UI and resource lookups on a
 * Context, result delivery through a Handler, and parsing and RSA signature checking of pay texts.
 */
package com.qualatec.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtil {

    public static ProgressDialog showProgress(Context context, CharSequence title,
            CharSequence message, boolean cancelable) {
        // The true argument makes the dialog indeterminate, so it shows a spinner instead of a
        // progress bar; cancelable decides whether Back can close it.
        return ProgressDialog.show(context, title, message, true, cancelable);
    }

    // A finished pay has no context left, and gets no text
    public static String getResString(Context context, String name) {
        if (context == null)
            return null;
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException instead of returning null.
        return context.getString(context.getResources().getIdentifier(name,
                "string", context.getPackageName()));
    }

    // A finished pay has no handler left, and gets no result
    public static void sendResult(Handler handler, int resultCode, String message) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(resultCode, message));
    }

    // Each "key=value" piece becomes one field; values such as signatures may hold "=" too
    public static JSONObject splitToJson(String text, String separator) throws JSONException {
        JSONObject json = new JSONObject();
        // Example: "a=1&sign=x==" with separator "&" gives {"a":"1","sign":"x=="}. Pattern.quote
        // makes a separator such as "|" split literally, a piece with no "=" is skipped, and a
        // repeated key keeps its last value.
        for (String piece : text.split(Pattern.quote(separator))) {
            int equals = piece.indexOf('=');
            if (equals >= 0)
                json.put(piece.substring(0, equals), piece.substring(equals + 1));
        }
        return json;
    }

    public static boolean verifySign(String content, String sign, String publicKey) {
        try {
            // publicKey must be Base64 of an X.509 SubjectPublicKeyInfo key; the signature is
            // checked as SHA1withRSA over the UTF-8 bytes of content.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("utf-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        }
        catch (Exception e) {
            // Bad Base64, a bad key, a null argument or a wrong signature all give the same false.
            return false;
        }
    }
}
