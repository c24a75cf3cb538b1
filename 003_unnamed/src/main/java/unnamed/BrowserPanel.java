package unnamed;

public class BrowserPanel {
}
