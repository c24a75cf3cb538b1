/*
 * Wraps one ItemModel so it can be shown in a tree and offer a context menu, keeping a reference
 * to its PageModel. The value lookups (lookup, lookupString, lookupObject, lookupText, evaluate)
 * all go to the wrapped page or its key item. They return null or an empty string when the page or
 * item is missing. getMenuEntries builds a menu from a state toggle entry, an open entry and
 * disabled copies of selected child entries that findChildren gets from the key item. Message keys
 * and log texts come from the STRINGS table.
 */
package unnamed;

import annotations.Bindable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Bindable
public class PageItem implements MenuProvider2, ArrayEvaluator, Evaluator, TreeElement {
    private PageModel owner;
    private ItemModel page;
    /**
     * All thirteen entries are used below as message keys, tooltip keys or log texts.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '-';
        int offset = -1;
        outer: while (true) {
            int key = 22;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                int partCopy = part;
                int unusedPart = part;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int remaining = limit;
                        char[] unusedBuffer = buffer;
                        int unusedMask = mask;
                        limit = remaining;
                        if (remaining <= pos) {
                            String value = new String(buffer).intern();
                            int unusedLimit = limit;
                            switch (partCopy) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '4';
                                    offset = -1;
                                    break;
                            }
                            key = 73;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            part = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int maskCopy = mask;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char[] out = target;
                        int outIndex = index;
                        int xorMask = maskCopy;
                        char ch = target[index];
                        int xorKey;
                        switch (pos % 7) {
                            case 0:
                                xorKey = 50;
                                break;
                            case 1:
                                xorKey = 24;
                                break;
                            case 2:
                                xorKey = 40;
                                break;
                            case 3:
                                xorKey = 99;
                                break;
                            case 4:
                                xorKey = 119;
                                break;
                            case 5:
                                xorKey = 83;
                                break;
                            default:
                                xorKey = 34;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (xorMask ^ xorKey));
                        pos++;
                        if (mask != 0) {
                            state = 1;
                            break;
                        }
                        maskCopy = mask;
                        target = buffer;
                        index = mask;
                    }
                }
            }
        }
    }

    public PageItem(PageModel owner, ItemModel page) {
        this.owner = owner;
        this.page = page;
    }
    public ItemModel getPage() {
        return page;
    }
    public boolean isEnabled() {
        return true;
    }
    /**
     * The key is the wrapped page's item. PageModel compares keys by reference (==) to find pages
     * and to skip duplicates.
     */
    public KeyObject getKey() {
        return page != null ? page.getItem() : null;
    }
    /**
     * Resolves the attribute against the whole page through AttributeResolver instead of the key
     * item alone.
     */
    @Bindable
    public Object lookup(String attribute) {
        if (page == null) {
            return null;
        }
        return AttributeResolver.resolve(attribute, page);
    }
    /**
     * Same value as lookup but as text; a null result, including the case with no page, becomes
     * the empty string.
     */
    public Object lookupString(String attribute) {
        Object val = lookup(attribute);
        if (val == null) {
            return "";
        }
        return val.toString();
    }
    /**
     * Unlike lookup, this reads straight from the key item without the resolver, and gives null if
     * the page or item is missing.
     */
    public Object lookupObject(String attribute) {
        if (page != null && page.getItem() != null) {
            return page.getItem().getValue(attribute);
        }
        return null;
    }
    /**
     * Reads text from the key item; a missing page or item gives the empty string rather than
     * null.
     */
    public String lookupText(String attribute) {
        if (page != null && page.getItem() != null) {
            return page.getItem().getText(attribute);
        }
        return "";
    }
    @Override
    public List<MenuEntry> getMenuEntries(ClickContext context) {
        List<MenuEntry> menuItems = new ArrayList<>();
        if (page == null) {
            return menuItems;
        }
        addBaseItems(menuItems);
        addExtraItems(menuItems, context);

        List<MenuEntry> all = findChildren(context);
        // Holds the translated texts of five STRINGS keys. A child entry is kept only when its
        // text equals one of them, so the matching follows the current translations in Messages.
        List<String> keys = new ArrayList<>();
        String[] strings = PageItem.STRINGS;
        keys.add(Messages.get(strings[1], new Object[0]));
        keys.add(Messages.get(strings[6], new Object[0]));
        keys.add(Messages.get(strings[9], new Object[0]));
        keys.add(Messages.get(strings[7], new Object[0]));
        keys.add(Messages.get(strings[10], new Object[0]));

        List<MenuEntry> menus = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            MenuEntry item = all.get(i);
            if (item != null) {
                if (keys.contains(item.getText())) {
                    // The menu receives the disabled variant returned by withEnabled, not the
                    // child entry as fetched.
                    MenuEntry copy = item.withEnabled(false);
                    menus.add(copy);
                }
            } else {
                // Null children are skipped, and the warning carries their index i.
                AppLog.LOGGER.warn(STRINGS[0], Integer.valueOf(i));
            }
        }
        menuItems.addAll(menus);
        return menuItems;
    }
    /**
     * The context is narrowed to the key item by forComponent before asking it for children. Only
     * AnchorLink and CacheEntry items supply children here; any other type is logged with its
     * class and yields an empty list.
     */
    protected List<MenuEntry> findChildren(ClickContext context) {
        KeyObject cast = page.getItem();
        if (cast instanceof AnchorLink link) {
            return link.getChildren(context.forComponent(link));
        }
        if (cast instanceof CacheEntry cache) {
            return cache.getChildren(context.forComponent(cache));
        }
        AppLog.LOGGER.error(STRINGS[3], cast.getClass());
        return Collections.emptyList();
    }
    protected void addBaseItems(List<MenuEntry> menuItems) {
        // The description and tooltip keys depend on whether the page is in CLASH state when the
        // menu is built. The action itself calls toggleState, so the label shows the state at the
        // moment the menu opened.
        boolean clash = page.getState() == ClashState.CLASH;
        String descKey = clash ? STRINGS[8] : STRINGS[12];
        String tipKey = clash ? STRINGS[4] : STRINGS[5];
        Runnable run = () -> page.toggleState();
        Messages desc = new Messages(descKey);
        menuItems.add(new ActionEntry(desc, tipKey, run));
    }
    protected void addExtraItems(List<MenuEntry> menuItems, ClickContext context) {
        String[] strings = PageItem.STRINGS;
        String key = strings[2];
        // getKey is evaluated when the entry runs, not when the menu is built.
        Runnable run = () -> AppContext.getInstance().open(getKey());
        Messages desc = new Messages(strings[11]);
        menuItems.add(new ActionEntry(desc, key, run));
    }
    @Override
    public Object evaluate(String name, String... args) {
        if (page == null) {
            return "";
        }
        return page.getProperty(name, args);
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ItemModel) {
            ItemModel item = (ItemModel) obj;
            if (item == obj) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
}
