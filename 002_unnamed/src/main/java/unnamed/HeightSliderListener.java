package unnamed;

public class HeightSliderListener {
}
