package unnamed;

public class BinaryWriter {
}
