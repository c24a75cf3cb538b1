package unnamed;

public class Actionable {
}
