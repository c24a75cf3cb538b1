package unnamed;

public class AboutAction {
}
