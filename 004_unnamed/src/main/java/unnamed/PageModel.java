/*
 * Keeps a list of PageItem wrappers for a set of ItemModel pages and reacts to page events
 * delivered through its PageOwner callbacks. On add and remove events it matches pages by
 * reference equality of their key item and updates the list. It then hands every registered
 * PageFilterListener a PageFilter that shares the live list. On update events it selects or
 * deselects each item in SelectionManager according to its clash state. buildTree turns the
 * current list into a one-level TreeNode3 tree.
 */
package unnamed;

import annotations.NotNull;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

public class PageModel implements PageOwner {
    @Getter
    private Settings3 store = new Settings3();
    @Getter
    protected final List<PageItem> pages;
    /**
     * Scans the list and returns the first page whose key is the same object as key, or null if
     * none matches.
     */
    public PageItem findPage(@NotNull KeyObject key) {
        if (pages == null) {
            return null;
        }
        for (PageItem page : pages) {
            if (page.getKey() == key) {
                return page;
            }
        }
        return null;
    }
    /**
     * Registered listeners; addListener checks contains first, so no listener appears twice.
     */
    List<PageFilterListener> listeners;
    /**
     * Two log texts: index 0 is logged when a load fails and index 1 when a save fails.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int limit = charCount;
            char[] buffer = chars;
            int mask = 93;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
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
                                xorKey = 6;
                                break;
                            case 1:
                                xorKey = 105;
                                break;
                            case 2:
                                xorKey = 61;
                                break;
                            case 3:
                                xorKey = 34;
                                break;
                            case 4:
                                xorKey = 104;
                                break;
                            case 5:
                                xorKey = 123;
                                break;
                            default:
                                xorKey = 26;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (xorMask ^ xorKey));
                        pos++;
                        if (mask != 0) {
                            break;
                        }
                        maskCopy = mask;
                        target = buffer;
                        index = mask;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] unusedBuffer = buffer;
                int unusedMask = mask;
                limit = remaining;
                if (remaining <= pos) {
                    String value = new String(buffer).intern();
                    int unusedLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
    
    {
        // The instance initializer runs before either constructor body, so setPages, called from
        // the list constructor, finds both lists already created.
        pages = new ArrayList<>();
        listeners = new ArrayList<>();
    }
    public PageModel() {
    }
    
    public PageModel(List<ItemModel> items) {
        this();
        setPages(items);
    }
    /**
     * The root carries a DataSourceTransferable of null. Each page becomes one direct child, added
     * to the root before its data is set.
     */
    public TreeNode3 buildTree() {
        TreeNode3 root = new TreeNode3();
        root.setData(new DataSourceTransferable(null));
        if (!CollectionUtils.isEmpty(pages)) {
            for (PageItem page : pages) {
                TreeNode3 item = new TreeNode3();
                root.addChild(item);
                item.setData(new DataSourceTransferable(page));
            }
        }
        return root;
    }
    public List<PageItem> getPages() {
        return pages;
    }
    /**
     * Clears and refills the same list object, so a PageFilter already handed out sees the new
     * pages. Input that CollectionUtils.isEmpty accepts leaves the list empty, and no listener is
     * notified here.
     */
    public void setPages(List<ItemModel> items) {
        pages.clear();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        for (ItemModel item : items) {
            pages.add(new PageItem(this, item));
        }
    }
    public void addListener(@NotNull PageFilterListener listener){
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NotNull PageFilterListener listener) {
        listeners.remove(listener);
    }

    // the tree table showing the pages (MainWindow2): it hears of every change as a listener, in place of the one before
    private RecordTree table;

    /**
     * The previous table is unregistered before the new one is stored, so at most one table
     * receives filters through this field; passing null only detaches the old table.
     */
    public void setTable(RecordTree table) {
        if (this.table != null) {
            removeListener(this.table);
        }
        this.table = table;
        if (table != null) {
            addListener(table);
        }
    }
    @Override
    public void onLoadFailed(PageEvent event) {
        AppLog.LOGGER.error(STRINGS[0]);
    }
    @Override
    public void onPageAdded(PageEvent event) {
        // Each item is cast to ItemModel. An item whose key is already held by a page is skipped,
        // so repeating an add event does not duplicate pages, and listeners are notified once
        // after the whole batch.
        event.getItems().forEach(o -> {
            ItemModel item = (ItemModel) o;
            boolean flag = false;
            for (PageItem page : getPages()) {
                if (page.getKey() == item.getItem()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                pages.add(new PageItem(this, item));
            }
        });
        notifyListeners();
    }
    @Override
    public void onPageRemoved(PageEvent event) {
        // If no page matches, toRemove stays null; remove(null) then changes nothing, because the
        // list only ever receives PageItem instances.
        event.getItems().forEach(o -> {
            ItemModel item = (ItemModel) o;
            PageItem toRemove = null;
            for (PageItem page : getPages()) {
                if (page.getKey() == item.getItem()) {
                    toRemove = page;
                    break;
                }
            }
            pages.remove(toRemove);
        });
        notifyListeners();
    }
    @Override
    public void onPageUpdated(PageEvent event) {
        // Listeners are not notified here, since the pages list does not change; only the global
        // selection does.
        event.getItems().forEach(o -> {
            ItemModel item = (ItemModel) o;
            if (item.isClash()) {
                SelectionManager.getInstance().select(item.getItem());
            } else {
                SelectionManager.getInstance().deselect(item.getItem());
            }
        });
    }

    @Override
    public void onSaveFailed(PageEvent event) {
        // After logging, listeners are refreshed with the unchanged list.
        AppLog.LOGGER.error(STRINGS[1]);
        notifyListeners();
    }
    void notifyListeners() {
        // The filter holds the live pages list rather than a copy, so later changes to the model
        // are visible through it.
        PageFilter filter = new PageFilter(false).setPages(pages);
        listeners.forEach(e -> e.applyFilter(filter));
    }
}
