package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * set of layout fields; with a tier, fields of the same semantic are checked by slot,
 * without one, by overlapping spans
 */
public class ItemSet {

    List<LayoutField> items;
    private int tier = -1;
    private int totalWeight = 0;
    private static final String[] messages = unnamed.convertedStrings.GroupGen0.message().split("\n");

    public int getTotalWeight() {
        return totalWeight;
    }

    public boolean hasTier() { return tier >= 0 ;}
    public List<LayoutField> getItems() {
        return items;
    }

    public ItemSet(int tier) {
        this.items = new ArrayList();
        this.tier = tier;
    }
    public ItemSet(int tier, ItemSet base) {
        this(tier);
        if (base != null) addAllValid(base.getItems());
    }

    public ItemSet(DataInputStream in) throws IOException { read(in); }

    public boolean addItem(LayoutField field) {
        boolean ii = canAdd(field);
        if (ii) {
            items.add(field);

            if (hasTier()) totalWeight += field.getWeight();
        }

        return ii;
    }

    /**
     * fields of the same semantic whose span overlaps the given field's span
     * @param field
     * @return
     */
    public List<LayoutField> findOverlapping(LayoutField field) {
        return items.stream().filter( it -> it.getSemantic() == field.getSemantic() )
                .filter( metadata -> metadata.getSpan().overlaps(field.getSpan())).collect(Collectors.toList());
    }

    public List<LayoutField> findSameType(LayoutField field) {
        return items.stream().filter( it -> it.getSemantic() == field.getSemantic())
                .collect(Collectors.toList());
    }

    // check if new item would clash with an existing one
    public boolean canAdd(LayoutField field) {
        if (hasTier()) return validateTiered(field);
        else return validateUntiered(field);
    }

    /**
     * validate field against the tier and the fields of the same semantic
     * @param field
     * @return
     */
    public boolean validateTiered(LayoutField field) {
        if (!field.getSpan().fitsTier(tier)) return false;
        List<LayoutField> extant = findSameType(field);
        if (extant.isEmpty()) return true;
        if (field.getSemantic() == FieldSemantic.FLAG) {
            if (field.getSlot() < 0) Logging.logger.error(field+messages[5]);

            for (LayoutField fmt : extant) { if (fmt.getSlot() == field.getSlot()) {
                Logging.logger.error(field.getSemantic()+messages[3]+this.tier); return false;

            } }

            return true;
        }

        // any other semantic may appear only once in a tiered set
        Logging.logger.error(field+messages[0]+this.tier); return false;

    }
    public boolean validateUntiered(LayoutField field) {
        List<LayoutField> extant = findOverlapping(field);
        if (extant.isEmpty()) return true;

        Logging.logger.error(field+messages[2]);
        for (LayoutField exist : extant) {
            Logging.logger.error(exist);
        }

        return false;
    }

    public void addAllValid(List<LayoutField> c) {
        for (LayoutField field : c) {
            if (field.getSpan().fitsTier(tier)) addItem(field);
        }
    }

    /**
     * lookup field by type
     * @param type
     * @return
     */
    public LayoutField findByType(FieldSemantic type) {
        for (LayoutField meta : items) { if (meta.getSemantic() == type) return meta; }
        return null;
    }

    /**
     * count the flag fields in this set
     * @return
     */
    public int countFlags() {
        int jj = 0;
        for (LayoutField meta : items) {
            if (meta.getSemantic() == FieldSemantic.FLAG) jj++;
        }
        return jj;
    }

    /**
     * write the item count and the items to the stream; only allowed without a tier
     * @param out
     * @return number of bytes written
     */
    public int write(DataOutputStream out) throws IOException {
        if (hasTier()) throw new IOException(messages[7]);
        int bytesWritten = 4;
        out.writeInt(items.size());
        for (LayoutField meta : items) { bytesWritten += meta.write(out); }

        return bytesWritten;
    }

    public void read(DataInputStream in) throws IOException {
        if (hasTier()) throw new IOException(messages[4]);
        int sum = in.readInt();
        items = new ArrayList();
        for (int jj = 0; jj < sum; jj++) {
            LayoutField prop = new LayoutField(in);
            items.add(prop);
        }
    }

    /**
     * print the item count, then one line per item
     * @param out
     */
    public void dump(PrintWriter out) {
        out.println(items.size() + messages[6]);
        for (LayoutField meta : items) {
            out.println(messages[1]+meta.toString());
        }
    }
}
