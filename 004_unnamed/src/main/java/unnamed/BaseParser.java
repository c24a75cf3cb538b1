package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Map;

public class BaseParser {
	public boolean beginSeen;
	public Shape3 root;
	public double verbosity;
	public Object tree;
	public PageControl pageControl;
	private final Map<String, Keyword> keywords = CollectionUtils.nameMap(Keyword.class);
	private final Map<String, ElementKind> elementKinds = CollectionUtils.nameMap(ElementKind.class);

	public BaseParser(PageControl pageControl) {
		this.pageControl = pageControl;
	}

	public BaseParser() {
	}

	/**
	 * Lookup is by exact text. Unknown text gives the NULL constant, never null; the same holds in
	 * keywordOf.
	 */
	public ElementKind elementKindOf(String text) {
		ElementKind kind = elementKinds.get(text);
		return kind != null ? kind : ElementKind.NULL;
	}

	public Object getTree() {
		return tree;
	}

	public Keyword keywordOf(String text) {
		Keyword keyword = keywords.get(text);
		return keyword != null ? keyword : Keyword.NULL;
	}

	public int parse(StreamTokenizer st, URL url) throws IOException  {
		return 0;
	}

	protected int parseElement(Shape3 e, StreamTokenizer st) throws IOException  {
		return 0;
	}

	protected boolean parseDirective(Shape3 e, StreamTokenizer st) throws IOException  {
		return false;
	}

	protected void parseAssignment(Shape3 e, StreamTokenizer st) throws IOException  {
	}

	// the rest of the line: its words joined by the separator
	public static String readValue(StreamTokenizer st, String sep) throws IOException {
		StringBuilder builder = new StringBuilder();
		boolean read = false;
		while (!(st.ttype == StreamTokenizer.TT_EOL || st.ttype == StreamTokenizer.TT_EOF)) {
			st.nextToken();
			if (st.ttype != StreamTokenizer.TT_WORD)
				continue;
			if (read)
				builder.append(sep);
			else
				read = true;
			builder.append(st.sval);
		}
		return builder.toString();
	}

	// on to the next line that is not blank
	protected void advance(StreamTokenizer st) throws IOException {
		// Leaves the tokenizer on the first token of the next non-blank line, or at end of file.
		skipLine(st);
		while (st.ttype == StreamTokenizer.TT_EOL)
			st.nextToken();
	}

	// the element ends with its line
	protected void finish(Node3 e, StreamTokenizer st) throws IOException {
		skipLine(st);
	}

	private static void skipLine(StreamTokenizer st) throws IOException {
		while (!(st.ttype == StreamTokenizer.TT_EOL || st.ttype == StreamTokenizer.TT_EOF))
			st.nextToken();
	}

	// a new element under the parent; the first one, without a parent, is the root
	protected Shape3 createChild(Shape3 parent, String name) {
		// Each call without a parent replaces the root. The name serves as the label too.
		Shape3 shape = new Shape3();
		if (parent == null)
			root = shape;
		else
			parent.addChild(shape);
		shape.setName(name);
		shape.setLabel(name);
		return shape;
	}
}
