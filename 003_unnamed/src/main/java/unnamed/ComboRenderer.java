package unnamed;

public class ComboRenderer {
}
