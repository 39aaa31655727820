/*
 * Computes a file's MD5 as uppercase hex by streaming it through 1 KB reads. Any failure, such as
 * a missing file, returns null instead of throwing, and the stream is closed in every case.
 */
package com.dorlabex.loveromance.droid.sound;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileChecksum {

    public static String computeFileMd5(String file) {
        String result = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = in.read(buffer);
                // A read of zero bytes is skipped, and the loop ends only on -1.
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            }
            result = toHex(complete.digest());
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and the leading '1' is dropped. 0x0A becomes
            // "10a" and then "0a", so every byte gives two characters.
            str += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return str.toUpperCase();
    }
}
