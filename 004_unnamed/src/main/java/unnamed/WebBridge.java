// Plain stand-in for the object the embedded page's script calls back into (001 JsBridge is its twin there): what the page asks of it and where its data lives sit behind WebPageRegion's hidden table, so it logs what the page reports and gives the working folder as the data folder (GUESS).
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WebBridge {
	private final Path dataPath;

	public WebBridge() throws IOException {
		this.dataPath = Paths.get(loadDataPath());
	}

	public static String loadDataPath() throws IOException {
		// The empty path resolves against the working folder, so that folder becomes the data
		// path.
		Path folder = Paths.get("").toAbsolutePath();
		// Construction fails with an IOException naming the folder when it is not a directory.
		if (!Files.isDirectory(folder))
			throw new IOException(folder.toString());
		return folder.toString();
	}

	public String getDataPath() {
		return dataPath.toString();
	}

	public void log(String message) {
		Log.log.info(message);
	}
}
