package unnamed;

public class LockListener {
}
