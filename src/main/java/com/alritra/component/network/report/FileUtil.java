/*
 * File helpers for reports: read a whole file as text, or delete a file.
 */
package com.alritra.component.network.report;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * The file's text (UTF-8); null if it cannot be read.
     */
    public static String readFile2String(File file) {
        try {
            // All bytes are read at once, so the whole file must fit in memory.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only a regular file is deleted; a missing path or a directory gives false.
        return file.isFile() && file.delete();
    }
}
