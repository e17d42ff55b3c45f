package unnamed;

import java.io.File;

/**
 * File helpers for downloaded message content.
 */
public final class FileCleaner {

    /**
     * The last path segment of a URL, without query or fragment; null for a null URL, and empty
     * when the URL ends with a slash.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Deletes a file, or a folder with everything in it; a null path does nothing. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
