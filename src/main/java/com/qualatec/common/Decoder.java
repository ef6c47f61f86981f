package com.qualatec.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Decoder {

    // The pay server sends its message as Base64 of UTF-8 text
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
