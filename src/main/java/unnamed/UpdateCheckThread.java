package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

final class UpdateCheckThread extends Thread {
	private UpdateInfo info;
	private UpdateManager updater;
	private PowerManager.WakeLock wakeLock;

	public UpdateCheckThread(UpdateManager aUpdater) {
		this.updater = aUpdater;
		acquireWakeLock();
		start();
	}

	private synchronized void acquireWakeLock() {
		try {
			PowerManager pm = (PowerManager) KMSApplication.appContext
					.getSystemService(Context.POWER_SERVICE);
			this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KMSUpdaterWakeLock");
			this.wakeLock.acquire();
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	private synchronized void releaseWakeLock() {
		if (this.wakeLock != null) {
			try {
				if (this.wakeLock.isHeld()) {
					this.wakeLock.release();
				}
			} catch (Exception x) {
				x.printStackTrace();
			}
			this.wakeLock = null;
		}
	}

	@Override
	public final void run() {
		this.updater.redirectUrl = fetchRedirectUrl();
		if (this.updater.redirectUrl != null) {
			boolean result = checkForUpdate();
			if (result) {
				this.updater.state = UpdateManager.statePending;
				this.updater.showConfirmDialog();
				releaseWakeLock();
				synchronized (this.updater.checkThread) {
					try {
						wait();
					} catch (InterruptedException e) {

					}
				}
				acquireWakeLock();
				if (this.updater.ready) {
					downloadUpdate(this.updater.callback);
					this.updater.ready = false;
				}
			}
		}
		releaseWakeLock();
		synchronized (this.updater) {
			this.updater.checking = false;
		}
	}

	@Override
	protected final void finalize() {
		releaseWakeLock();
	}

	private static String fetchRedirectUrl() {
		String redirect = null;
		try {
			URI uri = new URI(System.getProperty("kts.verinfo.url",
					"https://redirect.example/sales?act-pid=kms&act-pv=9cf2&type=verinfo"));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpContext context = new BasicHttpContext();
			HttpGet get = new HttpGet(uri);
			client.execute(get, context);
			HttpHost target = (HttpHost) context.getAttribute("http.target_host");
			HttpUriRequest request = (HttpUriRequest) context.getAttribute("http.request");
			redirect = target + request.getURI().toString();
		} catch (Exception e) {
		}
		return redirect;
	}

	private void downloadUpdate(UpdateCallback callback) {
		UpdateSettings settings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);
		String installedUpdateCode = (String) settings.getValue(5);
		this.updater.apkPath = (KMSApplication.appContext.getDir("", 0) + "/kms.apk");
		boolean isNew = ((installedUpdateCode == null)
				|| (!installedUpdateCode.equals(this.updater.version.trim())));
		File apkFile = new File(this.updater.apkPath);
		if ((!apkFile.exists()) || (isNew)) {
			URL url = null;
			try {
				url = new URL(this.updater.url, this.info.urls[0]); // a relative address: on the version info's server
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
			InputStream stream = FileDownloader.openStreamOrNull(url);
			if ((stream != null)
					&& (FileDownloader.downloadToFile(stream, apkFile,
							this.updater.callback))) {
				settings = (UpdateSettings) SettingsRegistry.getInstance()
						.getSettings(3);
				settings.setValue(5, this.updater.version.trim());
				settings.save();
			} else {
				if (callback != null) {
					callback.onFinished(true);
				}
			}
		} else {
			if (callback != null) {
				callback.onFinished(false);
			}
		}
	}

	private UpdateInfo parseInfo(String line) {
		UpdateInfo info = new UpdateInfo(this);
		String[] parts = line.split("\\s+");
		if ((parts == null) || (parts.length < 3)) {
			return null;
		}
		String[] productInfo = parts[0].split("-", 2);
		if ((productInfo == null) || (productInfo.length < 2)) {
			return null;
		}
		String[] lcs = productInfo[1].split(";");
		if ((lcs == null) || (lcs.length == 0)) {
			return null;
		}
		for (int i = 0; i < lcs.length; i++) {
			lcs[i] = lcs[i].toLowerCase();
		}
		String[] urls = parts[2].split(";");
		if ((urls == null) || (urls.length == 0)) {
			return null;
		}
		info.products = lcs;
		info.version = parts[1];
		info.urls = urls;
		return info;
	}

	private static int indexOfLocale(String[] locales, String item,
			boolean isReferenceLocalized) {
		int result = -1;
		for (int i = 0; i < locales.length; i++) {
			String current = locales[i];
			if (current.equals(item)) {
				result = i;
				break;
			}
			if ((isReferenceLocalized)
					|| (current.contains("-"))
					|| (!item.startsWith(current))) {
				continue;
			}
			result = i;
		}
		return result;
	}

	private boolean matchesLocale(String[] locales) {
		if ((this.updater.locales == null) || (locales == null)
				|| (this.updater.locales.length == 0)
				|| (locales.length == 0)) {
			return false;
		}
		StringBuilder localeBuilder = new StringBuilder(Locale.getDefault()
				.getLanguage());
		localeBuilder.append("-");
		localeBuilder.append(Locale.getDefault().getCountry());
		String currentLocale = localeBuilder.toString().toLowerCase();
		int locIdx = indexOfLocale(this.updater.locales, currentLocale, false);
		if (locIdx != -1) {
			if (indexOfLocale(locales, this.updater.locales[locIdx], true) != -1) {
				return true;
			}
			return false;
		}
		if (indexOfLocale(locales, this.updater.locales[0], true) != -1) {
			return true;
		}
		return false;
	}

	private boolean checkForUpdate() {
		try {
			this.updater.url = new URL(this.updater.redirectUrl);
		} catch (MalformedURLException e) {
			return false;
		}
		InputStream stream = FileDownloader.openStreamOrNull(this.updater.url);
		if (stream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream));
			try {
				while (true) {
					String line = reader.readLine();
					if ((line != null)
							&& (line.trim().toLowerCase()
									.startsWith(this.updater.productId))) {
						this.info = parseInfo(line);
						if ((this.info != null)
								&& (matchesLocale(this.info.products))) {
							this.updater.version = this.info.version;
							break;
						}
					}
					if (line == null) {
						break;
					}
				}
			} catch (IOException e) {
				return false;
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if ((this.updater.version != null)
					&& (UpdateManager.isNewerThan(this.updater.version))) {
				return true;
			}
			return false;
		}
		return false;
	}
}
