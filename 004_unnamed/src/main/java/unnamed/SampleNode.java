package unnamed;

// a node a render pass visits for its samples (the on-disk point-cloud node, Node4, is one)
public interface SampleNode {
}
