package unnamed;

public class FrameRenderer {
}
