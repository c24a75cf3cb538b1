/*
 * Builds a tree of GraphicNode children under rootNode from tokenized text read through a
 * StreamTokenizer. parseLine skips some lines and hands the rest to parseStatement, which
 * dispatches on each keyword. A directive goes to parseDirective, a block opener goes to
 * parseComponentBlock (which recurses into parseStatement for the child), END closes the block,
 * and other keywords become attributes of the current node. The blockStarted field, set by a BEGIN
 * directive, changes which lines parseLine skips. Nonzero ParserState flags make switch cases fall
 * through instead of breaking, and every log text is built from STRINGS, filled once at class
 * load.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class PipeFileParser extends BaseParser {
    public PipeFileParser(@ParamMemberTargetAlt Options opt) {
        super(opt);
    }

    @Override
    public int parseLine(StreamTokenizer st, URL path)
            throws IOException {
        if (st.lineno() % 1000000 == 0) {
            Log.LOGGER.debug(STRINGS[6] + st.lineno() / 1000000);
        }

        // Skipped lines never reach parseStatement and return the length of the rest of the line
        // as joined by readTokens.
        if (STRINGS[4].equals(st.sval)) {
            return readTokens(st, " ").length();
        } else if (!blockStarted && st.sval.startsWith(STRINGS[7])) {
            return readTokens(st, " ").length();
        }

        parseStatement(rootNode, st);

        return st.lineno() * 5;
    }

    @Override
    protected int parseStatement(GraphicNode gp, StreamTokenizer st)
            throws IOException {
        // With a zero flag each case breaks normally, while a nonzero flag lets POS, ORI and NEW
        // run into the cases below them.
        int flag = ParserState.primaryFlag();
        // Keeps reading statements into gp until end of input, a directive, END or ONERROR
        // returns.
        for (boolean first = true; ; first = false) {
            // with the flag set, the end-of-file check is skipped on the first pass
            if ((flag == 0 || !first) && st.ttype == StreamTokenizer.TT_EOF) {
                return 5;
            }

            String sval = st.sval;
            String stuff = null;

            // Tokens that are not keywords reach the default case and are stored as attributes.
            KeywordType kwt = toKeyword(sval);
            switch (kwt) {
                case INPUT:
                    parseDirective(gp, st);
                    return 5;
                case NEW:
                    parseComponentBlock(gp, st);
                    // With a zero flag the child block is done and the loop carries on with the
                    // next statement at this level.
                    if (flag == 0) {
                        break;
                    }
                    // falls through when the flag is set
                case END:
                    closeBlock((TreeNode3) gp, st);
                    return 5;
                case ONERROR:
                    // Consumes the rest of the line and ends this block's loop with its length.
                    return readTokens(st, " ").length();
                case POS:
                    stuff = readTokens(st, " ");
                    setPosition(gp, stuff);
                    if (flag == 0) {
                        break;
                    }
                    // falls through when the flag is set
                case ORI:
                    stuff = readTokens(st, " ");
                    setOrientation(gp, stuff);
                    if (flag == 0) {
                        break;
                    }
                    // falls through when the flag is set
                default:
                    stuff = readTokens(st, " ");
                    if (verbosity > 0) {
                        // A null sval here means readTokens stopped on a non-word token.
                        if (st.sval == null) {
                            Log.LOGGER.info(stuff + STRINGS[2] + st.lineno());
                        }
                        if (st.sval != null || flag != 0) {
                            // Logs the raw token text when it is not a keyword.
                            Log.LOGGER.info(STRINGS[16] + (kwt != KeywordType.NULL ? kwt : sval) + STRINGS[5] + stuff + STRINGS[17] + st.lineno());
                        }
                    }
                    // With a zero flag the break keeps setAttribute from being called on a null
                    // node.
                    if (gp == null) {
                        Log.LOGGER.warn(STRINGS[18] + st.sval);
                        if (flag == 0) {
                            break;
                        }
                    }
                    if (stuff != null) {
                        // The key is the token saved before readTokens moved the tokenizer on.
                        gp.setAttribute(sval, stuff);
                    }
            }
            // Moves past what is left of the line before the next statement.
            parseLineRest(st);
        }
    }

    @Override
    protected boolean parseComponentBlock(GraphicNode gp, StreamTokenizer st)
            throws IOException {
        // Advances from the keyword to the type token.
        st.nextToken();
        ComponentType cltyp = toComponentType(st.sval);
        int flag = ParserState.secondaryFlag();

        // An unknown type is logged as an error but still gets a child node.
        switch (cltyp) {
            case NULL ->
                    Log.LOGGER.error(STRINGS[11] + st.sval + STRINGS[10]
                            + st.lineno());
            default -> {
                Log.LOGGER.info(STRINGS[15] + st.sval);
                if (flag == 0) {
                    Log.LOGGER.error(STRINGS[11] + st.sval + STRINGS[10]
                            + st.lineno());
                }
            }
        }

        String typeName = st.sval;
        // For a type token T followed by a word W the child is named W, and with no following word
        // it is named T.
        String nm = typeName;
        st.nextToken();
        if (st.ttype == StreamTokenizer.TT_WORD) {
            nm = st.sval;
        }
        GraphicNode newParent = createChild(gp, nm);
        Log.LOGGER.info(STRINGS[9] + cltyp + " " + nm);
        // Stores the enum name for a known type, and the raw text otherwise.
        newParent.setAttribute(STRINGS[8], cltyp == ComponentType.NULL ? typeName : cltyp.name());
        parseLineRest(st);
        // Fills the child from the following lines, and the method always returns false.
        parseStatement(newParent, st);
        return false;
    }

    @Override
    protected void parseDirective(GraphicNode gp, StreamTokenizer st)
            throws IOException {
        int flag = ParserState.primaryFlag();
        st.nextToken();
        // A non-word token after the directive keyword is ignored.
        if (st.ttype == StreamTokenizer.TT_WORD) {
            ComponentType t = toComponentType(st.sval);
            switch (t) {
                case NULL:
                    Log.LOGGER.error(STRINGS[13] + st.sval);
                    if (flag == 0) {
                        return;
                    }
                    // falls through when the flag is set
                case BEGIN:
                    // Sets blockStarted so parseLine stops skipping prefixed lines, and names the
                    // new child by the type's toString.
                    blockStarted = true;
                    GraphicNode newNode = createChild(gp, t.toString());

                    parseLineRest(st);
                    parseStatement(newNode, st);
                    if (flag == 0) {
                        return;
                    }
                    // falls through when the flag is set
                case END:
                    // Reads a value and a target name, searches for the target from gp, and logs
                    // an error if its attribute differs from the value.
                    st.nextToken();
                    String ln = st.sval;
                    st.nextToken();
                    String tgt = st.sval;
                    TreeNode3 t3 = gp.findNode(tgt, true);
                    if (t3 == null) {
                        Log.LOGGER.error(STRINGS[14] + gp + STRINGS[1] + tgt);
                        if (flag == 0) {
                            return;
                        }
                    }
                    String linkedValue = t3.attribute(STRINGS[3]);
                    if (!CollectionUtils.isEqual((Object) linkedValue, (Object) ln)) {
                        Log.LOGGER.error(STRINGS[12] + linkedValue + " " + ln);
                    }
                    return;
                case FINISH:
                    closeBlock((TreeNode3) gp, st);
                    return;
                default:
                    Log.LOGGER.error(STRINGS[0] + st.sval);
                    return;
            }
        }
    }

    /**
     * Message fragments used in log text, filled once by the static block below.
     */
    private static final String[] STRINGS;

    static {
        // The first part has a fixed length, and each later part is prefixed by one char holding
        // its length, which the offset increment skips.
        String[] strings = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = (char) 19;
        int offset = -1;
        int key = 58;
        boolean secondPart = false;
        while (true) {
            offset += 1;
            char[] ca = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with the block's key and a seven-entry table indexed by
                // position modulo 7.
                ca[index] ^= key ^ new int[] { 62, 19, 21, 119, 6, 53, 42 }[index % 7];
                index++;
            } while (index < ca.length);
            // Parts are stored in decoding order, so each index names one fixed fragment.
            strings[count++] = new String(ca).intern();

            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            // Stops after the second block, and otherwise switches to the second block's key and
            // first part length.
            if (secondPart) {
                break;
            }
            // the second block is decoded with another key
            data = "";
            dataLength = data.length();
            partLength = (char) 6;
            offset = -1;
            key = 109;
            secondPart = true;
        }
        STRINGS = strings;
    }
}
