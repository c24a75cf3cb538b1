package unnamed;

public class ChunkPipeline {
}
