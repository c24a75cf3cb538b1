package unnamed;

public class GridBagHelper {
}
