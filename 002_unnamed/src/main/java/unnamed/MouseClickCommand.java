package unnamed;

import annotations.Nullable;
import geometry.Geometry2;
import geometry.Vector3;

import java.util.List;

/**
 * Turns mouse input into a pick result.
 */
public class MouseClickCommand extends ToolState {

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char block = '\u001a';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + block).toCharArray();
            int index = 0;
            int key = 56;

            // Each character is XORed with the key and a position-dependent value
            do {
                char keyChar;

                switch (index % 7) {
                    case 0:
                        keyChar = 'X';
                        break;
                    case 1:
                        keyChar = '\u0014';
                        break;
                    case 2:
                        keyChar = 'n';
                        break;
                    case 3:
                        keyChar = '5';
                        break;
                    case 4:
                        keyChar = '\u000b';
                        break;
                    case 5:
                        keyChar = '\u0004';
                        break;
                    default:
                        keyChar = 'i';
                }

                chars[index] = (char) (chars[index] ^ (key ^ keyChar));
                index++;
            } while (index < chars.length);

            String result = new String(chars).intern();
            decoded[count++] = result;

            position += block;
            if (position < encodedLength) {
                block = encoded.charAt(position);
            } else {
                break;
            }
        }

        strings = decoded;
    }

    /**
     * Constructors
     */

    public MouseClickCommand() {
        super();
    }

    /**
     * Methods
     */

    @Override
    public List<ClassListConfig> createBindings() {
        return CollectionUtils.listOf(new ClassListConfig(PickResult2.class, this.getKey(), null));
    }

    @Override
    public Messages getKey() {
        return new Messages(strings[0]);
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean accepts(Object o) {
        if (o instanceof LocalizedContext) {
            return true;
        } else if (o instanceof PickResult2) {
            Object node = ((PickResult2) o).getRoot();

            return (node != null);
        } else {
            return false;
        }
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    protected boolean handle(PickResult2 pick) {
        try {
            this.apply((ToolInput) pick);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        return true;
    }

    @Nullable
    public PickResult2 getResult() {
        if (!this.inputs.isEmpty()) {
            ToolInput result = this.inputs.get(0);

            if (result instanceof PickResult2) {
                return (PickResult2) result;
            }
        }

        return null;
    }

    /**
     * Returns the current pick result, logging it when present.
     */
    @Override
    public Object execute() {
        PickResult2 pick = getResult();

        if (pick != null) {
            Log.logger.debug(strings[1] + String.valueOf(pick));
        }

        return pick;
    }

    @Override
    public ToolInput wrap(Object item) {
        if (item instanceof LocalizedContext) {
            LocalizedContext event = (LocalizedContext) item;
            Vector3 g1 = event.getViewport().getPoint();
            Geometry2 g2 = new Geometry2(event.getProjector().project(g1, false));

            return new PickResult2(g2, EventType5.MOUSE_CLICK);
        } else {
            return super.wrap(item);
        }
    }

}
