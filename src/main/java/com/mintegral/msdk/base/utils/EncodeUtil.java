/*
 * Base64-encodes a string's UTF-8 bytes on one line with no line breaks. A null value throws,
 * because getBytes is called on it.
 */
package com.mintegral.msdk.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes values for the wire: Base64, no line wrap, of the UTF-8 bytes.
 */
public class EncodeUtil {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
