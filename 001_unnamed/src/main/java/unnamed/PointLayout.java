package unnamed;

import java.util.ArrayList;
import java.util.List;

// the record layout of an octree's points: the codecs of a point's fields, in the order they are stored
public class PointLayout {
    private final int id;
    private final String name;
    /**
     * List order is the field order within a record.
     */
    private final List<Codec> codecs = new ArrayList<>();

    public PointLayout(int id) {
        this(id, null);
    }

    public PointLayout(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void add(Codec codec) {
        codecs.add(codec);
    }

    public List<Codec> getLayout() {
        // The live list: changes made through it change the layout.
        return codecs;
    }

    // the bytes of one point record
    public int getRecordSize() {
        // E.g. codecs of 4, 4 and 2 bytes give 10 bytes a record; an empty layout gives 0.
        int size = 0;
        for (Codec codec : codecs) {
            size += codec.size();
        }
        return size;
    }

    @Override
    public String toString() {
        // The name, or the id when there is none, followed by the codec list.
        return (name != null ? name : String.valueOf(id)) + codecs;
    }
}
