/*
 * Modal dialog that asks the user to pick one of two modes with a pair of radio buttons in a
 * button group. Choosing either button calls populateText, which clears the text pane and lists
 * feature labels, first those whose isAvailable() is true and then the rest, through appendText.
 * Run (also the Enter default button) sets result to OK_OPTION and derives mode from the radio
 * choice. Cancel and Escape set CANCEL_OPTION. Both hide the dialog, and the caller then reads
 * getResult and getMode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeChoiceDialog extends JDialog {
   private static final long serialVersionUID = -1385175209613859822L;

   public Style defaultStyle;
   public Style fontStyle;
   public Style errorStyle;

   JRadioButton standardRadio;
   JRadioButton advancedRadio;
   private JPanel buttonsPanel;
   private JPanel modePanel;
   private HeaderPanel headerPanel;
   private JButton runButton;

   /**
    * Starts as CANCEL_OPTION. Only acceptSelection sets OK_OPTION, and cancel resets it.
    */
   public int result = JOptionPane.CANCEL_OPTION;

   private final ButtonGroup modeGroup = new ButtonGroup();

   public String input = "";

   /**
    * Holds the constructor's choice until acceptSelection replaces it, so a cancel returns the
    * value that was passed in.
    */
   private LicenseType mode = LicenseType.UNDEFINED;

   /**
    * Registered below on the root pane, so Escape calls cancel exactly as the Cancel button does.
    */
   ActionListener escapeListener = actionEvent -> {
      cancel();
   };
   private JTextPane textPane;
   private JScrollPane scrollPane;

   public ModeChoiceDialog(JDialog owner, LicenseType choice) {
      super(owner, ModalityType.APPLICATION_MODAL);
      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW fires the action whichever child has focus.
      getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

      setIconImage(Toolkit.getDefaultToolkit().getImage(ModeChoiceDialog.class.getResource(strings[32])));

      mode = choice;

      addWindowListener(new EdfModeWindowListener(this, choice));

      setTitle(strings[0]);
      setSize(380, 407);
      getContentPane().setLayout(new MigLayout("", strings[8], strings[26]));

      headerPanel = new HeaderPanel(false);
      getContentPane().add(headerPanel, strings[1]);
      modePanel = new JPanel();
      modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(modePanel, strings[25]);
      modePanel.setLayout(new MigLayout("", strings[33], strings[23]));

      standardRadio = new JRadioButton(strings[4]);
      standardRadio.setFont(new Font(strings[7], Font.PLAIN, 12));
      // populateText reads no radio state, so both buttons refill the pane with the same feature
      // listing.
      standardRadio.addActionListener(actionEvent -> {
         populateText();
      });
      modeGroup.add(standardRadio);
      // Standard is preselected. If the user runs without touching the radios, mode becomes
      // EDFSTANDARD.
      standardRadio.setSelected(true);
      modePanel.add(standardRadio, strings[28]);

      advancedRadio = new JRadioButton(strings[11]);
      advancedRadio.setFont(new Font(strings[18], Font.PLAIN, 12));
      advancedRadio.addActionListener(actionEvent -> {
         populateText();
      });
      modeGroup.add(advancedRadio);
      modePanel.add(advancedRadio, strings[29]);

      buttonsPanel = new JPanel();
      buttonsPanel.setBorder(null);
      String p = Settings4.getCurrent();
      getContentPane().add(buttonsPanel, strings[12]);
      buttonsPanel.setLayout(new MigLayout(strings[36], strings[9], strings[14]));
      JPanel buttonRow = new JPanel();
      buttonsPanel.add(buttonRow, strings[31]);
      buttonRow.setLayout(new MigLayout(strings[13], strings[41], strings[34]));
      JButton cancelButton = new JButton(strings[27]);
      cancelButton.setActionCommand(strings[24]);
      cancelButton.setIcon(IconLoader.load(strings[17], strings[5], 16));
      cancelButton.addActionListener(e -> {
         cancel();
      });
      buttonRow.add(cancelButton, strings[20]);
      runButton = new JButton(strings[42]);
      runButton.setFont(new Font(strings[18], Font.BOLD, 11));
      runButton.setActionCommand(strings[38]);
      runButton.setIcon(IconLoader.load(strings[15], strings[3], 16));
      runButton.addActionListener(e -> acceptSelection());
      // Pressing Enter anywhere in the dialog triggers acceptSelection.
      getRootPane().setDefaultButton(runButton);
      buttonRow.add(runButton, strings[16]);

      scrollPane = new JScrollPane();
      getContentPane().add(scrollPane, strings[35]);

      textPane = new JTextPane();
      scrollPane.setViewportView(textPane);
      textPane.setText(strings[22]);

      pack();
      // Runs after pack() so the dialog is centered using its real size.
      setLocationRelativeTo(owner);

      // fontStyle inherits from the pane's default style and changes only the font family.
      // errorStyle inherits from fontStyle and adds a red foreground.
      defaultStyle = textPane.getStyle(strings[6]);
      fontStyle = textPane.addStyle(strings[39], defaultStyle);
      StyleConstants.setFontFamily(fontStyle, strings[40]);
      errorStyle = textPane.addStyle(strings[21], fontStyle);
      StyleConstants.setForeground(errorStyle, Color.RED);

      if (p != null) Tools.log("");
   }

   final void populateText() {
      Settings4.getCurrent();
      Document doc = textPane.getDocument();
      try {
         // Clearing first means each radio click replaces the listing instead of adding to it. A
         // failure here is only logged, and appending goes on.
         doc.remove(0, doc.getLength());
      } catch (BadLocationException e) {
         Log.logger.debug(Log.format(e));
      }

      appendText(strings[2]);
      appendText(strings[37]);

      // Available features come first, one label per line in enum order. After a blank line, the
      // second pass lists the unavailable ones.
      for (Feature f : Feature.values()) {
         if (f.isAvailable()) {
            appendText(f.getLabel() + "\n");
         }
      }

      appendText("\n");
      appendText(strings[30]);
      appendText(strings[10]);

      for (Feature f : Feature.values()) {
         if (!f.isAvailable()) {
            appendText(f.getLabel() + "\n");
         }
      }

      runButton.setEnabled(true);
   }

   public void appendText(String content) {
      try {
         Document doc = textPane.getDocument();
         // With the caret at the end and nothing selected, replaceSelection inserts at the end, so
         // content is appended.
         textPane.setCaretPosition(doc.getLength());
         textPane.replaceSelection(content);

         // modelToView gives null while the pane has no size yet, so scrolling is skipped then.
         Rectangle rect = textPane.modelToView(doc.getLength());
         if (rect != null) {
            textPane.scrollRectToVisible(rect);
         }
      } catch (BadLocationException ble) {
         System.out.println(strings[19] + ble);
      }
   }

   private void acceptSelection() {
      result = JOptionPane.OK_OPTION;
      this.setVisible(false);

      input = "";

      // The two radios share a group, so exactly one is selected. Any state other than standard
      // maps to EDFAVANCEE.
      mode = standardRadio.isSelected() ? LicenseType.EDFSTANDARD : LicenseType.EDFAVANCEE;
   }

   final void cancel() {
      result = JOptionPane.CANCEL_OPTION;
      // mode is left as it was, either the constructor choice or an earlier accepted value.
      this.setVisible(false);
   }

   public int getResult() {
      return result;
   }

   public LicenseType getMode() {
      return mode;
   }

   /**
    * Filled once by the static initializer below. Each index is a fixed lookup used throughout the
    * constructor and populateText.
    */
   private static final String[] strings;

   static {
      String[] table = new String[43];
      int count = 0;
      // two encoded blocks of length-prefixed entries, each XOR-ed with its own key
      String[] blocks = {"", ""};
      char[] firstLengths = {'\u001c', '\u0015'};
      int[] keys = {50, 87};
      int[] mask = {36, 88, 97, 50, 19, 100, 82};
      // count carries over between blocks, so the entries of block 1 take the table indices right
      // after those of block 0, and together they must fit in 43 slots.
      for (int block = 0; block < blocks.length; block++) {
         String data = blocks[block];
         char length = firstLengths[block];
         int pos = -1;
         while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
               // The mask depends on both the block key and the position: keys[block] ^ mask[index
               // % 7].
               chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
               index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += length) >= data.length()) {
               break;
            }
            // The character after each entry holds the next entry's length, and the pos++ at the
            // top of the loop steps past it.
            length = data.charAt(pos);
         }
      }
      strings = table;
   }
}
