package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.List;

/**
 * The app's file provider (authorities "<package>.provider" and "com.fra.provider", paths in
 * res/xml/provider_paths.xml). Besides androidx's getUriForFile it maps a content Uri it gave out
 * back to its file (getFileForUri).
 */
public class FileProvider extends androidx.core.content.FileProvider {
    private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

    /**
     * The file behind a content Uri of this provider, or null when the Uri names no known root.
     */
    public static File getFileForUri(Context context, String authority, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return null;
        File root = getRoot(context, authority, segments.get(0));
        if (root == null) return null;
        String rest = uri.getEncodedPath().substring(segments.get(0).length() + 2);
        return new File(root, Uri.decode(rest));
    }

    private static File getRoot(Context context, String authority, String name) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) return null;
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA)) {
            if (parser == null) return null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG || !name.equals(parser.getAttributeValue(null, "name"))) continue;
                String path = parser.getAttributeValue(null, "path");
                File base = baseDir(context, parser.getName());
                if (base == null) return null;
                return path == null || path.equals(".") ? base : new File(base, path);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
    }
}
