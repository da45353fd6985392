/*
 * Reads /proc/meminfo line by line and returns the digits of the MemTotal entry, or "" when the
 * file cannot be read or has no such line.
 */
package com.evrilix.collect.util;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtils {

    private static final String TAG = MemoryUtils.class.getSimpleName();

    // total memory in kB, from the MemTotal line of /proc/meminfo
    public static String getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // Removing every non-digit turns "MemTotal: 2048000 kB" into "2048000".
                        return line.replaceAll("[^0-9]", "");
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "getTotalMemory: " + e.toString());
        }
        return "";
    }
}
