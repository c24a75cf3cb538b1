package unnamed;

public class DropRenderable {
}
