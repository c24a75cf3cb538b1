package unnamed;

import java.util.ArrayList;
import java.util.List;

// one occupied cell of a PixelGrid: the indices, in the list that was added, of the points that fell in it
public class PixelCell {
    private final List<Integer> indices = new ArrayList<>();
    private int count;

    /**
     * count grows for every point even when its index isn't kept, so render still shades the cell.
     */
    void add(int index, boolean keepIndex) {
        count++;
        if (keepIndex)
            indices.add(index);
    }

    public List<Integer> getIndices() {
        return indices;
    }

    int getCount() {
        return count;
    }
}
