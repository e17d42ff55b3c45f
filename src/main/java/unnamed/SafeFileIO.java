package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class SafeFileIO {

	public static boolean writeObject(File file, Serializable obj) {
		return writeStream(file, new ObjectStreamHandler(obj));
	}

	public static Serializable readObject(File file) {
		ObjectStreamHandler handler = new ObjectStreamHandler();

		if (readStream(file, handler)) {
			return handler.getObject();
		}
		return null;
	}

	public static boolean writeStream(File file, StreamHandler handler) {
		boolean wroteOk = false;
		File newFile = new File(file.getAbsolutePath() + ".tmp");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(newFile);
			handler.writeTo(stream);
			wroteOk = true;
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (final IOException e) {
					wroteOk = false;
				}
			}
		}
		if (wroteOk) {
			if (newFile.length() > 0) {
				if (file.exists() && !file.delete()) {
					return false;
				}

				newFile.renameTo(file);
			}
			return true;
		}
		return false;
	}

	public static boolean readStream(File file, StreamHandler handler) {
		boolean readOk = false;
		File newFile = new File(file.getAbsolutePath() + ".tmp");

		if (file.length() == 0 && newFile.exists() && newFile.length() > 0) {
			file = newFile;
		}
		if (file.exists()) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(file);
				handler.readFrom(stream);
				readOk = true;
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (final IOException e) {
						;
					}
				}
			}
		}
		return readOk;
	}
}
