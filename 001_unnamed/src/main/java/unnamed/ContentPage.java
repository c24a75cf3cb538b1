/*
 * Represents a bundle folder whose pages and items are copied once, in the constructor, from the
 * folder's descriptor store. The getters return fresh copies, and refresh asks the store to
 * reload.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class ContentPage extends InstallableBundle implements PageProvider {
    private List<SupplierEntry> pages;
    private List<ContentItem> items;
    private static final String emptyMessage;

    static {
        // xor-masked message text
        char[] chars = "".toCharArray();
        int[] mask = {119, 8, 46, 121, 61, 104, 30};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (72 ^ mask[i % 7]));
        }
        emptyMessage = new String(chars).intern();
    }

    /**
     * When the store cannot be obtained, the error is logged and both lists stay empty rather than
     * null.
     */
    protected ContentPage(Path directory) {
        super(directory);
        pages = new ArrayList<>();
        items = new ArrayList<>();
        GuardRegistry loader = ensureFileStore();
        if (loader == null) {
            Log.LOGGER.error(emptyMessage);
            return;
        }
        pages.addAll(loader.getEntries());
        items.addAll(loader.getItems());
    }

    @Override
    public List<SupplierEntry> getPages() {
        // Returns a new list so callers cannot change the page's own list.
        return new ArrayList<>(pages);
    }

    @Override
    public List<ContentItem> getItems() {
        return new ArrayList<>(items);
    }

    public static boolean isValid(Path folder) {
        // A folder qualifies only if the settings file exists there as a regular file.
        return Files.isRegularFile(folder.resolve(SettingsType.SITE_MYP.getFileName()));
    }

    // the page's descriptor store (its folder's)
    private GuardRegistry subdir() {
        return ensureFileStore();
    }

    @Override
    public void refresh() {
        subdir().reload(false);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContentPage) {
            // Only other ContentPage instances can be equal; the comparison itself is left to the
            // superclass.
            return super.equals(o);
        }
        return false;
    }
}
