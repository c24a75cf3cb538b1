package unnamed;

public class HighlightListCellRenderer {

}
