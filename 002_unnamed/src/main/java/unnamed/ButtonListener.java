package unnamed;

public class ButtonListener {
}
