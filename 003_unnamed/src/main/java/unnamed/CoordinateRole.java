package unnamed;

public class CoordinateRole {
}
