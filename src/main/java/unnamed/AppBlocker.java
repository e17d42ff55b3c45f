package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.gui.UninstallActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AppBlocker implements LogLineMatcher {
	private Context context;
	private boolean blocked;
	private Set blockedApps;

	public AppBlocker(Context context) {
		this.blockedApps = new HashSet();
		this.context = context;
	}

	// Collects every digit that follows "from pid" in the log line.
	private static int parsePid(String line) {
		int dataStart = line.indexOf("from pid");
		if (dataStart < 0) {
			return -1;
		}
		dataStart += "from pid".length();
		if (dataStart >= line.length()) {
			return -1;
		}
		StringBuffer buffer = new StringBuffer();
		while (dataStart < line.length()) {
			char c = line.charAt(dataStart);
			if ((c >= '0') && (c <= '9')) {
				buffer.append(c);
			}
			dataStart++;
		}
		if (buffer.length() == 0) {
			return -1;
		}
		return Integer.valueOf(buffer.toString()).intValue();
	}

	public final void removeBlocked(String packageName) {
		synchronized (this.blockedApps) {
			Iterator iterator = this.blockedApps.iterator();
			while (iterator.hasNext()) {
				String item = (String) iterator.next();
				if (item.equals(packageName)) {
					this.blockedApps.remove(item);
					break;
				}
			}
		}
	}

	private static String findProcessName(ActivityManager am, int pid) {
		List services = am.getRunningServices(1000);
		Iterator iterator = services.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) iterator
					.next();
			if (info.pid == pid) {
				return info.process;
			}
		}
		return null;
	}

	private void showUninstallScreen(String pkgName) {
		Intent intent = new Intent(this.context, UninstallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.evvania.uninstall.blockedapp", pkgName);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		this.context.startActivity(intent);
	}

	private boolean isOwnPackage(String line) {
		String pkg = this.context.getPackageName();
		int i = line.indexOf(pkg);
		if (i < 0) {
			return false;
		}
		i += pkg.length();
		if (i >= line.length()) {
			return true;
		}
		char c = line.charAt(i);
		if (c == ' ') {
			return true;
		}
		return false;
	}

	// Reacts to delete requests for this package and to later starts of an app that was blocked.
	@Override
	public final boolean matches(String line) {
		if ((line.contains("intent.action.DELETE")) && (isOwnPackage(line))
				&& (!KMSApplication.isSdkFlag())) {
			int pid = parsePid(line);
			if (pid != -1) {
				ActivityManager am = (ActivityManager) this.context
						.getSystemService(Context.ACTIVITY_SERVICE);
				android.os.Process.killProcess(pid);
				String procName = findProcessName(am, pid);
				if (procName != null) {
					AppUtils.forceStopPackage(am, procName);
					synchronized (this.blockedApps) {
						this.blockedApps.add(procName);
					}
					showUninstallScreen(procName);
				} else {
					synchronized (this.blockedApps) {
						this.blockedApps.add("com.android.settings");
					}
					showUninstallScreen("com.android.settings");
				}
			} else {
				synchronized (this.blockedApps) {
					this.blockedApps.add("com.android.settings");
				}
				showUninstallScreen("com.android.settings");
			}
			this.blocked = true;
			return true;
		}
		if (!this.blocked) {
			return false;
		}
		synchronized (this.blockedApps) {
			if (this.blockedApps.size() > 0) {
				if (!line.contains("Starting")) {
					return false;
				}

				Iterator iterator = this.blockedApps.iterator();
				while (iterator.hasNext()) {
					String item = (String) iterator.next();
					if (line.contains("cmp=" + item)) {
						showUninstallScreen(item);
						return true;
					}
				}
			}
			return false;
		}
	}

	@Override
	public final String getKeyword() {
		return "activitymanager";
	}
}
