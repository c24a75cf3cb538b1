/*
 * A Swing frame base class that builds a padded MigLayout content pane with up to three stacked
 * sections (top, middle, bottom), chosen by bit flags given to the constructor. The constructor
 * only sets the title, size and flags and registers a window focus listener. A caller must invoke
 * buildContent afterwards to lay the sections out. Subclasses fill the sections through the
 * customize hooks and react to the OK and Cancel buttons through onOk and onCancel. The layout
 * constraints and button texts come from a static string table built when the class is
 * initialised.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class BaseDialogFrame extends JFrame implements KeyFilter2, MouseListener
{

    /**
     * Stays null until buildContent creates it, so the build methods depend on buildContent having
     * run first.
     */
    protected JPanel contentPanel;
    /**
     * Set to null by the constructor; this class only reads it, in getStateHolder.
     */
    protected AppContext3 stateHolder;
    protected JPanel topPanel;
    protected JPanel middlePanel;
    protected JPanel bottomPanel;
    /**
     * The section flags are distinct bits, so callers combine them with OR, for example FLAG_TOP |
     * FLAG_BOTTOM gives 0b101.
     */
    public static final byte FLAG_TOP = (byte) 0b01;
    public static final byte FLAG_MIDDLE = 0b10;
    public static final byte FLAG_BOTTOM = 0b100;
    protected byte flags;
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * Static, so one value is shared by every frame; class initialisation resets it to null.
     */
    private static String sharedValue;
    private static final String[] strings;

    // Decodes the string table
    static
    {
        // Each chunk is XOR-decoded, interned and stored in order, and count indexes the next free
        // slot of the 23-entry table.
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 15;
        int position = -1;
        setSharedValue(null);
        int key = 45;
        boolean lastBlock = false;
        while (true)
        {
            position++;
            // Position is advanced by one before the cut, so each chunk starts just after the
            // character that held its length.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // values by index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength)
            {
                // The character right after a chunk gives the length of the next chunk.
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            // When the first data runs out, the loop switches once to a second block with its own
            // key and first length; lastBlock ends the loop after that block.
            data = "";
            dataLength = data.length();
            partLength = 9;
            position = -1;
            key = 44;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static void main(String[] args)
    {
        // Only queues EmptyTask on the event dispatch thread and builds no frame.
        EventQueue.invokeLater(new EmptyTask());
    }

    public AppContext3 getStateHolder()
    {
        return stateHolder;
    }

    public JPanel getTopPanel()
    {
        return topPanel;
    }

    public JPanel getMiddlePanel()
    {
        return middlePanel;
    }

    public JPanel getBottomPanel()
    {
        return bottomPanel;
    }

    /**
     * Example: with flags 0b101, hasFlag(FLAG_MIDDLE) computes 0b101 & 0b010 = 0 and returns
     * false.
     */
    protected boolean hasFlag(byte flag)
    {
        boolean k = false;
        if ((flags & flag) != 0)
        {
            k = true;
        }
        return k;
    }

    /**
     * The sections are created here but get no layout or parent until buildContent runs.
     */
    public BaseDialogFrame(String title, byte initFlags)
    {
        stateHolder = null;
        topPanel = new JPanel();
        middlePanel = new JPanel();
        bottomPanel = new JPanel();
        flags = 0;

        setTitle(title);
        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(700, 700));
        // Overwrites the 0 set above, so the flags given here decide which sections buildContent
        // builds.
        this.flags = initFlags;
        registerFocusListener();
    }

    /**
     * Each call replaces the content pane and adds the chosen sections in the order top, middle,
     * bottom.
     */
    public void buildContent()
    {
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        //sections
        contentPanel.setLayout(new MigLayout("", strings[1], strings[12]));
        if (hasFlag(FLAG_TOP))
        {
            buildTopPanel();
        }
        if (hasFlag(FLAG_MIDDLE))
        {
            buildMiddlePanel();
        }
        if (hasFlag(FLAG_BOTTOM))
        {
            buildBottomPanel();
        }
    }

    protected void buildTopPanel()
    {
        topPanel.setLayout(new MigLayout("", strings[13], strings[0]));
        contentPanel.add(topPanel, strings[6]);
        // The hook runs after the panel is laid out and attached, so subclasses can add components
        // straight away.
        customizeTopPanel();
    }

    protected void customizeTopPanel()
    {

    }

    protected void buildMiddlePanel()
    {
        middlePanel.setLayout(new MigLayout("", strings[13], strings[16]));
        contentPanel.add(middlePanel, strings[19]);
        customizeMiddlePanel();
    }

    protected void customizeMiddlePanel()
    {

    }

    protected void buildBottomPanel()
    {
        bottomPanel.setLayout(new MigLayout("", strings[9], strings[2]));
        contentPanel.add(bottomPanel, strings[17]);
        // The OK and Cancel buttons go in first and the info button last, even when
        // buildBottomButtons is overridden.
        buildBottomButtons();
        addInfoButton();
    }

    protected void buildBottomButtons()
    {
        addOkButton();
        addCancelButton();
    }

    private void addOkButton()
    {
        okButton = new JButton(strings[4]);
        // The hook runs before the frame is hidden; the frame is hidden, not disposed.
        okButton.addActionListener(e ->
        {
            onOk();
            setVisible(false);
        });
        bottomPanel.add(okButton, strings[18]);
    }

    protected void onOk()
    {

    }

    protected void addCancelButton()
    {
        cancelButton = new JButton(strings[7]);
        cancelButton.addActionListener(e ->
        {
            onCancel();
            setVisible(false);
        });
        bottomPanel.add(cancelButton, strings[3]);
    }

    protected void onCancel()
    {

    }

    /**
     * Every state text of the button is the same table entry, no selected text is given, and the
     * message built by buildTitle is passed along with a no-op action.
     */
    private void addInfoButton()
    {
        boolean selected = false;
        int size = 32;
        String buttonText;
        String disabledText = buttonText = strings[21];
        String id = strings[10];
        String pressedText = disabledText;
        String rolloverText = disabledText;
        String tooltipText = disabledText;
        String selectedText = null;
        Messages text = new Messages(null, buildTitle());
        JButton buttonObj = ButtonFactory.createButton(null, buttonText, disabledText, pressedText, rolloverText, id, selectedText, new NoOpAction2(this, ""), text, size);
        buttonObj.setSelected(selected);
        bottomPanel.add(buttonObj, strings[15]);
    }

    /**
     * Joins table entries; the option text is wrapped between two more entries only when it is not
     * null.
     */
    public String buildTitle()
    {
        String optionText = strings[11];
        String description = strings[5] + strings[22];
        if (!Objects.isNull(optionText))
        {
            description += strings[14] + optionText + strings[8];
        }
        description += strings[20];
        return description;
    }

    private void registerFocusListener()
    {
        addWindowFocusListener(new WindowFocusHandler2(this));
    }

    @Override
    public boolean accepts(KeyEvent event)
    {
        boolean accepted = false;
        switch (event.getKeyCode())
        {
            case KeyEvent.VK_CONTROL:
                accepted = true;
                break;
            default:
                //allow defaults
                accepted = true;
        }
        return accepted;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {

    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    @Override
    public void mouseExited(MouseEvent e)
    {

    }

    @Override
    public void mousePressed(MouseEvent e)
    {

    }

    @Override
    public void mouseReleased(MouseEvent e)
    {

    }

    public static void setSharedValue(String value)
    {
        sharedValue = value;
    }

    public static String getSharedValue()
    {
        return sharedValue;
    }

}
