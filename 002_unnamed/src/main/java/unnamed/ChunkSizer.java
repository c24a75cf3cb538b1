package unnamed;

public class ChunkSizer {
}
