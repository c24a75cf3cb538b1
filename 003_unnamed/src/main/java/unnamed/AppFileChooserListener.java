package unnamed;

public class AppFileChooserListener {
}
