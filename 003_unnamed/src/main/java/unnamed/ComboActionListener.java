package unnamed;

public class ComboActionListener {
}
