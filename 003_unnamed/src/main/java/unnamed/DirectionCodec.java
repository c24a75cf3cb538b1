package unnamed;

public class DirectionCodec {
}
