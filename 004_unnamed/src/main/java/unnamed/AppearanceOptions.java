package unnamed;

public class AppearanceOptions {
}
