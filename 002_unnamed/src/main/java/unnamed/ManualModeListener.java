package unnamed;

public class ManualModeListener {
}
