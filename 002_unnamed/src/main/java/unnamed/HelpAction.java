package unnamed;

public class HelpAction {
}
