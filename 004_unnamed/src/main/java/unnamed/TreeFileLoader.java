package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;

// reads the tree of an import job's input file (TreeSynchronizer: the backup beside the input) with a ComponentParser
public class TreeFileLoader {
	private final ImportJob job;

	public TreeFileLoader(ImportJob job) {
		this.job = job;
	}

	// the parser, its tree the root read; no tree where the file could not be read
	public BaseParser loadTree() {
		ComponentParser parser = new ComponentParser(job.getReporter());
		File file = job.getInputFile();
		try (Reader in = new BufferedReader(new FileReader(file))) {
			StreamTokenizer st = new StreamTokenizer(in);
			// Only the rules set below apply: characters 33 to 255 form words, control characters
			// and space separate them, double quotes delimit strings, and line ends come back as
			// tokens.
			st.resetSyntax();
			st.wordChars(33, 255);
			st.whitespaceChars(0, ' ');
			st.quoteChar('"');
			st.eolIsSignificant(true);
			URL url = file.toURI().toURL();
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				// Only word tokens start a parse. Line ends and top-level quoted strings are
				// skipped.
				if (st.ttype == StreamTokenizer.TT_WORD) parser.parse(st, url);
			}
			parser.tree = parser.root;
		} catch (IOException ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
		return parser;
	}
}
