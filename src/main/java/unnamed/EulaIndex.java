/*
 * Reads an integer from the first line of an asset and caches it in static fields for the rest of
 * the process.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EulaIndex {
    private static final String EULA_INDEX_FILE = "kts_eula.index";
    private static int eulaIndex;
    private static boolean loaded;

    /**
     * Get EULA index saved in assets
     */
    public static int getEulaIndex(Context context) {
        // Fast path without the lock; the second check inside the lock stops two threads from both
        // reading the asset.
        if (loaded) {
            return eulaIndex;
        }
        synchronized (EulaIndex.class) {
            if (loaded) {
                return eulaIndex;
            }
            try {
                InputStream input = context.getAssets().open(EULA_INDEX_FILE);
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                eulaIndex = Integer.valueOf(reader.readLine());
                loaded = true;
                return eulaIndex;
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return eulaIndex;
    }
}
