package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvania.kmsshared.KMSApplication;

/**
 * Builds the paths and command strings used to start the native scan library and reach it over a
 * filesystem socket under the app's files directory.
 */
public final class ScanCommandConfig implements Settings2 {
    private String libDir;
    private String scanCommand;
    private String systemInfo;
    private String testPortPath;

    public ScanCommandConfig(Context context) {
        StringBuilder sb = new StringBuilder();
        ApplicationInfo ai = null;
        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For a files directory of /data/data/pkg/files this gives /data/data/pkg/files/testport.
        sb.append(context.getFilesDir().getAbsolutePath()).append("/").append("testport");
        this.testPortPath = sb.toString();
        // ai stays null if the package lookup failed, so this line would then throw
        // NullPointerException.
        this.libDir = ai.dataDir + "/lib";
        sb.delete(0, sb.length());

        // Full launch line: library path, library directory, socket path, then the system details
        // appended below.
        sb.append(this.libDir).append("/").append("libscan_kavd.so").append(" ").append(this.libDir)
                .append(" ").append(this.testPortPath);
        // systemInfo is taken from the builder here, so the builder must hold the full launch line
        // before this call.
        appendSystemInfo(sb);
        // Clearing after appendSystemInfo is safe because systemInfo already holds its own String
        // copy.
        sb.delete(0, sb.length());
        // scanCommand holds only the library path, without arguments.
        this.scanCommand = sb.append(this.libDir).append("/").append("libscan_kavd.so").toString();
    }

    @Override
    public final String getPath() {
        return this.testPortPath;
    }

    @Override
    public final String getLaunchCommand() {
        return systemInfo;
    }

    @Override
    public final String getExecutablePath() {
        return scanCommand;
    }

    /**
     * Appends Android release, device identifier and SDK level, space separated, and stores the
     * whole builder text in systemInfo.
     */
    private void appendSystemInfo(StringBuilder paramStringBuilder) {
        systemInfo = paramStringBuilder.append(" ")
                .append(Build.VERSION.RELEASE)
                .append(" ")
                .append(AppUtils.getDeviceIdentifier(KMSApplication.appContext))
                .append(" ").append(Build.VERSION.SDK_INT).toString();
    }

    /**
     * Replaces the executable path and rebuilds systemInfo with the same argument order the
     * constructor uses.
     */
    @Override
    public final void setPath(String paramString) {
        this.scanCommand = paramString;
        StringBuilder sb = new StringBuilder(this.scanCommand);
        sb.append(" ").append(this.libDir).append(" ").append(this.testPortPath);
        appendSystemInfo(sb);
    }
}
