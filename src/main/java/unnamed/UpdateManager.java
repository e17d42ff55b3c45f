package unnamed;

import android.content.Intent;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public final class UpdateManager {
	static int statePending = 1;

	private static int stateConfirmed = 2;

	private static int stateIdle = 0;

	private static boolean fromGui;

	String redirectUrl;

	public boolean ready;

	String apkPath;

	UpdateCheckThread checkThread;

	UpdateCallback callback;

	URL url;

	String productId;

	String[] locales;

	String version;

	int state;

	boolean checking;

	public UpdateManager() {
		UpdateSettings settings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		String installedUpdateCode = (String) settings.getValue(5);
		String updateCode = readUpdateCode();
		parseVersionInfo(updateCode);
		if (!isNewerThan(installedUpdateCode)) {
			File oldVersion = new File(
					KMSApplication.appContext.getDir("", 0) + "/kms.apk");
			if (oldVersion.exists()) {
				oldVersion.delete();
			}
			settings.setValue(5, "");
			settings.save();
		}
	}

	public final String getVersion() {
		return this.version;
	}

	public final String getApkPath() {
		return this.apkPath;
	}

	public final void confirmUpdate() {
		if (this.state == statePending) {
			this.state = stateConfirmed;
		}
	}

	public final void showConfirmDialog() {
		if (this.state == statePending) {
			Intent intent = new Intent(KMSApplication.appContext,
					KMSConfirmUpdateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("com_evvania_confupdateactivity_fromgui", fromGui);
			KMSApplication.appContext.startActivity(intent);
		}
	}

	private void parseVersionInfo(String productVersion) {
		String[] parts = productVersion.split("\\-", 2);
		if (parts != null) {
			if (parts.length >= 2) {
				this.productId = parts[0].toLowerCase();
				this.locales = parts[1].split(";");
				if (this.locales != null) {
					for (int i = 0; i < this.locales.length; i++) {
						this.locales[i] = this.locales[i].replace("-r", "-").toLowerCase();
					}
				}
			}
		}
	}

	private static String readUpdateCode() {
		InputStream codeStream = KMSApplication.appContext.getResources()
				.openRawResource(R.raw.app_update_code);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				codeStream));
		String productVersion = "";
		try {
			productVersion = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return productVersion;
	}

	public final void start(boolean fromGui) {
		synchronized (this) {
			if (this.checking) {
				return;
			}
			this.checking = true;
		}
		this.ready = false;
		this.apkPath = null;
		this.version = null;
		this.callback = null;
		UpdateManager.fromGui = fromGui;
		this.checkThread = new UpdateCheckThread(this);
	}

	public final void setResult(UpdateCallback callback, boolean result) {
		synchronized (checkThread) {
			if (result) {
				this.state = stateIdle;
			}
			this.callback = callback;
			this.ready = result;
			checkThread.notify();
		}
	}

	private static int parseVersionPart(String version, int component) {
		int result = 0;

		if (component < 0 || component > 2) {
			return result;
		}

		int prev = 0;
		int i = 0;
		for (; i + 1 < version.length();) {
			prev = version.indexOf('.', i + 1);
			if (prev <= 0) {
				prev = version.length();
			}
			if (--component < 0) {
				try {
					result = Integer.valueOf(version.substring(i > 0 ? i + 1
							: i, prev));
				} catch (Exception x) {

				}
				break;
			}
			i = prev;
		}

		return result;
	}

	static boolean isNewerThan(String version) {
		int partOld;
		int partNew;
		String oldVersion = AppUtils.getAppVersion();
		if (oldVersion != null) {
			for (int i = 0; i < 3; i++) {
				partOld = parseVersionPart(oldVersion, i);
				partNew = parseVersionPart(version, i);
				if (partOld > partNew) {
					return false;
				}
				if (partOld < partNew) {
					boolean result = true;
					if (!(fromGui)) {
						UpdateSettings settings = (UpdateSettings) SettingsRegistry
								.getInstance().getSettings(3);
						String rejectedVersion = (String) settings.getValue(6);
						if (rejectedVersion.length() != 0) {
							result = false;
							for (int j = 0; j < 3; j++) {
								if (parseVersionPart(rejectedVersion, j) != parseVersionPart(
										version, j)) {
									result = true;
									break;
								}
							}
						}
					}
					return result;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
