/*
 * Lays out three ActionDropdown toolbars, each filled by a group of tools that add themselves to a
 * shared list. All three use the same size derived from the icon size. After construction, a
 * change listener on the editor enables or disables all three together according to whether the
 * editor is busy.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

public class ToolbarPanel extends BaseOptionsPanel {

    private static final long serialVersionUID = 1L;
    private ActionDropdown toolbarOne;
    private ActionDropdown toolbarTwo;
    private ActionDropdown toolbarThree;

    public ToolbarPanel(Context2 theContext, int size) {
        super(theContext, size);
        // The toolbars are built before the listener is registered, so updateToolbarsEnabled never
        // sees null toolbar fields.
        buildControls();

        getEditor().getChangeEvents().addListener(() -> updateToolbarsEnabled());
    }

    @Override
    public final boolean buildControls() {
        final int iconSize = getIconSize();
        // Example: an icon size of 24 gives size 32 and a dropdown dimension of 48 by 32.
        final int size = iconSize + 8;
        final Dimension dimension = new Dimension(size + 16, size);

        // Each tool adds itself to the list it is given.
        ArrayList elements = new ArrayList<>();

        new FirstBarFirstTool(iconSize, elements);
        new MergeCommand(iconSize, elements);
        new FirstBarThirdTool(iconSize, elements);
        new FirstBarFourthTool(iconSize, elements);
        new FirstBarFifthTool(iconSize, elements);

        boolean debug = BaseOptionsPanel.isDebugMode();

        new FirstBarSixthTool(iconSize, elements);

        // The dropdown takes the list as filled so far; a fresh list is then created, so the
        // toolbars do not share elements.
        toolbarOne = new ActionDropdown(elements, dimension);
        add(toolbarOne);

        elements = new ArrayList<>();

        new SecondBarFirstTool(iconSize, elements);
        new SecondBarSecondTool(iconSize, elements);
        new SecondBarThirdTool(iconSize, elements);
        new SecondBarFourthTool(iconSize, elements);

        toolbarTwo = new ActionDropdown(elements, dimension);
        add(toolbarTwo);

        elements = new ArrayList<>();

        new ProfileTool(iconSize, elements);
        new ThirdBarSecondTool(iconSize, elements);

        new ThirdBarThirdTool(iconSize, elements);
        new RouteTool(iconSize, elements);

        toolbarThree = new ActionDropdown(elements, dimension);
        add(toolbarThree);

        // This call runs only in debug mode, after all three toolbars have been added.
        if (debug)
            Settings4.update("");

        return true;
    }

    /**
     * While the editor is busy, all three toolbars are disabled and the selection is cleared. When
     * it is no longer busy, they are enabled again.
     */
    private void updateToolbarsEnabled() {
        final boolean enabled = !getEditor().isBusy();

        toolbarOne.setEnabled(enabled);
        toolbarTwo.setEnabled(enabled);
        toolbarThree.setEnabled(enabled);

        if (!enabled) {
            SelectionManager.getInstance().clear(true);
        }
    }
}
