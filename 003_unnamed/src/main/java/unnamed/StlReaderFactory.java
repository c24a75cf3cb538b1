package unnamed;

class StlReaderFactory {
}
