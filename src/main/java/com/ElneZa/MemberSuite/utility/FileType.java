/*
 * Maps a file extension, without its dot, to a category code: document, video, audio, image or
 * UNKNOWN_TYPE. Lookup is exact and case-sensitive.
 */
package com.ElneZa.MemberSuite.utility;

import java.util.HashMap;

public class FileType {
    public static final int UNKNOWN_TYPE = -1;
    public static final int DOC_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int AUDIO_TYPE = 3;
    public static final int IMAGE_TYPE = 4;

    private static final String UNKNOWN = "unknown";
    private static final String DEFAULT = "default";

    /**
     * The 27 is only an initial capacity. The map holds more entries than that and grows as
     * needed.
     */
    private static final HashMap<String, Integer> FILE_TYPE = new HashMap<String, Integer>(27);
    static {
        FILE_TYPE.put("doc", DOC_TYPE);
        FILE_TYPE.put("docx", DOC_TYPE);
        FILE_TYPE.put("eps", DOC_TYPE);
        FILE_TYPE.put("mp4", VIDEO_TYPE);

        FILE_TYPE.put("pdf", DOC_TYPE);
        FILE_TYPE.put("potx", DOC_TYPE);
        FILE_TYPE.put("pps", DOC_TYPE);
        FILE_TYPE.put("ppsm", DOC_TYPE);
        FILE_TYPE.put("ppt", DOC_TYPE);
        FILE_TYPE.put("pptx", DOC_TYPE);
        FILE_TYPE.put("rtf", DOC_TYPE);
        FILE_TYPE.put("txt", DOC_TYPE);
        FILE_TYPE.put("xls", DOC_TYPE);
        FILE_TYPE.put("xlsx", DOC_TYPE);
        FILE_TYPE.put("zip", DOC_TYPE);

        FILE_TYPE.put("mp3", AUDIO_TYPE);

        FILE_TYPE.put("jpg", IMAGE_TYPE);
        FILE_TYPE.put("jpeg", IMAGE_TYPE);
        FILE_TYPE.put("png", IMAGE_TYPE);
        FILE_TYPE.put("gif", IMAGE_TYPE);
        FILE_TYPE.put("psd", IMAGE_TYPE);
        FILE_TYPE.put("cdr", IMAGE_TYPE);
        FILE_TYPE.put("ai", IMAGE_TYPE);
        FILE_TYPE.put("svg", IMAGE_TYPE);

        // Both sentinel keys map to UNKNOWN_TYPE, so a missing extension and an unlisted one give
        // the same result.
        FILE_TYPE.put(UNKNOWN, UNKNOWN_TYPE);
        FILE_TYPE.put(DEFAULT, UNKNOWN_TYPE);

        FILE_TYPE.put("jpe", IMAGE_TYPE);
        FILE_TYPE.put("bmp", IMAGE_TYPE);
        // Only this upper-case spelling is listed. Other upper-case extensions such as "PNG" fall
        // through to the default.
        FILE_TYPE.put("JPG", IMAGE_TYPE);

        FILE_TYPE.put("xlt", DOC_TYPE);
        FILE_TYPE.put("xlm", DOC_TYPE);
        FILE_TYPE.put("xlsm", DOC_TYPE);
        FILE_TYPE.put("ppsx", DOC_TYPE);

        FILE_TYPE.put("3gp", VIDEO_TYPE);
        FILE_TYPE.put("webm", VIDEO_TYPE);
        FILE_TYPE.put("mkv", VIDEO_TYPE);
        FILE_TYPE.put("flv", VIDEO_TYPE);
        FILE_TYPE.put("ogv", VIDEO_TYPE);
        FILE_TYPE.put("avi", VIDEO_TYPE);
        FILE_TYPE.put("wmv", VIDEO_TYPE);
        FILE_TYPE.put("mpg", VIDEO_TYPE);
        FILE_TYPE.put("mpeg", VIDEO_TYPE);
        FILE_TYPE.put("vob", VIDEO_TYPE);
        FILE_TYPE.put("svi", VIDEO_TYPE);

        FILE_TYPE.put("docm", DOC_TYPE);
        FILE_TYPE.put("dot", DOC_TYPE);
        FILE_TYPE.put("dotm", DOC_TYPE);
        FILE_TYPE.put("dotx", DOC_TYPE);
        FILE_TYPE.put("wbk", DOC_TYPE);
        FILE_TYPE.put("docb", DOC_TYPE);

        FILE_TYPE.put("m4a", AUDIO_TYPE);
        FILE_TYPE.put("flac", AUDIO_TYPE);
        FILE_TYPE.put("wav", AUDIO_TYPE);
        FILE_TYPE.put("wma", AUDIO_TYPE);
        FILE_TYPE.put("aac", AUDIO_TYPE);
    }

    /**
     * Null or empty input returns the "unknown" entry, and any key not in the table returns the
     * "default" entry. So "pdf" gives DOC_TYPE, but ".pdf" and "PDF" give -1. Map.getOrDefault
     * needs Android API 24 or later.
     */
    public static int getFileType(String ext) {
        if(CommonFunctions.HasValue(ext)){
            return FILE_TYPE.getOrDefault(ext, FILE_TYPE.get(DEFAULT));
        }else{
            return FILE_TYPE.get(UNKNOWN);
        }
    }
}
