/*
 * Fetches an image on a background thread, buffering the whole body in memory before decoding it,
 * and compresses bitmaps into files on another background task; each task hands its outcome to a
 * listener from onPostExecute. A failed download leaves an ImageError in the task, which the
 * callback passes to onError, so a null Bitmap always comes with a reason. The downloader holds
 * one listener for all its downloads, while writeToDisk is static and takes its listener per call.
 */
package com.fenravan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image off the main thread and writes bitmaps to files; every result is reported on the
 * main thread.
 */
public class BasicImageDownloader {

    private final OnImageLoaderListener mImageLoaderListener;

    public BasicImageDownloader(OnImageLoaderListener listener) {
        this.mImageLoaderListener = listener;
    }

    public interface OnImageLoaderListener {
        void onError(ImageError error);

        void onProgressChange(int percent);

        void onComplete(Bitmap result);
    }

    public interface OnBitmapSaveListener {
        void onBitmapSaved();

        void onBitmapSaveError(ImageError error);
    }

    /**
     * Fetches and decodes the image; with displayProgress the listener also hears the percentage read
     * (when the server tells the length).
     */
    public void download(final String imageUrl, final boolean displayProgress) {
        new AsyncTask<Void, Integer, Bitmap>() {
            // Set in doInBackground and read in onPostExecute, which AsyncTask runs after it; it
            // stays null only when a bitmap was decoded.
            private ImageError error;

            @Override
            protected Bitmap doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    int length = connection.getContentLength();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream is = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = is.read(buffer)) != -1) {
                            bytes.write(buffer, 0, read);
                            if (displayProgress && length > 0) {
                                // The 100L keeps the product in long so bodies over about 21 MB
                                // don't overflow int; e.g. 8192 bytes read of 20000 gives 819200 /
                                // 20000 = 40 percent, rounded down. An unknown length (-1)
                                // publishes nothing.
                                publishProgress((int) (bytes.size() * 100L / length));
                            }
                        }
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                    // decodeByteArray returns null for bytes it can't decode, which would
                    // otherwise reach onPostExecute with no error set.
                    if (bitmap == null) {
                        error = new ImageError("not an image: " + imageUrl);
                    }
                    return bitmap;
                } catch (IOException e) {
                    error = new ImageError(e);
                    return null;
                } finally {
                    // Runs on success and failure alike, so the connection is released even when
                    // reading throws.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                mImageLoaderListener.onProgressChange(values[0]);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result == null) {
                    mImageLoaderListener.onError(error);
                } else {
                    mImageLoaderListener.onComplete(result);
                }
            }
        }.execute();
    }

    /**
     * Compresses the bitmap into imageFile (its folders are made); an existing file is kept, and reported
     * as an error, unless shouldOverwrite.
     */
    public static void writeToDisk(final File imageFile, final Bitmap image, final OnBitmapSaveListener listener,
                                   final Bitmap.CompressFormat format, final boolean shouldOverwrite) {
        new AsyncTask<Void, Void, ImageError>() {
            @Override
            protected ImageError doInBackground(Void... params) {
                // Checked before the stream is opened, because opening an existing file would
                // truncate it.
                if (imageFile.exists() && !shouldOverwrite) {
                    return new ImageError("file already exists: " + imageFile);
                }
                // A bare file name has no parent. If the folders can't be made, opening the stream
                // throws and that IOException is reported instead.
                File parent = imageFile.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(imageFile)) {
                    // Quality 100 is the best for lossy formats and PNG ignores it; compress
                    // returns false when it can't write the bitmap in the format.
                    if (!image.compress(format, 100, out)) {
                        return new ImageError("could not compress the image");
                    }
                    return null;
                } catch (IOException e) {
                    return new ImageError(e);
                }
            }

            @Override
            protected void onPostExecute(ImageError error) {
                if (error == null) {
                    listener.onBitmapSaved();
                } else {
                    listener.onBitmapSaveError(error);
                }
            }
        }.execute();
    }

    /**
     * Extends Throwable so one type carries both plain messages and wrapped IOExceptions to the
     * listeners; it is only passed on here, never thrown.
     */
    public static class ImageError extends Throwable {
        public ImageError(String message) {
            super(message);
        }

        public ImageError(Throwable cause) {
            super(cause);
        }
    }
}
