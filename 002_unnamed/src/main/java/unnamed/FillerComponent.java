package unnamed;

public class FillerComponent {
}
