package unnamed;

public class ColorSettings {
}
