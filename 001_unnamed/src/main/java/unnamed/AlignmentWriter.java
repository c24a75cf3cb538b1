package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// writes the list of the library's selected files, one path a line (the twin of 002's FrameRenderer.write); with check, a
// file that is gone is named in the details and left out; the number written is returned
final class AlignmentWriter {

	private AlignmentWriter() {
	}

	static int write(List<CopyJob> jobs, File target, boolean check, StringBuilder details) {
		List<String> lines = new ArrayList<>();
		for (CopyJob job : jobs) {
			// Without check, failed jobs are written too.
			if (check && job.hasFailed()) {
				details.append(job.getPath()).append('\n');
				continue;
			}
			lines.add(String.valueOf(job.getResolvedPath()));
		}
		try {
			// Creates or truncates the target. An empty job list leaves an empty file.
			Files.write(target.toPath(), lines);
		} catch (IOException e) {
			// On a write failure the message goes to the details and 0 is returned.
			details.append(e.getMessage()).append('\n');
			return 0;
		}
		// The count is appended with no newline after it.
		details.append(lines.size());
		return lines.size();
	}
}
