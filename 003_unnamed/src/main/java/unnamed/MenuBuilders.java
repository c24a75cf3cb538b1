/*
 * Builds the context-menu item lists for what is under the mouse: a page menu of bookmark-table
 * actions, and menus for an exporter, an item, a track or a bookmark selection. Each public
 * builder gets the session's main window as a MainWindow4 and casts context.provider() to the type
 * it expects. It then adds MenuItemEntry.create entries whose labels are looked up by index in the
 * static strings table and whose actions are lambdas that run only when chosen. Some entries
 * depend on FeatureFlags.MY4D_EXTENDED, a non-null Project or the state of the target. Builders
 * differ in whether a missing target gives null or an empty list.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilders {
    /**
     * Label table read by index in every builder; the static initializer assigns it once, and the
     * builders use indices 0 through 40 of its 41 slots.
     */
    private static final String[] strings;

    /**
     * Menu items that act on the window's bookmark table; null without a window.
     */
    public static List<MenuItem> buildPageMenu(
            @NotNull MouseContext context,
            @NotNull Session3 session) {

        // The pattern match gives null when there is no main window or it is not a MainWindow4,
        // and this builder then returns null rather than an empty list.
        MainWindow4 frame = session.getMainWindow() instanceof MainWindow4 w ? w : null;
        if (frame == null) {
            return null;
        }

        List<MenuItem> items = new ArrayList<>();

        // The lambda captures frame, so the action works on the window found when the menu was
        // built, while getBookmarkTable() is called only when the entry is chosen.
        items.add(MenuItemEntry.create(
                strings[11],
                strings[8],
                true,
                false,
                () -> frame.getBookmarkTable().addBookmark(frame)));

        items.add(MenuItemEntry.create(
                strings[29],
                strings[8],
                true,
                false,
                () -> frame.getBookmarkTable().addFolder(frame)));

        items.add(MenuItemEntry.create(
                strings[9],
                strings[8],
                true,
                false,
                () -> frame.getBookmarkTable().addSeparator(frame)));

        return items;
    }

    /**
     * Menu items for the exporter under the mouse.
     */
    public static List<MenuItem> buildSelectionMenu(
            @NotNull MouseContext context,
            @NotNull Session3 session) {

        // The list is created before the provider check, so a missing exporter yields an empty
        // list here, not null as in the other builders.
        List<MenuItem> items = new ArrayList<>();

        // The cast throws ClassCastException if the provider is some other non-null type; a null
        // provider passes the cast and is caught by the check below.
        Attachment exporter = (Attachment) context.provider();
        if (exporter == null) {
            return items;
        }

        MainWindow4 frame = session.getMainWindow() instanceof MainWindow4 w ? w : null;
        // Neither frame nor project is checked here, so the actions below may receive null for
        // either.
        Project project = (frame != null ? frame.getSession() : null);

        items.add(MenuItemEntry.create(
                strings[38],
                "",
                true,
                false,
                () -> EditorActions.showViewer(project, exporter)));

        items.add(MenuItemEntry.create(
                strings[0],
                "",
                true,
                false,
                () -> EditorActions.showEditor(frame, exporter)));

        // With the flag on, the unlink and export entries sit between the edit and delete entries,
        // so entry positions shift depending on the flag.
        if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuItemEntry.create(
                    strings[2],
                    "",
                    true,
                    false,
                    () -> EditorActions.unlinkItem(project, exporter)));

            items.add(MenuItemEntry.create(
                    strings[30],
                    "",
                    true,
                    false,
                    () -> EditorActions.exportToFile(frame, exporter)));
        }

        items.add(MenuItemEntry.create(
                strings[28],
                "",
                true,
                false,
                () -> EditorActions.confirmDelete(frame, exporter)));

        return items;
    }

    /**
     * Menu items for the item under the mouse; null without a window or item.
     */
    public static List<MenuItem> buildItemMenu(
            @NotNull MouseContext context,
            @NotNull Session3 session) {

        MainWindow4 frame = session.getMainWindow() instanceof MainWindow4 w ? w : null;
        if (frame == null) {
            return null;
        }

        Project project = frame.getSession();
        // The item is checked only after the window, so a missing window returns null even when an
        // item is present.
        Item5 item5 = (Item5) context.provider();
        if (item5 == null) {
            return null;
        }

        // In extended mode, a click on a ListTree component gets the list-tree menu instead of
        // this standard menu; the two are never merged.
        if (FeatureFlags.MY4D_EXTENDED.isEnabled() && context.component() instanceof ListTree) {
            return buildExtendedMenu(frame, item5);
        }

        List<MenuItem> items = new ArrayList<>();

        items.add(MenuItemEntry.create(
                strings[36],
                "",
                true,
                false,
                () -> frame.getLogTable().logItem(frame, item5)));

        // The cast to ItemBase runs inside the lambda, so a mismatch fails only when the entry is
        // chosen, not while the menu is built.
        items.add(MenuItemEntry.create(
                strings[4],
                "",
                true,
                false,
                () -> ItemActions.scrollToEntry(frame, (ItemBase) item5)));

        items.add(MenuItemEntry.create(
                strings[20],
                "",
                true,
                false,
                () -> ItemActions.handleEdit(frame, item5)));

        // The viewer entry is offered only with a project; item5.getExporter() is called when the
        // entry is chosen, not now.
        if (project != null) {
            items.add(MenuItemEntry.create(
                    strings[32],
                    "",
                    true,
                    false,
                    () -> EditorActions.showViewer(project, item5.getExporter())));
        }

        items.add(MenuItemEntry.create(
                strings[0],
                "",
                true,
                false,
                () -> ItemActions.showEditDialog(frame, item5)));

        items.add(MenuItemEntry.create(
                strings[28],
                "",
                true,
                false,
                () -> ItemActions.confirmDelete(frame, item5)));

        items.add(MenuItemEntry.create(
                strings[16],
                "",
                true,
                false,
                () -> ItemActions.showNewDialog(frame, item5)));

        if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
            Document2 content = item5.getContent();
            // Move and rename need extended mode and content of type Item3 or Item4; null content
            // fails both instanceof tests, so neither entry is added.
            if (content instanceof Item3 ||
                    content instanceof Item4) {

                items.add(MenuItemEntry.create(
                        strings[27],
                        "",
                        true,
                        false,
                        () -> ItemActions.showMoveDialog(frame, item5)));

                items.add(MenuItemEntry.create(
                        strings[10],
                        "",
                        true,
                        false,
                        () -> ItemActions.showRenameDialog(frame, item5)));
            }
        }

        return items;
    }

    /**
     * Menu items for an item shown in the list tree.
     */
    private static List<MenuItem> buildExtendedMenu(
            @NotNull MainWindow4 window,
            @NotNull Item5 item5) {

        List<MenuItem> items = new ArrayList<>();
        // The list-tree actions go through the window's getDebugTable() result, which is fetched
        // once and captured by the lambdas.
        ListTree listTree = window.getDebugTable();

        String itxt = strings[39];
        // This put runs while the menu is built, before any entry is chosen, and does so each time
        // the menu is built.
        new Settings2().put(strings[23], item5);

        items.add(MenuItemEntry.create(
                itxt,
                "",
                true,
                false,
                () -> listTree.openEditor(window, item5)));

        String itxt3 = strings[13];
        new Settings2().put(strings[5], item5);

        items.add(MenuItemEntry.create(
                itxt3,
                "",
                true,
                false,
                () -> listTree.openDialog(window, item5)));

        items.add(MenuItemEntry.create(
                strings[3],
                "",
                true,
                false,
                () -> ItemActions.showNewDialog(window, item5)));

        // The label index matches the delete entries of the other menus, but the action here is
        // confirmClear rather than a delete.
        items.add(MenuItemEntry.create(
                strings[28],
                "",
                true,
                false,
                () -> ItemActions.confirmClear(window, item5)));

        return items;
    }

    /**
     * Menu items for the track under the mouse; null without a window or track.
     */
    public static List<MenuItem> buildTrackMenu(
            @NotNull MouseContext context,
            @NotNull Session3 session) {

        // Read before any window or track check; it only picks the label of the status entry
        // further down.
        boolean hasgs = Project.isAvailable();

        MainWindow4 frame = session.getMainWindow() instanceof MainWindow4 w ? w : null;
        if (frame == null) {
            return null;
        }

        Project project = frame.getSession();
        // A null track returns null, but a provider of another type throws ClassCastException at
        // this cast.
        Event5 track = (Event5) context.provider();
        if (track == null) {
            return null;
        }

        List<MenuItem> items = new ArrayList<>();

        items.add(MenuItemEntry.create(
                strings[34],
                "",
                true,
                false,
                () -> ItemActions.showPreviewFrame(frame, track)));

        items.add(MenuItemEntry.create(
                strings[24],
                "",
                true,
                false,
                () -> ItemActions.showFolderPicker(frame, track)));

        items.add(MenuItemEntry.create(
                strings[35],
                "",
                true,
                false,
                () -> ItemActions.openItem(frame, track)));

        String itxt2 = strings[25];

        items.add(MenuItemEntry.create(
                itxt2,
                "",
                true,
                false,
                () -> frame.getLogTable().logTrack(frame, track)));

        items.add(MenuItemEntry.create(
                strings[14],
                "",
                true,
                false,
                () -> ItemActions.scrollToEntry(frame, (ItemBase) track)));

        items.add(MenuItemEntry.create(
                strings[19],
                "",
                true,
                false,
                () -> ItemActions.showPropertiesDialog(frame, track)));

        // Select-and-focus needs a project; all other entries only need the window and the track.
        if (project != null) {
            items.add(MenuItemEntry.create(
                    strings[18],
                    "",
                    true,
                    false,
                    () -> ItemActions.selectAndFocus(project, track)));
        }

        if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuItemEntry.create(
                    strings[6],
                    "",
                    true,
                    false,
                    () -> ItemActions.exportToFile(frame, track)));
        }

        items.add(MenuItemEntry.create(
                strings[21],
                "",
                true,
                false,
                () -> ItemActions.confirmDeleteItem(frame, track)));

        String aitxt;

        // Label choice: enabled track with Project available uses strings[33]; enabled without it,
        // or any disabled track, uses strings[31].
        if (track.isEnabled()) {
            aitxt = strings[33];
            if (!hasgs) {
                aitxt = strings[31];
            }
        } else {
            aitxt = strings[31];
        }

        // The flag passed to showStatus is the negation of isEnabled() taken when the entry is
        // chosen, so it reflects the track's state at that moment.
        items.add(MenuItemEntry.create(
                aitxt,
                "",
                true,
                false,
                () -> ItemActions.showStatus(
                        frame,
                        track,
                        !track.isEnabled())));

        items.add(MenuItemEntry.create(
                strings[1],
                "",
                true,
                false,
                () -> track
                        .update(null, true)));
        return items;
    }

    /**
     * Menu items for the bookmark selection under the mouse.
     */
    public static List<MenuItem> buildGroupMenu(
            @NotNull MouseContext context,
            @NotNull Session3 session) {

        List<MenuItem> items = new ArrayList<>();
        // Kept non-final so it can be assigned inside the group branch; the lambda below needs the
        // final copy made there.
        BookmarkTable bookmarkTable = null;

        MainWindow4 frame = session.getMainWindow() instanceof MainWindow4 w ? w : null;
        // getSession() is called on frame without a null check, unlike the other builders.
        Project project = frame.getSession();

        MultiSelection selectedBookmarks = (MultiSelection) context.provider();
        // No selection returns null, although the list has already been created.
        if (selectedBookmarks == null) {
            return null;
        }

        // The first three entries repeat the page menu's add actions, with their own labels.
        items.add(MenuItemEntry.create(
                strings[40],
                strings[17],
                true,
                false,
                () -> frame.getBookmarkTable().addBookmark(frame)));

        items.add(MenuItemEntry.create(
                strings[15],
                strings[8],
                true,
                false,
                () -> frame.getBookmarkTable().addFolder(frame)));

        items.add(MenuItemEntry.create(
                strings[7],
                strings[8],
                true,
                false,
                () -> frame.getBookmarkTable().addSeparator(frame)));

        items.add(MenuItemEntry.create(
                strings[22],
                "",
                true,
                false,
                () -> frame.getBookmarkTable().copySelection(frame, selectedBookmarks)));


        items.add(MenuItemEntry.create(
                strings[12],
                "",
                true,
                false,
                () -> frame.getBookmarkTable().removeSelection(frame, selectedBookmarks)));

        // The file-table entry is added only when the selection has at least one entry.
        if (selectedBookmarks.getEntries().count() > 0) {
            items.add(MenuItemEntry.create(
                    strings[37],
                    "",
                    true,
                    false,
                    () -> frame.getFileTable().addSelection(frame, selectedBookmarks)));
        }

        // For a group selection, a missing bookmark table or project makes the whole menu null,
        // and the entries built so far are dropped.
        if (selectedBookmarks.isGroup()) {
            bookmarkTable = frame.getBookmarkTable();
            if (bookmarkTable == null) {
                return null;
            }

            if (project == null) {
                return null;
            }

            BookmarkTable finalBookmarkTable = bookmarkTable;
            // This is the one entry in the class created with false as its third argument.
            items.add(MenuItemEntry.create(
                    strings[26],
                    "",
                    false,
                    false,
                    () -> finalBookmarkTable.openGroup(project, (GroupSelection) selectedBookmarks)));
        }

        return items;
    }

    static {
        // The table is filled in a local array and assigned to strings only at the end; j is the
        // next slot to fill.
        String[] decoded = new String[41];
        int j = 0;
        String str = "";
        int length = str.length();
        int size = 6;
        int ks = 41;
        int idx = -1;
        boolean secondPart = false;

        // entries are length-prefixed and xor-encoded; a second block follows with its own key
        for (; ; ) {
            idx += 1;
            char[] charArray = str.substring(idx, idx + size).toCharArray();
            int k = 0;
            do {
                // Each char is XORed with ks and with a key char chosen by k % 7, so the key
                // repeats every seven positions.
                charArray[k] = (char) (charArray[k] ^ ks ^ ((k % 7) == 0 ? 'p' : ((k % 7) == 1 ? 'E' : ((k % 7) == 2 ? '.' : ((k % 7) == 3 ? 'i' : ((k % 7) == 4 ? 'c' : ((k % 7) == 5 ? '\u0014' : 'A')))))));
                k++;
            } while (k < charArray.length);
            decoded[j++] = new String(charArray).intern();

            idx += size;
            if (idx < length) {
                // After an entry, the char at idx gives the length of the next entry; when no
                // chars remain, the block ends.
                size = str.charAt(idx);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first block, the loop moves to a second source with its own starting size
            // of 20 and key 51, and stops after that block ends.
            str = "";
            length = str.length();
            size = 20;
            ks = 51;
            idx = -1;
            secondPart = true;
        }
        strings = decoded;
    }
}
