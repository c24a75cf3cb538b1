package unnamed;

// a tagged file's table of contents: 001's TocNode under the name TaggedBinaryFile gives it
public class NodeList2 extends TocNode {
	// the entries the table lists (TaggedBinaryFile walks them for locators)
	private final TagTree children = new TagTree(null, this);

	/**
	 * This hands out the one tree the table holds; changes made through it change the table.
	 */
	public TagTree children() {
		return children;
	}
}
