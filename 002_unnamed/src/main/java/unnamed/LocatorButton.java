package unnamed;

public class LocatorButton {
}
