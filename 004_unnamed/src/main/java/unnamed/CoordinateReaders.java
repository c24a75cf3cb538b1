package unnamed;

public class CoordinateReaders {
}
