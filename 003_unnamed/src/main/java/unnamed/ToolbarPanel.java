package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with three groups of tool buttons.
 */
public class ToolbarPanel extends BasePanel
{
    private static final long serialVersionUID = 1L;
    private JPanel                      buttonPanel;

    public static final String firstLabel;
    public static final String secondLabel;
    public static final String thirdLabel;

    public static final int    MODE_SINGLE = 1;
    public static final int    MODE_MULTI = 2;

    private static String                    buttonText;
    private JToggleButton firstToggle;
    private JToggleButton    secondToggle;
    private JToggleButton middleToggle;

    private ActionToolBar firstToolGroup;
    private ActionToolBar secondToolGroup;
    private ActionToolBar thirdToolGroup;

    public ToolbarPanel(FrameModel context, int size) {
        super(context, size);
        buildControls();
        getContext().getSettings().getEvents().addListener(() -> updateEnabledState());
    }


    public ToolbarPanel( EventBus backend, Container parent )
    {
        setBorder(null);

        try
        {
            buttonPanel = new JPanel();
            setLayout(new MigLayout(stringTable[10], stringTable[3], stringTable[7]));
            setPreferredSize(new Dimension(99, 168));
            buttonPanel.setLayout(new MigLayout(stringTable[5], stringTable[0], stringTable[1]));
            add(buttonPanel, stringTable[9]);

            firstToggle = new JToggleButton(buttonText);
            buttonPanel.add(firstToggle, stringTable[11]);

            secondToggle = new JToggleButton(buttonText);
            buttonPanel.add(secondToggle, stringTable[8]);

            middleToggle = new JToggleButton(buttonText);
            buttonPanel.add(middleToggle, stringTable[2]);
        }
        catch (Exception ex)
        {
            Log.logger.error(ex);
        }
    }

    public void update( Observable obs, Object newValue )
    {
        refresh();
    }

    public void refresh()
    {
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
        boolean enabled = !getContext().getSettings().isProcessing();

        firstToolGroup.setEnabled(enabled);
        secondToolGroup.setEnabled(enabled);
        thirdToolGroup.setEnabled(enabled);

        if (!enabled) {
            AppContext5.getState().setBusy(true);
        }
    }


    private static final String[] stringTable;

    // Decodes the class's string table
    static
    {
        String[] decoded = new String[14];
        int count = 0;

        String pool = "";
        int poolLength = pool.length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 39;
        boolean lastPool = false;

        while (true) {
            pos++;
            char[] chars = pool.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 82;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += partLength;

            if (pos < poolLength) {
                partLength = pool.charAt(pos);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = pool.length();
            partLength = '\u0006';
            pos = -1;
            key = 80;
            lastPool = true;
        }

        stringTable = decoded;
        thirdLabel = stringTable[12];
        secondLabel = stringTable[6];
        firstLabel = stringTable[4];
        buttonText = stringTable[13];
    }
}
