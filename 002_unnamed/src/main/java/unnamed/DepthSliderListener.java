package unnamed;

public class DepthSliderListener {
}
