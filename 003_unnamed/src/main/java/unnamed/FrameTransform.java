package unnamed;

public class FrameTransform {
}
