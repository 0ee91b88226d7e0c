package com.cyvetec.iloyalty.util;

public class ByteUtils {

    /**
     * Convert Byte[] to int.
     * @param data the data to be converted.
     * @return the converted integer.
     */
    public static int bytesToInt(byte[] data) {
        // Big-endian: {0x01, 0x02} gives 258. The mask stops negative bytes from sign-extending.
        int value = 0;
        for (int i = 0; i < data.length; i++) {
            int shift = (data.length - i - 1) * 8;
            value += (data[i] & 0x000000FF) << shift;
        }

        return value;
    }

    public static byte[] intToBytes(int value, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Big-endian, e.g. intToBytes(258, 2) gives {0x01, 0x02}. The cast keeps only the low
            // byte of each shift.
            result[i] = (byte)(value >>> (length - i - 1) * 8);
        }

        return result;
    }


    /**
     * Convert Byte[] to hex string.
     * @param buffer the data to be converted.
     * @return the hex string.
     */
    public static String bytesToHex(byte[] buffer) {
        StringBuffer h = new StringBuffer(buffer.length * 2);
        String s;

        for (int i = 0; i < buffer.length; i++) {

            s = Integer.toHexString(buffer[i] & 0xFF);
            // Pads values below 0x10, so every byte gives exactly two characters.
            if (s.length() < 2) {
                h.append('0');
            }
            h.append(s);
        }
        String hex = h.toString().toUpperCase();
        return hex;
    }

}
