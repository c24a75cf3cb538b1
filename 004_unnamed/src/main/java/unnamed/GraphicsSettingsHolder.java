package unnamed;

public class GraphicsSettingsHolder {
}
