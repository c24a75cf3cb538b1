package unnamed;

public class Launchable {
}
