package unnamed;

public class CopyPopupMenu {
}
