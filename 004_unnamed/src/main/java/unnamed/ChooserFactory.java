package unnamed;

public class ChooserFactory {
}
