package unnamed;

public class GroupPanelWidget {
}
