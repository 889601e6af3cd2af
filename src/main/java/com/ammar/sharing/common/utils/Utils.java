package com.ammar.sharing.common.utils;

import android.content.res.Resources;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.Set;

public final class Utils {
    /**
     * Drawing formats whose MIME type lies outside image/.
     */
    private static final Set<String> GRAPHIC_TYPES = Set.of(
            "application/postscript", "application/illustrator", "application/vnd.visio");

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * @return the MIME type of the name's extension; when it is unknown, null if nullable is true,
     * else the wildcard type
     */
    public static String getMimeType(String name, boolean nullable) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null || nullable ? mimeType : "*/*";
    }

    public static boolean isGraphicType(String mimeType) {
        return GRAPHIC_TYPES.contains(mimeType);
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        for (; size >= 1024 && unit < units.length - 1; unit++) size /= 1024;
        return String.format(Locale.ROOT, "%.1f %s", size, units[unit]);
    }
}
