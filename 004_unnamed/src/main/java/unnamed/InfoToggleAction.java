package unnamed;

public class InfoToggleAction {
}
