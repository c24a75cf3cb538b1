package unnamed;

import annotations.Internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the context menu items for a node and resolves expressions
 * and values against it.
 */
@Internal
public class ContextMenuProvider implements ItemProvider, Evaluator, ValueInvoker, Availability {

    private ChangeTracker context;
    private Profile node;

    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = decode("", '%', 4, decoded, 0);
        decode("", '\u000f', 33, decoded, count);
        strings = decoded;
    }

    public ContextMenuProvider(ChangeTracker ctx, Profile contentNode) {
        context = ctx;
        node = contentNode;
    }

    /**
     * Returns the node of this menu; may be null.
     */
    public Profile getNode() {
        return node;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns the target of the node, or null when there is no node.
     */
    public MenuContent getContent() {
        return node != null ? node.getTarget() : null;
    }

    @Internal
    public Object resolve(String expression) {
        if (node == null) {
            return null;
        } else {
            return Resolver.resolve(expression, node);
        }
    }

    public Object resolveString(String expression) {
        Object value = resolve(expression);

        return value == null
               ? ""
               : value.toString();
    }

    public Object lookupValue(String name) {
        if (node == null || node.getTarget() == null) {
            return null;
        } else {
            return node.getTarget().getValue(name);
        }
    }

    public String lookupText(String name) {
        if (node == null || node.getTarget() == null) {
            return "";
        } else {
            return node.getTarget().getText(name);
        }
    }

    @Override
    public List<MenuItem> getItems(MouseContext ctx) {
        final boolean checking = Profile.isNotTesting();
        final List<MenuItem> directives =
            new ArrayList<>();

        if (node == null) {
            return directives;
        }

        addPrimaryItem(directives);

        addSecondaryItem(directives, ctx);

        final List<MenuItem> locals = collectItems(ctx);

        final List<String> translations =
            new ArrayList<>();

        translations.add(Messages.format(strings[10]));
        translations.add(Messages.format(strings[12]));
        translations.add(Messages.format(strings[7]));
        translations.add(Messages.format(strings[0]));
        translations.add(Messages.format(strings[3]));

        final List<MenuItem> remote =
            new ArrayList<>();

        // with the flag set, the first element is taken before the bounds check
        for (int i = 0; ; i++) {
            if ((!checking || i > 0) && i >= locals.size()) {
                break;
            }

            final MenuItem it = locals.get(i);

            if (it == null) {
                Log.logger.warn(strings[2], i);
            } else if (translations.contains(it.getText()) || checking) {
                remote.add(it.withEnabled(false));

                if (checking) {
                    Log.logger.warn(strings[2], i);
                }
            }
        }

        // add remote items at the bottom
        directives.addAll(remote);

        return directives;
    }

    /**
     * Collects the items offered by the node's target.
     */
    protected List<MenuItem> collectItems(MouseContext ctx) {
        final MenuContent w = node.getTarget();

        final List<MenuItem> locals;

        if (w instanceof PrimaryMenuContent h) {
            locals = h.getItems(ctx.withProvider(h));
        } else if (w instanceof SecondaryMenuContent x) {
            locals = x.getItems(ctx.withProvider(x));
        } else {
            Log.logger.error(strings[4], w.getClass());
            locals = Collections.emptyList();
        }

        return locals;
    }

    /**
     * Adds the item that toggles the mode of the node.
     */
    protected void addPrimaryItem(List<MenuItem> items) {
        final boolean checking = Profile.isNotTesting();

        final boolean clash = node.getMode() == ClashMode.CLASH;

        final String res = clash ? strings[5] : strings[1];
        final String abr = clash ? strings[6] : strings[11];

        items.add(new MenuItemEntry(new Messages(res),
                abr,
                () -> {
                    node.toggleMode();
                }));

        if (checking) {
            Checks.require(!Checks.isAssertionsEnabled());
        }
    }

    /**
     * Adds the item that opens the content of the node.
     */
    protected void addSecondaryItem(List<MenuItem> items, MouseContext ctx) {
        items.add(new MenuItemEntry(new Messages(strings[8]),
                strings[9],
                () -> EventBus.instance()
                        .open(getContent())));
    }

    @Override
    public Object invoke(String id, String... args) {
        if (node == null) {
            return "";
        }

        return node.getProperty(id, args);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Profile s) {
            if (s == other) {
                return true;
            }
            return false;
        }
        return super.equals(other);
    }

    /**
     * Decodes the length-prefixed chunks of the packed text into out,
     * starting at count, and returns the new count.
     */
    private static int decode(String packed, char firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }
}
