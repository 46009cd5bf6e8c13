/*
 * Maps a file extension to the drawable resource id of its icon, using the same case-sensitive
 * keys as FileType, and tests whether an extension names a common raster image. Unlike FileType,
 * the unknown and default entries point to different drawables.
 */
package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.R;

import java.util.HashMap;

public class FileTypeIcon {
    private static final String UNKNOWN = "unknown";
    private static final String DEFAULT = "default";

    /**
     * Values are R.drawable ids, looked up by exact key, so casing matters.
     */
    private static final HashMap<String, Integer> FILE_TYPE = new HashMap<String, Integer>(27);
    static {
        FILE_TYPE.put("doc", R.drawable.ic_doc);
        FILE_TYPE.put("docx", R.drawable.ic_docx);
        FILE_TYPE.put("eps", R.drawable.ic_eps);
        FILE_TYPE.put("mp4", R.drawable.ic_video_file);
        FILE_TYPE.put("pdf", R.drawable.ic_pdf_icon);
        FILE_TYPE.put("potx", R.drawable.ic_potx);
        FILE_TYPE.put("pps", R.drawable.ic_pps);
        FILE_TYPE.put("ppsm", R.drawable.ic_ppsm);
        FILE_TYPE.put("ppt", R.drawable.ic_ppt_file);
        FILE_TYPE.put("pptx", R.drawable.ic_pptx);
        FILE_TYPE.put("rtf", R.drawable.ic_rtf_file);
        FILE_TYPE.put("txt", R.drawable.ic_txt);
        FILE_TYPE.put("xls", R.drawable.ic_xls);
        FILE_TYPE.put("xlsx", R.drawable.ic_xlsx);
        FILE_TYPE.put("zip", R.drawable.ic_zip);
        FILE_TYPE.put("mp3", R.drawable.ic_music_file);
        FILE_TYPE.put("jpg", R.drawable.ic_jpg_file);
        FILE_TYPE.put("jpeg", R.drawable.ic_jpeg);
        FILE_TYPE.put("png", R.drawable.ic_png);
        FILE_TYPE.put("gif", R.drawable.ic_gif_file);
        FILE_TYPE.put("psd", R.drawable.ic_psd_file);
        FILE_TYPE.put("cdr", R.drawable.ic_cdr_file);
        FILE_TYPE.put("ai", R.drawable.ic_ai_file);
        FILE_TYPE.put("svg", R.drawable.ic_svg_file);
        FILE_TYPE.put(UNKNOWN, R.drawable.ic_unknown_file);
        FILE_TYPE.put(DEFAULT, R.drawable.ic_default_file);

        // Several extensions reuse another format's icon; for example, bmp and jpe share ic_jpeg.
        FILE_TYPE.put("jpe", R.drawable.ic_jpeg);
        FILE_TYPE.put("bmp", R.drawable.ic_jpeg);
        FILE_TYPE.put("JPG", R.drawable.ic_jpg_file);

        FILE_TYPE.put("xlt", R.drawable.ic_xls);
        FILE_TYPE.put("xlm", R.drawable.ic_xls);
        FILE_TYPE.put("xlsm", R.drawable.ic_xlsx);
        FILE_TYPE.put("ppsx", R.drawable.ic_ppt_file);

        FILE_TYPE.put("3gp", R.drawable.ic_video_file);
        FILE_TYPE.put("webm", R.drawable.ic_video_file);
        FILE_TYPE.put("mkv", R.drawable.ic_video_file);
        FILE_TYPE.put("flv", R.drawable.ic_video_file);
        FILE_TYPE.put("ogv", R.drawable.ic_video_file);
        FILE_TYPE.put("avi", R.drawable.ic_video_file);
        FILE_TYPE.put("wmv", R.drawable.ic_video_file);
        FILE_TYPE.put("mpg", R.drawable.ic_video_file);
        FILE_TYPE.put("mpeg", R.drawable.ic_video_file);
        FILE_TYPE.put("vob", R.drawable.ic_video_file);
        FILE_TYPE.put("svi", R.drawable.ic_video_file);

        FILE_TYPE.put("docm", R.drawable.ic_doc);
        FILE_TYPE.put("dot", R.drawable.ic_doc);
        FILE_TYPE.put("dotm", R.drawable.ic_doc);
        FILE_TYPE.put("dotx", R.drawable.ic_doc);
        FILE_TYPE.put("wbk", R.drawable.ic_doc);
        FILE_TYPE.put("docb", R.drawable.ic_doc);

        FILE_TYPE.put("m4a", R.drawable.ic_music_file);
        FILE_TYPE.put("flac", R.drawable.ic_music_file);
        FILE_TYPE.put("wav", R.drawable.ic_music_file);
        FILE_TYPE.put("wma", R.drawable.ic_music_file);
        FILE_TYPE.put("aac", R.drawable.ic_music_file);
    }

    /**
     * Returns a drawable id, not a colour. "pdf" gives ic_pdf_icon, "PDF" or "exe" give
     * ic_default_file, and null or empty give ic_unknown_file.
     */
    public static int getColor(String ext) {
        if(CommonFunctions.HasValue(ext)){
            return FILE_TYPE.getOrDefault(ext, FILE_TYPE.get(DEFAULT));
        }else{
            return FILE_TYPE.get(UNKNOWN);
        }
    }

    /**
     * Case-insensitive, unlike the table, and covers only jpg, jpeg, jpe, png, gif and bmp. svg,
     * psd, cdr and ai get image icons above but return false here. ext must not be null.
     */
    public static boolean isImageFile(String ext) {
        if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp")){
            return true;
        }else{
            return false;
        }
    }

}
