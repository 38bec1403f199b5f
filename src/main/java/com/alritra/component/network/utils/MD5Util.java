/*
 * Hashes a string to its MD5 digest in hex.
 */
package com.alritra.component.network.utils;

import com.alritra.component.device.DeviceUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 32 lowercase hex chars of the MD5 of the UTF-8 bytes.
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            // toString(16) drops leading zeros (a digest starting 0x0a gives 31 digits), which is
            // why the value passes through fillMD5 before it is returned.
            return DeviceUtils.fillMD5(new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
