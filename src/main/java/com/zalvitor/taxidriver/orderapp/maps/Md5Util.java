/*
 * Produces lowercase hex MD5 digests, plus a salted variant that hashes the value wrapped between
 * the MD5 hex of two fixed strings.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import androidx.annotation.NonNull;

import common.util.log.AppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    @NonNull
    public static String md5Hex(final String message) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(message.getBytes());
        final byte[] digest = md.digest();
        final StringBuilder hexString = new StringBuilder();
        for (final byte b : digest) {
            // Masking with 0xff avoids negative values and %02x keeps leading zeros, so each
            // digest is 32 characters.
            hexString.append(String.format("%02x", b & 0xff));
        }
        return hexString.toString();
    }

    public static String hashWithSalt(String value) {
        String hash = "";
        try {
            hash = md5Hex(md5Hex("SALT_PREFIX")+value+md5Hex("SALT_SUFFIX"));
        } catch (NoSuchAlgorithmException e) {
            AppLog.logException(e, "eee");
        }
        return hash;
    }
}
