package unnamed;

public class Cleanup {
}
