package app.image;

import java.io.IOException;
import java.io.InputStream;

public interface InputSupplier {

	public abstract InputStream openInput() throws IOException;

}
