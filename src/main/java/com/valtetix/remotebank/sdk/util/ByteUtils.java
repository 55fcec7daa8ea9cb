/*
 * Writes a byte array to a file path, copying it through a 1024-byte buffer; an existing file at
 * that path is overwritten.
 */
package com.valtetix.remotebank.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteUtils {

    public static void writeBytesToFile(byte[] bytes, String path) {
        try (FileOutputStream fos = new FileOutputStream(path);
                InputStream is = new ByteArrayInputStream(bytes)) {
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
