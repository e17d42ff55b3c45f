package unnamed;

final class UpdateInfo {
	String version;
	String[] products;
	String[] urls;

	UpdateInfo(UpdateCheckThread thread) {
	}
}
