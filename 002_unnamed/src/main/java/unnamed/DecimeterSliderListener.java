package unnamed;

public class DecimeterSliderListener {
}
