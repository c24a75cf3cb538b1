package unnamed;

public class LockModeListener {
}
