package unnamed;

public class FontEditor {
}
