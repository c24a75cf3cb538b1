/*
 * Builds a table's column layout from an XML element and reads values through per-column readers.
 * The constructor parses two long attributes into end and start, keeps only the element children
 * of the first matching nested element, and wraps each one in a ChannelDecoder whose tag name goes
 * into names at the same index. readInto fills a NumericRow with one value per reader. readAt
 * fills a SampleTable block whose length the first column may shorten. Iteration opens a Source2
 * over the owner's source and falls back to a ChildIterator if that fails.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements Iterable<SampleTable> {

    public long getStart() {
        return start;
    }

    final ResourceLoader owner;
    /**
     * Parallel to names: index i in both refers to the same column.
     */
    final ChannelDecoder[] entries;
    protected final List<String> names;

    public final NumericRow template;

    // joined column names plus a fixed overhead per column
    int encodedLength;

    /**
     * Parsed with Long.parseLong, so a missing or non-numeric attribute throws
     * NumberFormatException.
     */
    long start, end;

    public Table(ResourceLoader od, Element elem)
                        throws IOException {
        owner = od;
        end = Long.parseLong(elem.getAttribute(STRINGS[3]));
        start = Long.parseLong(elem.getAttribute(STRINGS[8]));
        Element cols = (Element)elem.getElementsByTagName(STRINGS[5]).item(0);
        NodeList childs = cols.getChildNodes();
        if (childs == null)
            throw new IOException(STRINGS[6]);
        // Text and comment nodes are dropped, so whitespace between column tags never becomes a
        // column.
        List<Node> nc = new ArrayList<>(childs.getLength());
        for (int i = 0; i < childs.getLength(); i++) {
            Node n = childs.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE)
                nc.add(n);
        }
        int N = nc.size();
        names = new ArrayList<>(N);
        entries = new ChannelDecoder[N];
        for (int i = 0; i < N; i++) {
            ChannelDecoder c = new ChannelDecoder((Element)nc.get(i));
            entries[i] = c;
            String tag = c.tagName;
            names.add(tag);
        }
        template = new NumericRow(this);
        // With a separator of length s and two names "a" and "bc", this gives 2 + (3 + s) + 2*7 =
        // 19 + s.
        encodedLength = 2 + String.join(STRINGS[4], names).length() + this.size() * 7;
    }

    public NumericRow read(ColumnReader[] a) throws IOException {
        NumericRow nr = new NumericRow(this);
        return readInto(nr, a);
    }

    /**
     * @return the given row, filled from the readers
     */
    public NumericRow readInto(NumericRow r, ColumnReader[] a)
                            throws IOException {
        // Both assertions run only when assertions are enabled; otherwise the loop trusts the
        // array length and each reader's state.
        assert a.length == entries.length : STRINGS[0];
        for (int i = 0; i < a.length; i++) {
            ColumnReader cr = a[i];
            assert cr.hasValue() : STRINGS[2] + names.get(i) + STRINGS[10] + cr.getPosition() + STRINGS[1];
            // Values are stored in column order, so reader i must belong to entries[i].
            Number n = cr.readValue();
            r.values[i] = n;
        }
        return r;
    }

    public SampleTable readAt(int scid, ColumnReader[] a)
                            throws IOException {
        SampleTable st = new SampleTable(this, scid);
        fill(st, a);
        return st;
    }

    /**
     * Returns the number of samples filled and also stores it in st.index.
     */
    private int fill(SampleTable st, ColumnReader[] a)
                            throws IOException {
        assert a.length == entries.length : STRINGS[7];
        int n = st.columns, i = 0;
        for (; i < entries.length; i++) {
            // Example: with 100 columns, if the first reader returns 60, n drops to 60. Every
            // later column is then asked for 60 samples and must supply all of them, or an
            // IOException is thrown.
            int c = a[i].readValues(st.samples[i], 0, n);
            if (c < n) {
                if (i == 0)
                    n = c;
                else throw new IOException(STRINGS[9]);
            }
        }
        return st.index = n;
    }

    public int size() {
        return entries.length;
    }

    public boolean hasName(String name) {
        // This is a linear scan over the names, in column order.
        return names.indexOf(name) != -1;
    }

    public Iterator<SampleTable> iteratorFrom(int scid) {
        try {
            return new Source2(owner.getSource(), this,
                        owner.format.options)
                        .startAt(scid);
        } catch (IOException x) {
            // The failure is logged instead of propagated, so callers always get an iterator back.
            Log.logger.error(Log.describe(x));
            return new ChildIterator(this);
        }
    }

    @Override
    public Iterator<SampleTable> iterator() {
        return iteratorFrom(ResourceLoader.FIRST_INDEX);
    }

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[11];
        int count = 0;
        // each block holds length-prefixed chunks, the first length is implicit
        String packed = "";
        int chunkLength = '2';
        int pos = 0;
        while (true) {
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), 27);
            pos += chunkLength;
            if (pos >= packed.length())
                break;
            chunkLength = packed.charAt(pos++);
        }
        packed = "";
        chunkLength = ' ';
        pos = 0;
        while (true) {
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), 121);
            pos += chunkLength;
            if (pos >= packed.length())
                break;
            chunkLength = packed.charAt(pos++);
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 115;
                    break;
            }
            // The effective mask is key ^ mask, and the mask cycles every seven characters.
            // Because XOR undoes itself, applying it twice gives back the input.
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
