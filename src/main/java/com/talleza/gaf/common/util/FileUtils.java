/*
 * Reads and writes whole text files as UTF-8. writeFile reports failure with an IOException, while
 * readFile returns null for a missing, non-regular or unreadable file.
 */
package com.talleza.gaf.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Writes the text as UTF-8, replacing the file and making its folders.
     */
    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates missing parent folders first. A folder that already exists is not an error; only
        // a failed mkdirs is.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // try-with-resources closes the stream even when the write fails. FileOutputStream
        // truncates an existing file, which gives the replace.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The file's text, or null when it is missing or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length when the read starts.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read call may return fewer bytes than asked for, so it loops until the
            // buffer is full.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // A -1 result means the file ended early, for example because it shrank after
                // length() was read. Only the bytes actually read are decoded below.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error gives null, the same result as a missing file, so callers cannot tell
            // the two apart.
            return null;
        }
    }
}
