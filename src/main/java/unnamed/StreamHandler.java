package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public interface StreamHandler {
	void readFrom(FileInputStream stream) throws IOException;

	void writeTo(FileOutputStream stream) throws IOException;
}
