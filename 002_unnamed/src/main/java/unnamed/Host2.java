package unnamed;

import java.util.List;

// a holder of tree items that the colour scales look through by key
public interface Host2 {
    List<TreeItem> getItems();
}
