package unnamed;

public class ByteFormat {
}
