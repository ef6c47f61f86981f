/*
 * Decoding accepts wrapped standard Base64; encoding gives one line with no newlines.
 */
package com.qualatec.securitypay.alipay;

import android.util.Base64;

final class Base64Util {

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
