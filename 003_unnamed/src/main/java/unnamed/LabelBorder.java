package unnamed;

public class LabelBorder {
}
