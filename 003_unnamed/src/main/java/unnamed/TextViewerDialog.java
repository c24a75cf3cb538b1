/*
 * Builds a modeless, read-only text viewer dialog with a heading label, a wrapping scrollable text
 * area and a button row to copy the text, open the most recent log file or its folder, and close.
 * Titles, labels, layout constraints and the icon path come from a static string table that the
 * static block fills once when the class loads; later code reads it by fixed index. Each
 * setVisible call registers the dialog with the Session3 instance, and dispose unregisters it.
 * Escape disposes the dialog, while Close only hides it.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to show information.
 */
public class TextViewerDialog extends JDialog implements KeyHandler
{
    private static final long serialVersionUID = 1L;
    private JScrollPane scrollPane;
    private JTextArea textArea;
    private ActionListener escapeListener = event -> dispose();
    /**
     * Holds 28 entries filled by the static block; the constructor and addButtons read fixed
     * indexes, so each index depends on the order in which decode writes the strings.
     */
    private static final String[] strings = new String[28];

    static
    {
        // The first call writes from slot 0 and returns the next free slot, so the second call
        // appends its strings directly after.
        int count = decode("", '$', 54, strings, 0);
        decode("", '\t', 4, strings, count);
    }

    /**
     * Decodes a sequence of length-prefixed, xor-masked strings into the target array.
     */
    private static int decode(String data, int length, int key, String[] target, int index)
    {
        // Segments are length-prefixed: the first length is passed in, and each later length is
        // the char just before its segment. Each char is xor-ed with the key combined with a
        // seven-entry mask chosen by position within the segment, so position 7 reuses mask[0].
        final int[] mask = {49, 5, 99, 113, 64, 76, 71};
        int pos = 0;
        while (true)
        {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            // Interned so equal table entries share one instance.
            target[index++] = new String(chars).intern();
            pos += length;
            // Stops once the position reaches or passes the end, so no length char is read after
            // the last segment.
            if (pos >= data.length())
            {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    public TextViewerDialog(Window owner, String title, String label, String contentText)
    {
        // Modeless and excluded from application modality, so it stays usable while the
        // application's modal dialogs are open.
        super(owner, ModalityType.MODELESS);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                // When CollectionUtil.isEmpty reports the title empty, a default from the table is
                // used.
                if (CollectionUtil.isEmpty(title)) title = strings[9];
        setTitle(title);

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the window goes through dispose, which also unregisters from the
        // session.
        rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        final Toolkit kit = Toolkit.getDefaultToolkit();
        final Class<KeyEntryDialog> c = KeyEntryDialog.class;
        // The local alias shadows the static field with the same array.
        final String[] strings = TextViewerDialog.strings;
        final URL resource = c.getResource(strings[17]);
                final Image image = kit.getImage(resource);
                setIconImage(image);


        getContentPane().setLayout(new MigLayout(strings[21], strings[25], strings[24]));

        JPanel panel = new JPanel();
                getContentPane().add(panel, strings[11]);
        panel.setLayout(new MigLayout("", strings[7], strings[18]));

        JLabel l = new JLabel(strings[26]);
        l.setFont(new Font(strings[12], Font.BOLD, 12));
        // Replaces the text given to the JLabel constructor with a table prefix followed by the
        // caller's label.
        l.setText(strings[20] + label);
        panel.add(l, strings[8]);

        scrollPane = new JScrollPane();
                getContentPane().add(scrollPane, strings[2]);

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setText(contentText);
        scrollPane.setViewportView(textArea);

        // The buttons capture contentText itself, so Copy always places the constructor's text on
        // the clipboard.
        addButtons(contentText);

        // Moving the caret to 0 makes the scroll pane show the start of the text.
        scrollToTop();

        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(100, 800));
        setLocationRelativeTo(owner);
    }

    /**
     * Add action buttons.
     */
    private void addButtons(String contentText)
    {
        JPanel panel = new JPanel();
                        
        getContentPane().add(panel, strings[22]);
        final String[] buttonStrings = strings;
        panel.setLayout(new MigLayout(buttonStrings[14], buttonStrings[5], buttonStrings[4]));
        { // copy to clipboard button:
            JButton button = new JButton(Messages.format(buttonStrings[1]));
            panel.add(button, buttonStrings[19]);
            final String tooltip = buttonStrings[27];
            button.setToolTipText(tooltip);
            button.addActionListener(event -> {
                try
                {
                    StringSelection stringSelection = new StringSelection(contentText);
                    // Passing null as owner means no callback when another program takes the
                    // clipboard; failures are only logged.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
                }
                catch (Exception ex)
                {
                    Log.logger.error(buttonStrings[10]);
                }
            });
        }

        JButton openLogButton = new JButton(Messages.format(buttonStrings[0]));
                panel.add(openLogButton, buttonStrings[15]);

        JButton openLogFolderButton = new JButton(Messages.format(buttonStrings[3]));
                panel.add(openLogFolderButton, buttonStrings[6]);

        // Looks up at most one recent file once, at construction; with none found both log buttons
        // stay disabled, otherwise they open that file or its parent folder.
        File[] mostRecentLog = Log.findRecentFiles(Log.logDirectory, 1);
        if (mostRecentLog.length == 0)
        {
            openLogButton.setEnabled(false);
            openLogFolderButton.setEnabled(false);
        } else
        {
            openLogButton.addActionListener(event -> FileOpener.open(mostRecentLog[0]));

            openLogFolderButton.addActionListener(event -> FileOpener.open(mostRecentLog[0].getParentFile()));
        }

        JButton closeButton = new JButton(Messages.format(buttonStrings[13]));
                panel.add(closeButton, buttonStrings[23]);
        // Only hides the dialog, so the session registration stays until dispose runs.
        closeButton.addActionListener(event -> setVisible(false));
    }

    /**
     * Helper method for scrolling to the top of the dialog.
     */
    public void scrollToTop()
    {
        textArea.setCaretPosition(0);
    }

    @Override
    public void dispose()
    {
        Session3 session =
        Session3.getInstance();
        // The null check lets the dialog work when no session exists.
        if (session != null) session.unregister(this);
        super.dispose();
    }
    @Override
    public void setVisible(boolean b)
    {
        Session3 session =
        Session3.getInstance();
        // Registers on every call, including when hiding.
        if (session != null) session.register(this);
        super.setVisible(b);
    }
    
    @Override
    public boolean handleKey(KeyEvent event)
    {
        // Claims the key only while this dialog is the active window.
        return this.isActive();
    }

}
