/*
 * Holds a list of record fields that is either bound to a value (bound zero or more) or unbound
 * (negative bound). Each entry passes checkEntry before it is stored. In a bound set, an entry's
 * bounds must accept the bound, and only one entry per kind is allowed, except flags with distinct
 * indices. In an unbound set, an entry is refused if one of the same kind with matching bounds is
 * already there. Only unbound sets can be written or read, as an int count followed by each field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RecordSet {

    /**
     * read replaces this list with a new one, so a list obtained earlier from getEntries no longer
     * reflects the set after a read.
     */
    List<RecordField> entries;

    /**
     * The default of -1 makes a set built from a stream unbound, which read requires before it
     * will proceed.
     */
    private int bound = -1;
    /**
     * Sums getSize only for entries stored through addEntry while bound; read and unbound sets
     * never change it.
     */
    private int total = 0;

    public int getTotal() {
        return total;
    }


    public boolean isBound() {
        return bound >= 0;
    }

    public List<RecordField> getEntries() {
        return entries;
    }

    public RecordSet(int bound) {
        entries = new ArrayList<>();
        this.bound = bound;
    }

    /**Creates a record set, and adds entries from the other set */
    public RecordSet(int bound, RecordSet set) {
        this(bound);
        // A null source gives an empty set with the given bound.
        if (set != null)
            addAll(set.getEntries());
    }

    public RecordSet(DataInputStream input) throws IOException {
        read(input);

    }

    /**Adds an item, if valid */
    public boolean addEntry(RecordField record) {
        boolean b = checkEntry(record);

        if (b) {
            entries.add(record);
            if (this.isBound())
                total += record.getSize();
        }
        return b;
    }


    /**Finds entries of the same kind whose bounds match */
    public List<RecordField> findMatching(RecordField other) {
        // Example: an entry of the same kind is kept only if its bounds match the other's; an
        // entry of another kind is dropped whatever its bounds.
        return entries.stream()
                .filter(g -> g.getKind() == other.getKind())
                .filter(g -> g.getBounds().matches(other.getBounds()))
                .collect(Collectors.toList());
    }

    /**Finds entries of the same type */
    public List<RecordField> findByType(RecordField other) {
        return entries.stream()
                .filter(g -> g.getKind() == other.getKind())
                .collect(Collectors.toList());
    }
    /** Checks if a record is valid. Bounded sets check it against the bound, others check for conflicts */
    public boolean checkEntry(RecordField entry) {
        return isBound() ? validateBounded(entry) : checkConflicts(entry);
    }

    /**Bounded entries have to accept the bound. Only one entry per kind is allowed, except flags with distinct indices */
    public boolean validateBounded(RecordField entry) {
        // Example: in a bound set that holds a flag with index 2, another flag with index 3 is
        // accepted, but one with index 2 is refused.
        if (!entry.getBounds().accepts(bound))
            return false;
        List<RecordField> matching = findByType(entry);

        if (matching.isEmpty())
            return true;
        else if (entry.getKind() == ItemKind.FLAG) {
            // A negative index is only logged; the entry can still be accepted if no stored flag
            // has the same index.
            if (entry.getIndex() < 0)
                Log.logger.error(entry + strings[1]);
            if (matching.stream()
                    .anyMatch(item -> item.getIndex() == entry.getIndex())) {
                Log.logger.error(entry.getKind() + strings[5] + bound);
                return false;
            }
            return true;
        } else
            Log.logger.error(entry + strings[4] + bound);
        return false;

    }
    /**Checks if the entry conflicts with any item in the set */
    public boolean checkConflicts(RecordField entry) {
        // Every conflicting entry is logged after the rejected one, so one refusal can produce
        // several log lines.
        List<RecordField> list = findMatching(entry);

        if (list.isEmpty())
            return true;
        else {
            Log.logger.error(entry + strings[7]);
            list.forEach(Log.logger::error);
        }

        return false;
    }


    public void addAll(List<RecordField> orig) {
        orig.forEach(entry -> {
            // The bound is tested here and again inside addEntry; for an unbound set the bounds
            // must accept -1.
            if (entry.getBounds().accepts(bound))
                addEntry(entry);

        });
    }


    /**Finds the first object in the collection matching the provided type */
    public RecordField findByKind(ItemKind kind) {
        // Scans in insertion order and returns the earliest match, or null when no entry has that
        // kind.
        for (RecordField item : entries) {
            if (item.getKind() == kind) {
                return item;
            }
        }
        return null;
    }

    public int countFlags() {
        int count = 0;
        for (RecordField item : entries) {
            if (item.getKind() == ItemKind.FLAG) {
                count++;
            }
        }
        return count;
    }

    public int write(DataOutputStream stream) throws IOException {
        try {
            // Bound sets are refused before anything is written, so a failed call leaves the
            // stream untouched.
            if (isBound())
                throw new IOException(strings[2]);
        } catch(IOException e) {throw passThrough(e);}

        stream.writeInt(entries.size());
        // Starts at 4 to count the size int just written; each item's write adds the byte count it
        // reports.
        int written = 4;

        for (RecordField item : entries) {
            written += item.write(stream);
        }

        return written;
    }


    public void read(DataInputStream input) throws IOException {
        try {
            if (isBound())
                throw new IOException(strings[3]);
        } catch(IOException e) {throw passThrough(e);}
        int size = input.readInt();
        // Old entries are discarded rather than merged, and total is not recomputed.
        entries = new ArrayList<>();

        for (int index = 0; index < size; index++) {
            // Each field reads itself from the stream, so read depends on fields being written in
            // the same order and format.
            RecordField entry = new RecordField(input);
            entries.add(entry);
        }
    }

    public void dump(PrintWriter writer) {
        writer.println(entries.size() + strings[6]);
        for (RecordField entry : entries) {
            writer.println(strings[0] + entry.toString());
        }
    }

    private static IOException passThrough(IOException e) {
        return e;
    }



    private static final String[] strings;
    static {
        String[] S = new String[8];
        String[] packed = { "", "" };
        int[] keys = { 53, 102 };
        int[] firstLengths = { 2, 14 };
        int[] mask = { 15, 31, 69, 27, 105, 101, 2 };
        int count = 0;
        // each packed string holds masked segments, each followed by the length of the next one
        for (int pass = 0; pass < packed.length; pass++) {
            String source = packed[pass];
            int segmentLength = firstLengths[pass];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++)
                    chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask[j % 7]));
                S[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= source.length())
                    break;
                segmentLength = source.charAt(pos);
            }
        }
        strings = S;
    }
}
