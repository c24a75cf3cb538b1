package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A copy of a vertex list and of the index selected in it, kept to restore or apply an edit.
 *
 * @param <T> type of the vertices
 */
public class VertexTable<T> implements Iterable<T> {

    private final List<T> vertices;
    private final int selectedIndex;

    public VertexTable(List<T> vertices, int selectedIndex) {
        // Copied, so later changes to the caller's list do not reach the table.
        this.vertices = new ArrayList<>(vertices);
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator's remove throws, so the copy stays as it was taken.
        return Collections.unmodifiableList(vertices).iterator();
    }
}
