/*
 * Defines a tool command that takes a document and a rectangle as inputs and produces a new merged
 * document. createBindings declares the inputs in that order, accepts screens each candidate, and
 * execute reads the two inputs and passes them to merge. The static initializer fills a string
 * table of seven entries, which the class uses for message keys, labels and the name suffix.
 */
package unnamed;

import annotations.NonNull;
import geometry.Geometry2;

import java.util.List;

import javax.swing.JToolBar;

/**
 * Merges a document with a rectangle region into a new document.
 */
public class MergeCommand extends ToolState {

    /**
     * Filled once by the static initializer; slots 0 to 6 supply the key, label, binding texts and
     * the suffix appended to merged names.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Holds a chunk length as a char; each later length is read from the character just after
        // the previous chunk.
        char block = '*';
        int position = -1;

        decoding:
        while (true) {
            int key = 92;
            position++;
            // Each chunk starts one past the length character, so position++ skips that character
            // before the substring is taken.
            String chunk = encoded.substring(position, position + block);
            int mode = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;

                // Each character is XORed with the key and a position-dependent value
                do {
                    char keyChar;

                    switch (index % 7) {
                        case 0:
                            keyChar = 1;
                            break;
                        case 1:
                            keyChar = 52;
                            break;
                        case 2:
                            keyChar = 74;
                            break;
                        case 3:
                            keyChar = 37;
                            break;
                        case 4:
                            keyChar = 108;
                            break;
                        case 5:
                            keyChar = 109;
                            break;
                        default:
                            keyChar = 109;
                    }

                    chars[index] = (char) (chars[index] ^ (key ^ keyChar));
                    index++;
                } while (index < chars.length);

                // Interning makes equal decoded texts share one String instance.
                String result = new String(chars).intern();

                // The first source is read with mode -1 and key 92, so it takes the default
                // branch; after the switch, mode 0 and key 101 are set for the second source.
                switch (mode) {
                    case 0:
                        decoded[count++] = result;
                        position += block;
                        if (position < encodedLength) {
                            block = encoded.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = result;
                        position += block;
                        if (position < encodedLength) {
                            block = encoded.charAt(position);
                            continue decoding;
                        }
                        // When the first source runs out, the decoder swaps in the second source
                        // and resets the length and position to read it from its start.
                        encoded = "";
                        encodedLength = encoded.length();
                        block = '+';
                        position = -1;
                        break;
                }

                // Reached only after the break from a switch case, so the next chunk is decoded
                // with key 101 without going back through the outer loop.
                key = 101;
                position++;
                chunk = encoded.substring(position, position + block);
                mode = 0;
            }
        }

        strings = decoded;
    }

    /**
     * Constructors
     */

    public MergeCommand() {
        super();
    }

    public MergeCommand(List<Item> inputs, int flags) {
        super(inputs, flags);
    }

    public MergeCommand(JToolBar toolBar, int flags) {
        super(toolBar, flags);
    }

    public MergeCommand(int flags, List<ButtonFactory> buttons) {
        super(flags, buttons);
    }

    @Override
    public List<ClassListConfig> createBindings() {
        // The order here fixes the input order: index 0 holds the document and index 1 the
        // rectangle, as execute and accepts expect.
        return CollectionUtils.listOf(new ClassListConfig(Document4.class, new Messages(strings[3]), strings[2]),
                new ClassListConfig(Rectangle2.class, new Messages(strings[1]), strings[6]));
    }

    @Override
    public Messages getKey() {
        return new Messages(strings[0]);
    }

    @Override
    public String getLabel() {
        return strings[5];
    }

    @Override
    public boolean accepts(Object o) {
        if (super.accepts(o)) {
            // Once an input is held, the next candidate is cast to Rectangle2 and must be valid;
            // the first candidate passes on the superclass check alone.
            if ((inputs.size() != 0) && !((Rectangle2) o).isValid()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public Object execute() {
        Document4 d1 = (Document4) inputs.get(0);
        Rectangle2 r = (Rectangle2) inputs.get(1);
        Document4 d = MergeCommand.merge(d1, r);

        if (d == null) {
            return null;
        }

        // The new document is placed under the root with the source document's parent id, so it
        // sits beside the source.
        d.setParent(CellHolder.root(), d1.getParentId());

        return d;
    }

    /**
     * Merges the document with the rectangle into a new document.
     * @param d1 First document to use
     * @param r Rectangle to merge.
     * @return The merged document.
     */

    @NonNull
    public static Document4 merge(Document4 d1, Rectangle2 r) {
        AppContext6 context = d1.getContext();

        Geometry2 g1 = d1.getBounds();
        Geometry2 g2 = new Geometry2(r.getVertex(0, false));
        // The rectangle's first vertex and its full geometry are both moved from the rectangle's
        // context into the document's context, so all three geometries share one context before
        // combine.
        Geometry2 g3 = AppContext5.prepare(g2, r.getContext(), context);
        Geometry2 g4 = AppContext5.prepare(r.getGeometry(), r.getContext(), context);
        Geometry2 g = VectorMath.combine(g1, g3, g4, false);
        Document4 d = new Document4(AppContext3.create(), context);

        d.setGeometry(g, false);
        // The new name is the source name followed by a suffix taken from the string table.
        d.setName(d1.getName() + strings[4], false);
        d.finish();

        return d;
    }

}
