package com.evvania.kmsdaemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.photo.CameraPreview;
import com.evvania.antivirus.AvApplicationsMonitor;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Reports;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import unnamed.AppBlocker;
import unnamed.BlockPageProvider;
import unnamed.BrowserBlocker;
import unnamed.CellEventListener;
import unnamed.CellPhoneMonitor;
import unnamed.LogcatMonitor;
import unnamed.StreamUtils;

public class KMSDaemon extends Service implements BlockPageProvider {
    private IBinder binder = new Binder(this);
    private AppBlocker notifier;
    private AvApplicationsMonitor monitor;
    private CellPhoneMonitor storage;
    private BrowserBlocker urlFilter;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        storage = new CellPhoneMonitor(context);
        monitor = new AvApplicationsMonitor(context);
        urlFilter = new BrowserBlocker(this, this, 2);
        urlFilter.setBlockedMask(UrlCategory.PHISHING.getMask() | UrlCategory.MALWARE.getMask());
        notifier = new AppBlocker(context);
        LogcatMonitor.addListener(notifier);
    }

    @Override
    public void onDestroy() {
        LogcatMonitor.removeListener(notifier);
        monitor.release();
        super.onDestroy();
    }

    public final void notifyBlocked(String name) {
        notifier.removeBlocked(name);
    }

    public final void enableUrlFilter() {
        urlFilter.setEnabled(true);
    }

    public final void disableUrlFilter() {
        urlFilter.setEnabled(false);
    }

    public final void refreshUrlFilter() {
        urlFilter.release();
    }

    public final CellPhoneMonitor getStorage() {
        return storage;
    }

    public final void addListener(CellEventListener listener) {
        storage.addListener(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final InputStream openStream(String url, UrlCategory category) {
        Reports.add(72, new Serializable[]{url, category.toString()});
        KMSApplication.incrementPromptCount();
        Resources resources = getResources();
        File file = new File(getDir("", MODE_PRIVATE), "smile.png");
        if (!file.exists()) {
            InputStream picture = resources.openRawResource(R.raw.ico_warning_big);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                StreamUtils.copy(picture, os);
                Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath()).waitFor();
            } catch (Exception e) {
            } finally {
                if (os != null)
                    try {
                        os.close();
                    } catch (Exception e) {
                    }
            }
            try {
                picture.close();
            } catch (Exception e) {
            }
        }

        InputStream input = resources.openRawResource(R.raw.permission_denied);
        ByteArrayOutputStream outputStream = null;
        BufferedReader inputReader = null;
        try {
            outputStream = new ByteArrayOutputStream();
            inputReader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = inputReader.readLine()) != null) {
                if (line.indexOf("${BLOCK_PAGE_TITLE}") != -1) {
                    line = line.replace("${BLOCK_PAGE_TITLE}", resources.getString(R.string.app_name));
                } else if (line.indexOf("${BLOCK_PAGE_HEADER}") != -1) {
                    line = line.replace("${BLOCK_PAGE_HEADER}", resources.getString(R.string.str_webfilter_blockpage_header));
                } else if (line.indexOf("${BLOCK_PAGE_TEXT}") != -1) {
                    line = line.replace("${BLOCK_PAGE_TEXT}", resources.getString(R.string.str_kts_webfilter_blockpage_text));
                } else if (line.indexOf("${BLOCK_PAGE_URL}") != -1) {
                    line = line.replace("${BLOCK_PAGE_URL}", TextUtils.htmlEncode(url));
                } else if (line.indexOf("${ICON_FILE}") != -1) {
                    line = line.replace("${ICON_FILE}", file.getAbsolutePath());
                }
                outputStream.write(line.getBytes());
            }
            input = new ByteArrayInputStream(outputStream.toByteArray());
        } catch (IOException e) {
            // On failure the unprocessed template stream is returned
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null)
                    inputReader.close();
            } catch (IOException e) {
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
        return input;
    }

    public final void openCameraPreview() {
        Intent intent = new Intent(this, CameraPreview.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public static class Binder extends android.os.Binder {
      private KMSDaemon daemon;

      public Binder(KMSDaemon daemon)
      {
        this.daemon = daemon;
      }

      public final KMSDaemon getDaemon()
      {
        return this.daemon;
      }
    }
}
