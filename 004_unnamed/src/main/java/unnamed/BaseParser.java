package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class BaseParser {
	public boolean beginSeen;
	public Shape3 root;
	public double verbosity;
	public Object tree;
	public PageControl pageControl;

	public BaseParser(PageControl pageControl) {
		this.pageControl = pageControl;
	}

	public BaseParser() {
	}

	public ElementKind elementKindOf(String text) {
		return null;
	}

	public Object getTree() {
		return tree;
	}

	public Keyword keywordOf(String text) {
		return null;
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
