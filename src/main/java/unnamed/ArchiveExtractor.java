package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded content archive (a zip) into a folder.
 */
public final class ArchiveExtractor {

    /**
     * Extracts every entry of the zip under dir. Entries that would land outside dir are skipped.
     * A missing or broken archive is logged and reported as false; what was unpacked stays.
     */
    public static boolean extract(File zip, String dir) {
        File root = new File(dir);
        ZipInputStream in = null;
        try {
            String rootPath = root.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zip));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    Log.w("IPM", "skipped archive entry " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("IPM", "cannot extract " + zip, e);
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
