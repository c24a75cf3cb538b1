package unnamed;

public class ColladaReaderFactory {
}
