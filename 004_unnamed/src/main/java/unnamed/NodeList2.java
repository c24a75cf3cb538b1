package unnamed;

// a tagged file's table of contents: 001's TocNode under the name TaggedBinaryFile gives it
public class NodeList2 extends TocNode {
}
