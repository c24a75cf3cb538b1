package unnamed;

public class OpacitySliderListener {
}
