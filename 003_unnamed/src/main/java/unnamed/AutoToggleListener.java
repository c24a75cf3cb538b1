package unnamed;

public class AutoToggleListener {
}
