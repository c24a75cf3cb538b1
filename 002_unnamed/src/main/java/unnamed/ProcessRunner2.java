package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ProcessRunner2 {

	private ProcessRunner2() {
	}

	public static String run(String... command) throws IOException, InterruptedException {
		// Error output is merged into standard output, so reading one stream to its end cannot
		// stall on a full error pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output;
		try (InputStream in = process.getInputStream()) {
			output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		process.waitFor();
		return output.trim();
	}
}
