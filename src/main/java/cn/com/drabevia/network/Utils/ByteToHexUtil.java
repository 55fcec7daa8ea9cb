/*
 * Converts a byte array into lowercase hexadecimal text, two digits per byte; an empty array gives
 * an empty string.
 */
package cn.com.drabevia.network.Utils;

public class ByteToHexUtil {
    public ByteToHexUtil() {
    }

    public static String fromByteToHex(byte[] b) {
        StringBuilder sbr = new StringBuilder();
        byte[] bytes = b;
        int length = b.length;

        for(int index = 0; index < length; ++index) {
            byte bs = bytes[index];
            // Masking with 255 turns a negative byte such as -1 into 255, giving "ff"; a one-digit
            // value gets a leading zero, so 10 becomes "0a".
            int i = bs & 255;
            if (Integer.toHexString(i).length() == 1) {
                sbr.append(0);
                sbr.append(Integer.toHexString(i));
            } else {
                sbr.append(Integer.toHexString(i));
            }
        }

        return sbr.toString();
    }
}
