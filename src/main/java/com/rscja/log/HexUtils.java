/*
 * Formats the first length bytes as uppercase hex, two digits per byte, returning null for a null,
 * empty or too short array.
 */
package com.rscja.log;

public class HexUtils {

    public static String toHexString(byte[] bytes, int length) {
        if ((bytes == null) || (bytes.length == 0) || (bytes.length < length)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            try {
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v);
                // Example: byte 10 gives a, padded to 0A; byte -1 masks to 255, giving FF.
                if (hv.length() == 1) {
                    hv = "0" + hv;
                }
                stringBuilder.append(hv.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }
        return stringBuilder.toString();
    }
}
