package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToolbarPanel extends JPanel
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
