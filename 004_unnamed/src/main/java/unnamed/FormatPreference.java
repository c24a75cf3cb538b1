package unnamed;

public class FormatPreference {
}
