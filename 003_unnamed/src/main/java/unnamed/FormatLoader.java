package unnamed;

public class FormatLoader {
}
