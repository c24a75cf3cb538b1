package unnamed;

public class ByteDecoder {
}
