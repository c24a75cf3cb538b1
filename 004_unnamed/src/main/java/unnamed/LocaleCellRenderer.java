package unnamed;

public class LocaleCellRenderer {

}
