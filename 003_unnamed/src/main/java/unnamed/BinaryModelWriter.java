package unnamed;

public class BinaryModelWriter {
}
