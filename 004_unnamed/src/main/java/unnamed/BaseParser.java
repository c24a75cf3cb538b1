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
}
