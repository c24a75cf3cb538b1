package unnamed;

import java.util.List;

import javax.swing.table.TableModel;

public interface RowModel extends TableModel {

    /**
     * The rows behind the table's lines; their element type is left open.
     */
    List<?> getRows();
}
