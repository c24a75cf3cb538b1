/*
 * Builds a three-row tool palette, with each row's tools gathered in a list and wrapped in an
 * ActionToolBar. All rows are disabled while the application context reports busy. The constructor
 * runs initControls before it registers refreshEnabled with the busy notifier, so the row fields
 * exist before any notification reads them.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * A toolpalette contains the Swing buttons as icons
 * representing the paint tools for editing.
 */
public class ToolPalettePanel
        extends BaseToolBar
{
    private static final long serialVersionUID = 1L;

    private ActionToolBar rowOnePanel;
    private ActionToolBar rowTwoPanel;
    private ActionToolBar rowThreePanel;

    public ToolPalettePanel(final ApplicationContext context, final int tileSize) {
        super(context, tileSize);

        initControls();
        getContext().getBusyNotifier().addListener(this::refreshEnabled);
    }

    @Override
    public final boolean initControls() {
        final int toolSize = getToolSize();
        // Example: toolSize 24 gives 32x32 buttons, and each row gets a 48x32 size.
        final int buttonSize = toolSize + 8; // width and height of the buttons
        final Dimension size = new Dimension(buttonSize + 16, buttonSize);

        final ArrayList rowOneTools = new ArrayList<>();
        new FitTool(toolSize, rowOneTools);
        new ZoomTool(toolSize, rowOneTools);
        new GridTool(toolSize, rowOneTools);
        new DrawTool(toolSize, rowOneTools);
        new EraseTool(toolSize, rowOneTools);
        new SelectTool(toolSize, rowOneTools);
        rowOnePanel = new ActionToolBar(rowOneTools, size);
        add(rowOnePanel);

        final ArrayList rowTwoTools = new ArrayList<>();
        new CropTool(toolSize, rowTwoTools);
        new FlipTool(toolSize, rowTwoTools);
        // Checked after all rows are added: when non-null, Registry2.register is called with a
        // two-element array.
        final Registry2[] isMac = getRegistries();
        new TextPaletteTool(toolSize, rowTwoTools);
        new RotateTool(toolSize, rowTwoTools);
        rowTwoPanel = new ActionToolBar(rowTwoTools, size);
        add(rowTwoPanel);

        final ArrayList rowThreeTools = new ArrayList<>();
        new ShapeTool(toolSize, rowThreeTools);
        new OutlineTool(toolSize, rowThreeTools);
        new AlignTool(toolSize, rowThreeTools);
        new PaintTool(toolSize, rowThreeTools);
        rowThreePanel = new ActionToolBar(rowThreeTools, size);
        add(rowThreePanel);

        if (isMac != null) {
            Registry2.register(new Registry2[2]);
        }
        return true;
    }

    /**
     * Runs on each busy notification, setting all three rows to the opposite of the busy flag.
     */
    private void refreshEnabled() {
        final boolean busy = getContext().isBusy();
        rowOnePanel.setEnabled(!busy);
        rowTwoPanel.setEnabled(!busy);
        rowThreePanel.setEnabled(!busy);
        // Only the busy state is passed on to the project; when busy clears, only the rows change.
        if (busy) {
            AppContext2.getProject().setBusy(true);
        }
    }
}
