package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

final class ObjectStreamHandler implements StreamHandler {
	private Serializable object;

	ObjectStreamHandler() {
	}

	ObjectStreamHandler(Serializable obj) {
		this.object = obj;
	}

	final Serializable getObject() {
		return this.object;
	}

	@Override
	public final void writeTo(FileOutputStream fos) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(this.object);
		oos.close();
	}

	@Override
	public final void readFrom(FileInputStream fis) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(fis);
		try {
			this.object = (Serializable) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		ois.close();
	}
}
