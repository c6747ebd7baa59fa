/*
 * Holds small string helpers. xorPass XORs every character with only the first character of the
 * key, so applying it twice with the same key gives back the input. getSecretStr turns each
 * character of the time string into a running product mod 121, appends the code and returns the
 * MD5 of the result as lowercase hex.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RabbitVPNEnyUtils {

    public static String xorPass(String key, String userpass) {

        StringBuffer sb = new StringBuffer();
        // An empty key returns the input unchanged, and an empty input returns "".
        if (key.length() <= 0) {
            return userpass;
        }
        if (userpass.length() <= 0) {
            return "";
        }

        for (int i = 0; i < userpass.length(); i++) {
            sb.append((char) (userpass.charAt(i) ^ key.charAt(0)));
        }
        return sb.toString();
    }

    public static String getSecretStr(String time, int code) {
        int vTime = 1;
        String newTime = "";
        for (int i = 0; i < time.length(); i++) {
            // Example for "12": '1' (49) gives 49, then 49*50=2450 and 2450 % 121 = 30, so the
            // string so far is chars 49 and 30. Each value falls in 0..120, and once it reaches 0
            // every later char is 0.
            vTime = (vTime * time.charAt(i)) % 121;
            newTime += (char) (vTime);
        }
        newTime += Integer.toString(code);
        return getMd5(newTime);
    }

    /**
     * Same as the int overload, except the code is appended as the given string.
     */
    public static String getSecretStr(String time, String code) {
        int vTime = 1;
        String newTime = "";
        for (int i = 0; i < time.length(); i++) {
            vTime = (vTime * time.charAt(i)) % 121;
            newTime += (char) (vTime);
        }
        newTime += code;
        return getMd5(newTime);
    }


    public static String getMd5(String data) {
        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // getBytes() with no argument encodes with the platform default charset.
        byte[] digest = instance.digest(data.getBytes());
        StringBuilder sb = new StringBuilder(40);

        for (byte b : digest) {
            int v = b & 255;
            // A byte with a zero high nibble gets a leading "0", so 0x0a becomes "0a" and every
            // byte gives two digits, 32 hex chars in all.
            if (v >> 4 == 0) {
                sb.append("0");
                sb.append(Integer.toHexString(v));
            } else {
                sb.append(Integer.toHexString(v));
            }
        }

        return sb.toString();
    }
}
