package unnamed;

public class ComboSection {
}
