package unnamed;

public class Face {
}
