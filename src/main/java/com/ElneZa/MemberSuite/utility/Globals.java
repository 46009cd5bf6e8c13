package com.ElneZa.MemberSuite.utility;

import java.io.File;

/**
 * App-wide settings that MosaicApplication fills at start: the log folder and whether debug logging is on.
 */
public class Globals {
    public static String APP_NAME = "MemberSuite";
    public static String APP_VERSION = "";
    public static String FOLDER_NAME = "";
    public static File FOLDER_MAIN_DIR;
    public static boolean DEBUG = false;
}
