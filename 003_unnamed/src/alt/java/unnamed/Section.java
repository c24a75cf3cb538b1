package unnamed;

// a tagged section of a file: its type and the bytes it spans
public record Section(NodeType tag, long begin, long end) {
}
