/*
 * Builds the context-menu entries for a group selection of items and leaves. getItems first adds
 * the ordinary per-child entries, then editor entries, then up to two sections of owner actions,
 * and it returns early whenever the selection or the session's current item rules out further
 * entries. Within each owner section, one entry uses an item obtained from FrameUtils.selectItem
 * and another uses the current item. The first section sets owners directly and the second goes
 * through the owner's operations. canShowMenu and hasNoConflictingOwner gate the sections.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class ActionMenuProvider  extends SelectionGroup implements ItemProvider {

    private static final String[] labels;

    // Decodes the label table from two encoded blocks, each chunk prefixed by its length
    static {
        // Ten slots filled in block order, so getItems picks its texts from labels[0] to labels[9]
        // by position.
        String[] result = new String[10];
        int i = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'(', '\u0019'};
        int[] keys = {88, 83};
        int[] mask = {118, 94, 31, 73, 44, 88, 90};

        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int length = encoded.length();
            // After each chunk, the next char of the block gives the following chunk's length, and
            // the pos++ at the loop top steps past that length char.
            char chunkLength = firstLengths[block];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                result[i++] = new String(chars).intern();
                if ((pos += chunkLength) >= length) {
                    break;
                }
                chunkLength = encoded.charAt(pos);
            }
        }

        labels = result;
    }

    public ActionMenuProvider(List<Item2> items) {
        super(items);
    }

    @Override
    public Collection<MenuItem> getItems(MouseContext context) {
        List<MenuItem> mainMenuItemList = new ArrayList<>();

        // A selection holding a recycle-bin item or a locked child gets no ordinary entries, but
        // may still get the editor entries below.
        boolean anyRecycleFileItem = items.stream().anyMatch(p->p.getKind() == ImportKind.RecycleBin.getCode());
        boolean anyLockedItem = children.stream().anyMatch(Item2::isLocked);
        if(!anyRecycleFileItem && !anyLockedItem){
            ContextMenu.buildEntries(mainMenuItemList, children, context, null);
        }

        // Editor entries appear only when every child is an editable Item4 or a leaf carrying flag
        // 4.
        if(canShowMenu()) {
            MenuItem menuItem =
                new MenuItemEntry(
                    new Messages(labels[0]),
                    false,
                    labels[6],
                    () -> SelectionEditor.open(this)
                );
            mainMenuItemList.add(menuItem);
             // The second editor entry is offered only if every child is an Item4.
             if (this.children.stream().allMatch(Item4.class::isInstance)) {
                menuItem = new MenuItemEntry(new Messages(labels[7]), false, labels[1],
                          () -> {
                            List<Item3> overallLeaves = new ArrayList<>();
                            List<Item4> overallItems = new ArrayList<>();

                            for (Item4 item : items) {
                               item.forEachItem(child -> overallItems.add(child));
                               item.forEachLeaf(leaf -> overallLeaves.add(leaf));
                            }

                             SelectionEditor.open(this);
                          });
               mainMenuItemList.add(menuItem);
            }

            mainMenuItemList.add(new SeparatorEntry());
        }

        Item4 owner = Session2.getCurrent();

        // Recomputed with a wider test: a selected item without a parent now also counts, and this
        // blocks both owner sections.
        anyRecycleFileItem = this.items.stream().anyMatch(p->p.getParent() == null || p.getKind() == ImportKind.RecycleBin.getCode());

        // Any of these conditions leaves only the entries built so far; owner changes also need
        // capability 4 on the current item.
        if(anyRecycleFileItem ||
                owner.isReadOnly() ||
                owner.isDetached() ||
                NodeFactory.isRestricted(owner) || !owner.hasCapability(4)
                || children.stream().anyMatch(Item2::isLocked)){
            return mainMenuItemList;
        }

        SubMenuEntry2 mainMenu = MenuBuilder.createSection(new Messages(labels[2]), labels[4]);
        // true selects the direct variants: the selected-owner entry runs refreshSelection and the
        // current-item entry runs propagateOwner.
        mainMenu.addEntries(this.buildActionItems(true));

        mainMenuItemList.add(mainMenu);

        // The second section also needs canShowMenu true, no leaf whose parent already has an
        // owner, and the current item outside every selected item.
        if (!this.hasNoConflictingOwner() || !this.canShowMenu()) {
            return mainMenuItemList;
        }

        mainMenu = MenuBuilder.createSection(new Messages(labels[9]), labels[3]);
        mainMenu.addEntries(this.buildActionItems(false));

        mainMenuItemList.add(mainMenu);

        return mainMenuItemList;
    }

    /**
     * Returns false as soon as any leaf's parent, cast to Item4, already has an owner.
     */
    private boolean hasNoConflictingOwner() {
        for (Item3 leaf : this.leaves) {
            if (((Item4) leaf.getParent()).getOwner() != null) {
                return false;
            }
        }

        // the current item must not lie inside any of the selected items
        for (Item4 item : this.items) {
            for (Item4 current = Session2.getCurrent(); current != null; current = current.getParent()) {
                if (current == item) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds one owner section: always a first entry using a selected owner, plus an entry naming
     * the current item unless that item is itself a child. For false, the first entry defers
     * applyAndNotify to the Swing event thread.
     */
    private List<MenuItem> buildActionItems(final boolean withProperties) {
        List<MenuItem> menuItemList = new ArrayList<>();

        Runnable runnable = withProperties
                ? this::refreshSelection
                : () -> SwingUtilities.invokeLater(this::applyAndNotify);

        MenuItem entry = new MenuItemEntry(new Messages(labels[5]), true, labels[3], runnable);
        Item4 owner2 = Session2.getCurrent();

        menuItemList.add(entry);

        for (Item2 child : this.children) {
            // Offering the current item as owner of itself is avoided by returning the section
            // with only the first entry.
            if (child instanceof Item4 item && item == owner2) {
                return menuItemList;
            }
        }

        Runnable ownerAction = withProperties
                ? () -> propagateOwner(owner2)
                : () -> applyOwnerToViews(owner2);

        // The entry's message is built from labels[8] and the current item's name.
        entry = new MenuItemEntry(new Messages(labels[8], owner2.getName()), false, labels[3], ownerAction);

        menuItemList.add(entry);

        return menuItemList;
    }

    /**
     * Takes the owner from FrameUtils.selectItem; a null result is ignored by propagateOwner.
     */
    private void refreshSelection() {
        Item4 owner1 = FrameUtils.selectItem(Owner2.frame, Owner2.context);
        this.propagateOwner(owner1);
    }

    /**
     * Sets the owner on every selected item and leaf, but does nothing with no children or a null
     * owner.
     */
    private void propagateOwner(Item4 owner) {
        if (this.children!=null && this.children.size() != 0) {
            if (owner != null) {
                this.items.forEach((p) -> p.setOwner(owner));
                this.leaves.forEach((leaf) -> leaf.setOwner(owner));
            }
        }
    }

    /**
     * Like refreshSelection, but routes the chosen owner through applyOwnerToViews.
     */
    private void applyAndNotify() {
        Item4 owner = FrameUtils.selectItem(Owner2.frame, Owner2.context);
        if (owner != null) {
            this.applyOwnerToViews(owner);
        }
    }

    /**
     * Passes leaves, items and the owner's target id to the owner's operations and returns their
     * result, or false for a null owner.
     */
    private boolean applyOwnerToViews(@Nullable Item4 owner) {
        if (owner == null) {
            return false;
        }

        return owner.getOperations().apply(this.leaves, this.items, owner.getTargetId(), true);
    }

    /**
     * An empty selection never shows the menu. Children that are neither Item3 nor Item4 pass the
     * check.
     */
    private boolean canShowMenu() {
        if (CollectionUtil.isEmpty(this.children)) {
            return false;
        }

        for (Item2 child : this.children) {
            if (child instanceof Item3 leaf && !leaf.hasFlag((byte) 4)
                    || child instanceof Item4 item && !item.isEditable()) {
                return false;
            }
        }

        return true;
    }

}
