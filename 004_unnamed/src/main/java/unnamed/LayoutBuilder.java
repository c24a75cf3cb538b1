package unnamed;

public class LayoutBuilder {
}
