package unnamed;

public class IfcReaderFactory {
}
