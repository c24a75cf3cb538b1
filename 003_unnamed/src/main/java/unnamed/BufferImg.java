package unnamed;

public class BufferImg {
}
