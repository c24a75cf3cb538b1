package unnamed;

public class DecimetreSliderListener {
}
