package unnamed;

public class AdvancedListener {
}
