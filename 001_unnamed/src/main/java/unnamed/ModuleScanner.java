/*
 * Loads an input file into a parser state bound to a given bundle and turns every link found on
 * the parsed nodes into a labelled list element. The scanner keeps the application context given
 * at construction and two counters exposed through getters; loadNodes does the work and reports a
 * failed load by returning null rather than throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry2.Matrix;

public class ModuleScanner {
	private AppContext3 appContext;
	
	private int nodeCount = 0;
	private int leafCount = 0;

	public ModuleScanner(AppContext3 context) {
		this.appContext = context;
	}

	/**
	 * @return the nodeCount
	 */
	public int getNodeCount() {
		return nodeCount;
	}

	/**
	 * @return the leafCount
	 */
	public int getLeafCount() {
		return leafCount;
	}

	/**
	 * Loads the file and collects an element for every link of every node, or null if loading fails.
	 */
	public List<LinkElement> loadNodes(String inputFile, BundleBase bundle) {
		ConsoleProgress progress = new ConsoleProgress();
		// The parser gets the scanner's context, the bundle and a console progress reporter, and
		// receives its own Matrix built from the bundle's matrix before loading starts.
		ParserState sl = new ParserState(this.appContext, bundle, false, true, true, progress);
		
		Matrix matrix = bundle.getMatrix(true);
		sl.setMatrix(new Matrix(matrix));
		
		try {
			// Any exception from loading is caught, and the file name and message are logged, so
			// callers must check the returned list for null.
			sl.load(inputFile);
		} catch (Exception e) {
			Log.logger.error(loadFailedPrefix + inputFile);
			Log.logger.error(e.getMessage());
			return null;
		}
		
		List<LinkElement> elements = new ArrayList<>();
		sl.getRoot().forEachNode(tn -> {
			int flag = ParserState.getCurrentFlag();
			// Nodes without links add nothing, and this return only skips the current node, not
			// the rest of the traversal.
			if (tn.getLinks() == null)
				return;
			for (Change link : tn.getLinks()) {
				// Each link is prepared before its label is read and before it is wrapped in an
				// element with a null first argument.
				link.prepare();
				
				LinkElement elem = new LinkElement(null, link);
				elem.setLabel(link.getLabel());
				elements.add(elem);
			}
		});
		
		return elements;
	}
	
	
	private static final String loadFailedPrefix;
	static {
		// Builds the prefix logged in front of the file name when loading fails, combining each
		// character with the key and a mask that repeats every seven positions.
		char[] chars = "".toCharArray();
		int index = 0;
		int key = 47;
		// xor-decoded with the key and a repeating mask
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 46;
				break;
			case 3:
				mask = 24;
				break;
			case 4:
				mask = 109;
				break;
			case 5:
				mask = 29;
				break;
			default:
				mask = 90;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		loadFailedPrefix = new String(chars).intern();
	}
}
