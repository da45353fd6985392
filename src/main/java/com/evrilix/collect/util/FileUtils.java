/*
 * Reads files as text and converts audio data between files and Base64 text. convertFileToString
 * and convertStringToFile are inverses using Base64.DEFAULT. Both report failure through their
 * return value, "" or null, rather than by throwing. Size constants give byte counts for KB, MB
 * and GB.
 */
package com.evrilix.collect.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

public class FileUtils {
    /**
     * The stream is closed in finally even if decoding fails; an IOException from opening or
     * reading reaches the caller.
     */
    public static String readFileToString(File file, String encoding) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return IOUtils.toString(in, encoding);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /*
    Converts the recorded audio file to string.
     */
    public static String convertFileToString(String outputFile) {
        File file = new File(outputFile);
        // Any failure returns "", the same result as an empty file.
        String encodedString = "";
        try {
            byte[] audioBytes = org.apache.commons.io.FileUtils.readFileToByteArray(file);
            // Base64.DEFAULT breaks the output into lines, which decode accepts again.
            encodedString = Base64.encodeToString(audioBytes, Base64.DEFAULT);

            Utils.logDebugMessage("~~~~~~~~ Encoded: ", encodedString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /*
    Converts the received string to audio file.
     */
    public static File convertStringToFile(String encodedString, String outputFile) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, caught below as null.
            byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
            Utils.logDebugMessage("~~~~~~~~ Decoded: ", Arrays.toString(data));
            File file = new File(outputFile);
            // An existing file at this path is overwritten.
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(data);
                os.flush();
            } finally {
                // Closing in finally releases the file even when write throws.
                os.close();
            }
            Utils.logDebugMessage("~~~~~~~~ Encoded 1: ", file.toString());
            return file;
        } catch (Exception e) {
            Utils.logDebugMessage("error in audio file", e.toString());
            return null;
        }
    }

    public static final long ONE_KB = 1024;
    /**
     * ONE_MB is 1,048,576 and ONE_GB 1,073,741,824, both within long range.
     */
    public static final long ONE_MB = ONE_KB * ONE_KB;
    public static final long ONE_GB = ONE_KB * ONE_MB;
}
