package unnamed;

public class LanguageNotifier {
}
