package unnamed;

public class FaceEntry {
}
