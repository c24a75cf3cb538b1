package unnamed;

public class AltitudeProfile {
}
