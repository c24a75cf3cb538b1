package unnamed;

// the content of a tagged file's tree root: 001's RootNode under the name TaggedBinaryFile gives it
public class NodeIndex extends RootNode {
}
