package unnamed;

public class DoubleSlider {
}
