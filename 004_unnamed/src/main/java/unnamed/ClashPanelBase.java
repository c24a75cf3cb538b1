package unnamed;

public class ClashPanelBase {
}
