package unnamed;

public class DxfReaderFactory {
}
