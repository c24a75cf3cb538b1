/*
 * Tree view listener that first lets TableView handle a selection change. It then follows the new
 * lead path's last DataTreeNode, through its NodeValue and NodeEvaluator, to the backing Item3 and
 * passes that item to the Session2 instance's select. A null path, or any failure along the way,
 * passes null instead. When the class loads, a static initializer fills the five string fields
 * from encoded text, and one of those values is resolved through Messages.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * The <code>NodeSelectionListener</code> class responds to selection events on a view
 * by changing the {@link unnamed.Item3} selection in {@link unnamed.Session2}.
 */
public class NodeSelectionListener extends TableView {

    /**
     * This field and the next three are set by the static initializer from decoded slots 0, 3, 1
     * and 4 respectively.
     */
    protected static String firstKey;

    protected static String fourthKey;

    protected static String secondKey;

    protected static String fifthKey;

    /**
     * A one-element array holding the Messages lookup of decoded slot 2.
     */
    protected static String[] formattedKeys;

    // Decodes the class's strings into the fields above
    static {
        // Collects the texts from both passes. The count keeps rising across passes, so the first
        // pass fills the lower slots and the second pass fills the rest.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk. After each chunk, the character at the next position gives
        // the length of the following chunk, and the increment at the loop head then steps past
        // that character.
        char chunkLength = '<';
        int position = -1;
        outer: while (true) {
            // The first pass combines characters with key 113; the second pass, set further down,
            // uses 91.
            int key = 113;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            // The value -1 marks the first pass and is handled by the default branch; 0 marks the
            // second pass and is handled by case 0.
            int pass = -1;
            while (true) {
                int mode = pass;
                int modeCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int state;
                // A one-character chunk is transformed before its first length test. Longer chunks
                // test first, then alternate between transforming and testing until index reaches
                // the length.
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = seed;
                        limit = limitCopy;
                        // Every character of the chunk has been transformed, so the text is
                        // interned and stored.
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitCheck = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    firstKey = decoded[0];
                                    fourthKey = decoded[3];
                                    secondKey = decoded[1];
                                    fifthKey = decoded[4];
                                    // Slot 2 is looked up through Messages with no arguments
                                    // rather than stored as decoded.
                                    formattedKeys = new String[]{Messages.getMessage(decoded[2], new Object[0])};
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    // The first encoded string is used up, so the code switches to
                                    // the second one, with its own first chunk length and a reset
                                    // position.
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '5';
                                    position = -1;
                                    break;
                            }
                            // Starts the second pass with the new key and the first chunk of the
                            // second string, marked as pass 0.
                            key = 91;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int seedValue = seed;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] targetCopy = target;
                        int slotCopy = slot;
                        int seedUsed = seedValue;
                        char current = target[slot];
                        int mask;
                        // Each character is XORed with the key and with one of seven masks chosen
                        // by its index modulo 7; for example, index 8 has remainder 1 and so uses
                        // 121.
                        switch (index % 7) {
                            case 0:
                                mask = 97;
                                break;
                            case 1:
                                mask = 121;
                                break;
                            case 2:
                                mask = 42;
                                break;
                            case 3:
                                mask = 103;
                                break;
                            case 4:
                                mask = 31;
                                break;
                            case 5:
                                mask = 19;
                                break;
                            default:
                                mask = 80;
                                break;
                        }
                        targetCopy[slotCopy] = (char) (current ^ (seedUsed ^ mask));
                        index++;
                        // The key is 113 or 91 and never zero, so each entry into this loop
                        // transforms exactly one character and then returns to the length test.
                        if (seed != 0) {
                            state = 1;
                            break;
                        }
                        seedValue = seed;
                        target = buffer;
                        slot = seed;
                    }
                }
            }
        }
    }

    /**
     * Create a new view listener. The arguments are passed on to the superclass.
     */
    public NodeSelectionListener (TabSource source, Settings2 actions, Settings2 alerts, String name) {
        super (source, actions, alerts, new String[] {name});
    }

    /**
     * Capture selection events on the view.
     *
     * @param evt  The selection event
     */
    @Override
    public void valueChanged (TreeSelectionEvent evt) {
        // The superclass handles the event first. The new lead path can be null when no lead
        // remains, and nodeForPath then returns null.
        super.valueChanged (evt);
        TreePath path = evt.getNewLeadSelectionPath();
        Item3 node = nodeForPath (path);
        // Whatever nodeForPath returns, including null, is handed on to the session.
        Session2.getInstance().select (node);
    }

    /**
     * Return the item backing the last node on the specified path. If the path is null or the item
     * cannot be obtained, return null.
     *
     * @param path  The specified path
     * @return      The item found or null
     */
    protected Item3 nodeForPath (TreePath path) {
        if (path == null) {
            return null;
        }
        // Fetch the item from the last node of the path
        try {
            // Expects a DataTreeNode whose user object is a NodeValue holding a NodeEvaluator. Any
            // other shape, or a null along the chain, throws and is caught below.
            DataTreeNode node = (DataTreeNode) path.getLastPathComponent();

            NodeValue nVal = (NodeValue) node.getUserObject ();
            NodeEvaluator ne = (NodeEvaluator)(nVal.getValue ());
            Item3 amn = ne.getBackingNode ();
            return amn;
        } catch (Exception nsee) {
            // Failures are logged and turned into a null result rather than thrown to the caller.
            Log.logger.error (Log.formatException (nsee));
            return null;
        }
    }

}
