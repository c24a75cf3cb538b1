package unnamed;

public class FormatRenderer {
}
