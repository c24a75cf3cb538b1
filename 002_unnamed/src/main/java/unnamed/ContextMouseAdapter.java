package unnamed;

public class ContextMouseAdapter {
}
