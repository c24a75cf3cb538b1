package unnamed;

public class EdfModeDialog {
}
