package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class JunctionTool extends TaskBase {
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001a';
        int offset = -1;
        int key = 33;
        boolean lastPart = false;
        // each part holds length-prefixed segments, masked with a key and a rotating table
        int[] table = {39, 113, 12, 26, 60, 71, 13};
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            // a segment of at most one character is unmasked once before the bounds check
            boolean checkBounds = charCount > 1;
            while (!checkBounds || pos < charCount) {
                chars[pos] = (char) (chars[pos] ^ (key ^ table[pos % 7]));
                pos++;
                checkBounds = true;
            }
            decoded[index++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\f';
            offset = -1;
            key = 54;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Creates a new {@code JunctionTool} instance.
     * @param entries List of {@code MenuEntry} instances.
     * @param index Index to place the button at.
     */
    public JunctionTool(List<MenuEntry> entries, int index) {
        super(entries, index);
    }

    /**
     * Creates a new {@code JunctionTool} instance.
     * @param bar Toolbar to place the button at.
     * @param index Index to place the button at.
     */
    public JunctionTool(JToolBar bar, int index) {
        super(bar, index);
    }

    /**
     * Creates a new {@code JunctionTool} instance.
     * @param index Index to place the button at.
     * @param buttonFactories List of {@code ButtonFactory} instances.
     */
    public JunctionTool(int index, List<ButtonFactory> buttonFactories) {
        super(index, buttonFactories);
    }

    // inherits documentation
    @Override
    public List<HandlerRegistry> getBindings() {
        return CollectionUtils.toList(
            new HandlerRegistry(SphereShape.class, new Messages(strings[2]), strings[3]),
            new HandlerRegistry(MultiElementGroup.class, new Messages(strings[0]), strings[5]));
    }

    // inherits documentation
    @Override
    public Messages newKey() {
        return new Messages(strings[1]);
    }

    // inherits documentation
    @Override
    public String getLabel() {
        return strings[4];
    }

    // inherits documentation
    @Override
    public boolean accepts(Object evt) {
        if (!super.accepts(evt)) {
            return false;
        }

        if (count == 1) {
            if (!((MultiElementGroup) evt).hasElements()) {
                Log.logger.error(strings[6]);
                return false;
            }
        }

        return true;
    }

    @Override
    public Object run() {
        SphereShape startNode = (SphereShape) items.get(0);
        MultiElementGroup group = (MultiElementGroup) items.get(1);

        BaseShape result = BaseShape.create(startNode, group);

        if (result == null)
            return new BaseShape[0];

        result.applySettings(AppSettings2.current(), startNode.getHandles());
        result.build();

        return result;
    }
}
