package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ExportSink {
	public Object position;
	public ByteArrayOutputStream byteArrayOutputStream;
	public FileOutputStream fileOutputStream;

	public ExportSink(ByteArrayOutputStream byteArrayOutputStream) {
		this.byteArrayOutputStream = byteArrayOutputStream;
	}

	public ExportSink(FileOutputStream fileOutputStream) {
		this.fileOutputStream = fileOutputStream;
	}

	public Object getPosition() {
		return position;
	}

	public void write(byte[] bytes) {
	}
}
