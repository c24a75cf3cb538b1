package unnamed;

public class Cursor3DListener {
}
