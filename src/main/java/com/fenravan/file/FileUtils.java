/*
 * Streams the content behind a Uri into a named file, in 8 KB chunks. The temp folder is created
 * on demand. On an IOException, a partial copy is deleted rather than left behind.
 */
package com.fenravan.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.fenravan.commonusedclasses.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies picked content into the app's temp folder, <external storage>/fenravan/Temp/.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Returns the copy, named displayName; when the copy fails the returned file does not exist.
     */
    public static File saveTempFile(String displayName, Context context, Uri uri) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                Config.VIDEO_COMPRESSOR_APPLICATION_DIR_NAME + Config.VIDEO_COMPRESSOR_TEMP_DIR);
        // The result of mkdirs is ignored; if the folder still does not exist, FileOutputStream
        // throws, and the catch below handles it.
        folder.mkdirs();
        File tempFile = new File(folder, displayName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, and only the bytes read are written,
            // because the last chunk is usually shorter than the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveTempFile: " + e);
            tempFile.delete();
        }
        return tempFile;
    }
}
