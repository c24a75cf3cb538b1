package unnamed;

public class AutoModeListener {
}
