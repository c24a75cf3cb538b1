package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Panel with three groups of tool buttons.
 */
public class ToolbarPanel extends BasePanel {
    private static final long serialVersionUID = 1L;

    private ActionToolBar firstToolGroup;
    private ActionToolBar secondToolGroup;
    private ActionToolBar thirdToolGroup;

    public ToolbarPanel(AppContext6 context, int size) {
        super(context, size);
        buildControls();
        getSettings().getEvents().addListener(() -> updateEnabledState());
    }

    @Override
    public final boolean buildControls() {
        int iconSize = getIconSize();
        int height = iconSize + 8;

        final boolean logging = isLoggingEnabled();

        Dimension panelSize = new Dimension(height + 16, height);

        // Each tool registers itself in the list passed to its constructor.
        {
            ArrayList tools1 = new ArrayList<>();
            new PanTool(iconSize, tools1);
            new ZoomTool(iconSize, tools1);
            new RotateTool(iconSize, tools1);
            new FitTool(iconSize, tools1);
            new GridTool(iconSize, tools1);
            new SnapTool(iconSize, tools1);

            firstToolGroup = new ActionToolBar(tools1, panelSize);
            add(firstToolGroup);
        }

        {
            ArrayList tools2 = new ArrayList<>();
            new SelectTool(iconSize, tools2);
            new MeasureTool(iconSize, tools2);
            new LineTool(iconSize, tools2);
            new CircleTool(iconSize, tools2);

            secondToolGroup = new ActionToolBar(tools2, panelSize);
            add(secondToolGroup);
        }

        {
            ArrayList tools3 = new ArrayList<>();
            new JunctionTool(iconSize, tools3);
            new TangentTask(iconSize, tools3);
            new ArcTool(iconSize, tools3);
            new RouteTool(iconSize, tools3);

            thirdToolGroup = new ActionToolBar(tools3, panelSize);
            add(thirdToolGroup);
        }

        if (logging) {
            DebugLog.print("");
        }

        return true;
    }

    private void updateEnabledState() {
        boolean enabled = !getSettings().isProcessing();

        firstToolGroup.setEnabled(enabled);
        secondToolGroup.setEnabled(enabled);
        thirdToolGroup.setEnabled(enabled);

        if (!enabled) {
            AppContext5.getState().setBusy(true);
        }
    }
}
