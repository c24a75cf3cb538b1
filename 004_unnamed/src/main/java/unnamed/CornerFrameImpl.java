package unnamed;

public class CornerFrameImpl {
}
