/*
 * Directory name constants for video compression: an app folder name plus slash-wrapped Videos and
 * Temp subpaths.
 */
package com.fenravan.commonusedclasses;

public class Config {
    public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "fenravan";
    public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR = "/Videos/";
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";
}
