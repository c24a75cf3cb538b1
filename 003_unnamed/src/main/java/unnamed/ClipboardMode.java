package unnamed;

public class ClipboardMode {
}
