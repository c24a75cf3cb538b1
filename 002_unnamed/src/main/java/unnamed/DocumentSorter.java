/*
 * Copies every file under a source directory whose extension matches a configured one into a
 * mirror folder beneath a target directory, along with each file's existing companion component
 * files. It then writes a list of the copied relative paths. main validates the two arguments and
 * hands them to run, which uses findFiles to collect candidates. All user-facing and log text
 * comes from the messages array, which the static block fills when the class loads.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

public class DocumentSorter {

	private final Path sourceDir, targetDir;

	private static final String[] messages;

	public static void main(String[] args) {

		RuntimeGuard.check();

		// Exactly two arguments (source, target) are required; otherwise a usage message is
		// printed and the process exits with -1.
		if (args.length != 2) {
			System.err.println(messages[6]);
			System.exit(-1);
		}

		Path w = Paths.get(args[0]).toAbsolutePath();
		Path r = Paths.get(args[1]).toAbsolutePath();

		DocumentSorter cls = new DocumentSorter(w, r);

		int val = cls.run();

		System.exit(val);

	}

	/**
	 * Recursively walks path and keeps the entries accepted by pr. The stream is closed by
	 * try-with-resources. On an IOException the error is logged and an empty list is returned, so
	 * the caller copies nothing instead of failing.
	 */
	public List<Path> findFiles(Predicate<Path> pr, Path path) {

		RuntimeGuard.check();

		List<Path> files;

		try (Stream<Path> walk = Files.walk(path)) {

			Log.logger.info(MessageFormat.format(messages[4], path));
			files = walk.filter(pr).collect(Collectors.toList());

		} catch (IOException ioe) {

			Log.logger.error(MessageFormat.format(messages[7], path));

			Log.logger.error(Log.describe(ioe));

			files = new ArrayList<Path>();

		}

		return files;

	}

	public DocumentSorter(Path sourceDirectory, Path targetDirectory) {

		this.sourceDir = sourceDirectory;
		this.targetDir = targetDirectory;

	}

	public int run() {

		RuntimeGuard.check();

		String rootname = sourceDir.getFileName().toString();

		// The mirror folder is named after the source's last component, e.g. source /data/in with
		// target /out gives /out/in.
		Path target = FileUtils4.ensureDirectory(targetDir.resolve(rootname));

		List<Path> files = findFiles((p) -> {

			String ext = p.toString();

			return FilenameUtils.isExtension(ext, messages[1]);

		}, sourceDir);

		// Collects the relative path of each successfully handled file for the final list.
		List<String> stored = new ArrayList<>(files.size());

		System.out.println(String.format(messages[0], sourceDir.toString(), targetDir.toString()));

		for (int i = 0, s = files.size(); i < s; i++) {

			System.out.printf(messages[2], i, s);

			Path e = files.get(i);

			Path f = e.toAbsolutePath();
			Path a = sourceDir.relativize(e);

			CopyJob ft = new CopyJob(f, null, true);

			DocumentInfo di = ft.getInfo();

			// Files whose job failed or produced no info are skipped and left out of stored.
			if (ft.hasFailed() || di == null)
				continue;

			Path[] paths = new Path[5];

			paths[0] = di.resolveComponent(DocumentComponent.PRIMARY);
			paths[1] = di.resolveComponent(DocumentComponent.HEADER);
			paths[2] = di.resolveComponent(DocumentComponent.PAGES);
			paths[3] = di.resolveComponent(DocumentComponent.OUTLINE);
			paths[4] = di.resolveComponent(DocumentComponent.METADATA);

			// Mirrors the primary component's directory, relative to the source, under the target
			// folder.
			Path parent = target.resolve(sourceDir.relativize(di.resolveComponent(DocumentComponent.PRIMARY).getParent()).toString());

			parent = FileUtils4.ensureDirectory(parent);

			List<Path> dest = new ArrayList<>(paths.length);

			dest.addAll(Arrays.asList(paths));

			FileUtils4.copyFile(f, Paths.get(target + "" + a));

			// Only component paths that exist on disk are copied into the mirrored parent.
			for (var p : dest) {

				if (p.toFile().exists()) {

					FileUtils4.copyFile(p, Paths.get(parent + "" + p.getParent().relativize(p)));

				}

			}

			stored.add(a.toString().replace("", ""));

		}

		System.out.println(String.format(messages[8], files.size(), files.size()));

		System.out.println(messages[5]);

		FileUtils4.writeLines(target, stored);

		System.out.println(messages[3]);

		// Returns 0, which main passes to System.exit.
		return 0;

	}

	static {

		String[] words = new String[9];

		int wi = 0;

		// first encoded block, decoded with key 33
		String s = "";

		// j bounds the block. i starts at -1 because the ++i in substring moves it onto the next
		// segment start, skipping the length character after each segment: with l=33 the first
		// segment spans 0..33, the char at 33 gives the next length, and the next segment starts
		// at 34.
		int j = s.length();
		// length of the current segment
		int l = 33;
		int i = -1;
		int key = 33;
		boolean last = false;

		while (true) {

			String p = s.substring(++i, i + l);

			char[] a = p.toCharArray();

			int k = 0;

			do {

				int mask;

				// Each character is XORed with key^mask, where the mask cycles through seven
				// values by position.
				switch (k % 7) {

					case 0:
						mask = 127;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 71;
						break;

				}

				a[k] = (char) (a[k] ^ (key ^ mask));

				k++;

			} while (k < a.length);

			words[wi++] = new String(a).intern();

			if ((i += l) < j) {

				l = s.charAt(i);

				continue;

			}

			// The second pass sets last, so the loop ends after both blocks. Together they must
			// yield exactly nine segments, or words overflows.
			if (last)
				break;

			// second encoded block, decoded with key 74
			s = "";

			j = s.length();

			// The second block's first segment length is the char value of 'P', which is 80.
			l = 'P';

			i = -1;

			key = 74;

			last = true;

		}

		messages = words;

	}

}
