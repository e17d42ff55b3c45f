package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class StoragePaths {
    private static File cachedDir;

    /**
     * Returns the file for the given path inside the "ipm" directory,
     * or the directory itself when the path is empty.
     *
     * @param context - context
     * @param path    - relative file path
     * @return resolved file
     */
    public static File resolveFile(Context context, String path) {
        // The directory is looked up once and reused for all later calls, whatever context is
        // passed then.
        if (cachedDir == null)
            cachedDir = context.getDir("ipm", 0);

        // An empty or null path returns the directory itself; any other path is joined with "/"
        // and may contain subdirectories.
        if (!TextUtils.isEmpty(path))
            return new File(cachedDir.getAbsolutePath() + "/" + path);
        else
            return cachedDir;
    }


    /**
     * Unlike resolveFile, these look up the directory on each call rather than using the cached
     * one.
     */
    static File newsFile(Context context) {
        return new File(context.getDir("ipm", 0), "current_news.dat");
    }

    static File queueFile(Context context) {
        return new File(context.getDir("ipm", 0), "IPM_QUEUE.dat");
    }
}
