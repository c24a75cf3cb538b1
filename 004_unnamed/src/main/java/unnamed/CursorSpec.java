package unnamed;

public class CursorSpec {
}
