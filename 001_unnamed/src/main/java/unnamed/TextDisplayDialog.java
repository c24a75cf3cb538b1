/*
 * Displays read-only, line-wrapped text under a bold description label in a modeless dialog, with
 * buttons to copy the text, open the first log file returned by Log.listLogFiles, open that file's
 * folder, or close. While shown, the dialog registers itself with AppContext4 as a key filter that
 * accepts events only while the window is active, and it unregisters on dispose. All labels,
 * layout constraints and resource paths come from a string table built in a static initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextDisplayDialog extends JDialog implements KeyFilter2 {
  private static final long serialVersionUID = 1L;

  private JScrollPane scrollPane;
  private JTextArea textArea;

  /**
   * Escape disposes the dialog and so removes the key filter, while the Close button only hides
   * it.
   */
  private ActionListener closeListener = e -> this.dispose();

  public TextDisplayDialog(Window owner, String title, String description, String text) {
    super(owner, ModalityType.MODELESS);
    setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
    // A missing or empty title is replaced with a default from the string table.
    if( CollectionUtils.isEmpty(title) ) {
      title = strings[21];
    }
    setTitle(title);
    KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    this.rootPane.registerKeyboardAction(closeListener, cancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    // The icon path is resolved against KeyDialog's class resources.
    setIconImage(Toolkit.getDefaultToolkit().getImage(KeyDialog.class.getResource(strings[12])));
    getContentPane().setLayout(new MigLayout(strings[25], strings[15], strings[6]));

    JPanel panel_2 = new JPanel();
    getContentPane().add(panel_2, strings[13]);
    panel_2.setLayout(new MigLayout("", strings[1], strings[11]));

    JLabel lblUserName = new JLabel(strings[22]);
    lblUserName.setFont(new Font(strings[19], Font.BOLD, 12));
    // The text set in the constructor is replaced here by a table prefix followed by the
    // description.
    lblUserName.setText(strings[5] + description);
    panel_2.add(lblUserName, strings[9]);

    scrollPane = new JScrollPane();
    getContentPane().add(scrollPane, strings[23]);

    this.textArea = new JTextArea();
    textArea.setLineWrap(true);
    textArea.setEditable(false);
    textArea.setText(text);
    scrollPane.setViewportView(textArea);

    addButtons(text);

    // After setText, the caret may sit at the end of the text; moving it to 0 makes the scroll
    // pane show the beginning.
    scrollToTop();

    setMinimumSize(new Dimension(800, 600));
    setPreferredSize(new Dimension(100, 800));
    setLocationRelativeTo(owner);
  }

  private void addButtons(final String text) {
    JPanel panel_1 = new JPanel();
    getContentPane().add(panel_1, strings[20]);
    panel_1.setLayout(new MigLayout(strings[10], strings[2], strings[7]));

    JButton copyButton = new JButton(Messages.get(strings[26]));
    panel_1.add(copyButton, strings[8]);
    copyButton.setToolTipText(strings[3]);
    // The whole text passed to the constructor is copied, not the user's selection. Clipboard
    // failures are only logged.
    copyButton.addActionListener(e -> {
      try {
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
      } catch( Exception err ) {
        Log.logger.error(strings[14]);
      }
    });

    JButton archiveButton = new JButton(Messages.get(strings[27]));
    panel_1.add(archiveButton, strings[17]);

    JButton openFolderButton = new JButton(Messages.get(strings[16]));
    panel_1.add(openFolderButton, strings[24]);
    // The file list is read once at construction, so log files created later are not reflected. An
    // empty result disables both buttons; otherwise one button opens the first file and the other
    // opens its parent folder.
    final File[] archiveDir = Log.listLogFiles(Log.logName, 1);
    if( archiveDir.length==0 ) {
      archiveButton.setEnabled(false);
      openFolderButton.setEnabled(false);
    } else {
      archiveButton.addActionListener(e -> DesktopUtils.open(archiveDir[0]));
      openFolderButton.addActionListener(e -> DesktopUtils.open(archiveDir[0].getParentFile()));
    }
    JButton closeButton = new JButton(Messages.get(strings[0]));
    panel_1.add(closeButton, strings[18]);
    closeButton.addActionListener(e -> setVisible(false));
  }

  public void scrollToTop() {
    this.textArea.setCaretPosition(0);
  }

  @Override
  public void dispose() {
    AppContext4 appContext = AppContext4.getInstance();
    if (appContext != null) {
      appContext.removeKeyFilter(this);
    }
    super.dispose();
  }

  @Override
  public void setVisible(boolean visible) {
    // The filter is added on every call, including when hiding, and is removed only in dispose.
    AppContext4 appContext = AppContext4.getInstance();
    if( appContext!=null ) {
      appContext.addKeyFilter(this);
    }
    super.setVisible(visible);
  }

  @Override
  public boolean accepts(KeyEvent event) {
    // Key events are accepted only while this dialog is the active window, so other windows keep
    // their keys.
    return this.isActive();
  }

  private static final String[] strings = new String[28];
  // Decodes the masked string table: two packed blocks of length-prefixed chunks
  static {
    int stringCount = 0;
    String packed = "";
    int chunkLength = '$';
    int key = 93;
    int i = -1;
    for( ;; ) {
      i++;
      strings[stringCount++] = decode(packed.substring(i, i + chunkLength), key);
      i += chunkLength;
      if( i < packed.length() ) {
        chunkLength = packed.charAt(i);
        continue;
      }
      if( key == 90 ) {
        break;
      }
      packed = "";
      chunkLength = ')';
      key = 90;
      i = -1;
    }
  }
  private static final String defaultText = strings[4];

  /**
   * Each character is XORed with the key XORed with a mask that cycles through seven values by
   * position, so the same key and chunk always give the same result, and the result is interned.
   */
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch( index % 7 ) {
      case 0:
        mask = 127;
        break;
      case 1:
        mask = 39;
        break;
      case 2:
        mask = 45;
        break;
      case 3:
        mask = 99;
        break;
      case 4:
        mask = 113;
        break;
      case 5:
        mask = 25;
        break;
      default:
        mask = 87;
        break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while( index < chars.length );
    return new String(chars).intern();
  }
}
