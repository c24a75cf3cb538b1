/*
 * Presents an application-modal dialog in which the user picks one of two license modes with a
 * pair of radio buttons, while a text pane lists feature labels from Feature. Clicking either
 * radio rebuilds that listing through refreshReport, which writes through appendText and then
 * enables OK. OK goes through acceptAndClose, which records OK_OPTION and maps the selected radio
 * to a LicenseState. Escape and the cancel button go through cancel, which records CANCEL_OPTION
 * and leaves the mode as it was. Callers show the dialog and, once it is hidden, read getResult
 * and getMode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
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

public class ModeSelectDialog extends JDialog
{

    private static final long serialVersionUID = -1385175209613859822L;

      public Style defaultStyle;

      public Style fontStyle;

      public Style errorStyle;

      JRadioButton standardRadio;

      JRadioButton advancedRadio;

      private JPanel actionPanel;

      private JPanel radioPanel;

      private HeaderPanel modeChart;

      private JButton okButton;

      /**
       * Starts as CANCEL_OPTION so a dialog hidden any way other than through OK reads as
       * cancelled.
       */
      public int result = JOptionPane.CANCEL_OPTION;

      /**
       * The group keeps at most one of the two radios selected.
       */
      private final ButtonGroup radioGroup = new ButtonGroup();

      public String pendingInput = "";

      /**
       * Holds UNDEFINED only until the constructor stores the given mode. acceptAndClose replaces
       * it and cancel leaves it.
       */
      private LicenseState mode = LicenseState.UNDEFINED;

      ActionListener escapeAction;

      private JTextPane outputPane;

      private JScrollPane scrollPane;

      private static final String[] strings;

      public ModeSelectDialog(JDialog parent, LicenseState licenseMode)
      {
         // Application modality blocks input to every other window of the application while this
         // dialog is shown.
         super(parent, Dialog.ModalityType.APPLICATION_MODAL);
         String[] lookup = LicenseManager2.getLookupStrings();
         this.escapeAction = new ActionListener()
            {// Une action qui annule la fenêtre
               @Override
            public void actionPerformed(ActionEvent e)
               {
            	  ModeSelectDialog.this.cancel();
               }
            };
         // With WHEN_IN_FOCUSED_WINDOW, Escape fires whichever child holds focus, and it takes the
         // same cancel path as the cancel button.
         KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
         // On associe notre action à la "Touche" Echap
         getRootPane().registerKeyboardAction(this.escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

         // L'icone par défaut
         setIconImage(Toolkit.getDefaultToolkit().getImage(ModeSelectDialog.class.getResource(ModeSelectDialog.strings[12])));

         mode = licenseMode;

         addWindowListener(new ModeWindowListener(this, licenseMode));

         setTitle(ModeSelectDialog.strings[22]);
         // Pack below replaces this size with one computed from the components' preferred sizes.
         setSize(380, 407);
         getContentPane().setLayout(new MigLayout("", ModeSelectDialog.strings[28], ModeSelectDialog.strings[18]));

         this.modeChart = new HeaderPanel(false);
         getContentPane().add(this.modeChart, ModeSelectDialog.strings[19]);

         this.radioPanel = new JPanel();
         this.radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
         getContentPane().add(this.radioPanel, ModeSelectDialog.strings[6]);
         this.radioPanel.setLayout(new MigLayout("", ModeSelectDialog.strings[35], ModeSelectDialog.strings[26]));

         this.standardRadio = new JRadioButton(ModeSelectDialog.strings[32]);
         this.standardRadio.setFont(new Font(ModeSelectDialog.strings[29], Font.PLAIN, 12));
         this.standardRadio.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               ModeSelectDialog.this.refreshReport();
            }
         });

         this.radioGroup.add(this.standardRadio);
         // Standard is preselected, so accepting without touching the radios yields EDFSTANDARD.
         this.standardRadio.setSelected(true);

         this.radioPanel.add(this.standardRadio, ModeSelectDialog.strings[7]);

         this.advancedRadio = new JRadioButton(ModeSelectDialog.strings[8]);
         this.advancedRadio.setFont(new Font(ModeSelectDialog.strings[37], Font.PLAIN, 12));
         this.advancedRadio.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               ModeSelectDialog.this.refreshReport();
            }

         });

         this.radioGroup.add(this.advancedRadio);

         this.radioPanel.add(this.advancedRadio, ModeSelectDialog.strings[16]);

         this.actionPanel = new JPanel();
         this.actionPanel.setBorder(null);
         getContentPane().add(this.actionPanel, ModeSelectDialog.strings[14]);
         this.actionPanel.setLayout(new MigLayout(ModeSelectDialog.strings[39], ModeSelectDialog.strings[17], ModeSelectDialog.strings[27]));

         JPanel buttonPanel = new JPanel();
         this.actionPanel.add(buttonPanel, ModeSelectDialog.strings[38]);
         buttonPanel.setLayout(new MigLayout(ModeSelectDialog.strings[10], ModeSelectDialog.strings[23], ModeSelectDialog.strings[15]));

         JButton cancelButton = new JButton(ModeSelectDialog.strings[21]);
         cancelButton.setActionCommand(ModeSelectDialog.strings[5]);
         cancelButton.setIcon(IconLoader.load(ModeSelectDialog.strings[4], ModeSelectDialog.strings[33], 16));
         cancelButton.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               ModeSelectDialog.this.cancel();
            }

         });

         buttonPanel.add(cancelButton, ModeSelectDialog.strings[25]);
         this.okButton = new JButton(ModeSelectDialog.strings[11]);
         this.okButton.setFont(new Font(ModeSelectDialog.strings[37], Font.BOLD, 11));
         this.okButton.setActionCommand(ModeSelectDialog.strings[0]);

         this.okButton.setIcon(IconLoader.load(ModeSelectDialog.strings[1], ModeSelectDialog.strings[13], 16));
         this.okButton.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               ModeSelectDialog.this.acceptAndClose();
            }
         });

         // As the default button, OK is triggered by Enter anywhere in the dialog.
         this.getRootPane().setDefaultButton(this.okButton);
         buttonPanel.add(this.okButton, ModeSelectDialog.strings[2]);

         this.scrollPane = new JScrollPane();
         getContentPane().add(this.scrollPane, ModeSelectDialog.strings[41]);

         this.outputPane = new JTextPane();
         this.scrollPane.setViewportView(this.outputPane);
         this.outputPane.setText(ModeSelectDialog.strings[20]);

         // Packing before centering lets the location use the final size.
         pack();
         setLocationRelativeTo(parent);

         // The styles chain: fontStyle inherits from the pane's named style and sets a font
         // family, and errorStyle inherits fontStyle and only turns text red. A change to
         // fontStyle therefore also shows in errorStyle.
         this.defaultStyle = this.outputPane.getStyle(ModeSelectDialog.strings[9]);
         this.fontStyle = this.outputPane.addStyle(ModeSelectDialog.strings[42], this.defaultStyle);
         StyleConstants.setFontFamily(this.fontStyle, ModeSelectDialog.strings[31]);

         this.errorStyle = this.outputPane.addStyle(ModeSelectDialog.strings[36], this.fontStyle);
         StyleConstants.setForeground(this.errorStyle, Color.RED);

         if (lookup != null)
         {
            Guard2.check(new Guard2[5]);
         }
      }


      /**
       * Rebuilds the listing from scratch. It writes two headings, then each section Feature label
       * on its own line, then a blank line, two more headings and each non-section label. Every
       * Feature lands in exactly one group, depending on isSection, and the text is the same
       * whichever radio is selected.
       */
      final void refreshReport()
      {
         LicenseManager2.getLookupStrings();
         // Rafraîchir le texte de la licence

         Document doc = this.outputPane.getDocument();
         try
         {
            // Clearing the whole document first keeps repeated radio clicks from stacking copies
            // of the listing. A failure is only logged at debug level, and appending goes on.
            doc.remove(0, doc.getLength());
         }
         catch (BadLocationException e)
         {
            Log.logger.debug(Log.stackTrace(e));
         }

         appendText(ModeSelectDialog.strings[34]);

         appendText(ModeSelectDialog.strings[30]);
         for (Feature feature : Feature.values())
         {
            if (feature.isSection())
            {
               appendText(feature.getLabel() + "\n");
            }
         }
         appendText("\n");

         appendText(ModeSelectDialog.strings[24]);
         appendText(ModeSelectDialog.strings[40]);
         for (Feature feature : Feature.values())
         {
            if (!feature.isSection())
            {
               appendText(feature.getLabel() + "\n");
            }
         }
         // OK is enabled once a listing has been written.
         this.okButton.setEnabled(true);

      }

      /**
       * Appends at the end of the pane no matter where the user left the caret. The caret is moved
       * to the end and, with no selection, replaceSelection inserts there.
       */
      public void appendText(String text)
      {
         try
         {
            Document doc = this.outputPane.getDocument();
            this.outputPane.setCaretPosition(doc.getLength());
            this.outputPane.replaceSelection(text);

            // modelToView returns null while the pane has no layout yet, for example before the
            // dialog is shown, and scrolling is then skipped.
            Rectangle rect = this.outputPane.modelToView(doc.getLength());
            if (rect != null)
            {
               this.outputPane.scrollRectToVisible(rect);
            }
         }
         catch (BadLocationException e)
         {
            // A failure here goes to standard output rather than to the log.
            System.out.println(ModeSelectDialog.strings[3] + e);
         }
      }

      private void acceptAndClose()
      {
         this.result = JOptionPane.OK_OPTION;
         setVisible(false);
         pendingInput = "";
         // Any state other than standard selected, which with two grouped radios means advanced,
         // maps to EDFAVANCEE.
         mode = (this.standardRadio.isSelected()) ? LicenseState.EDFSTANDARD : LicenseState.EDFAVANCEE;
      }

      final void cancel()
      {
         // mode is not touched, so getMode still returns the value passed to the constructor.
         this.result = JOptionPane.CANCEL_OPTION;
         setVisible(false);
      }

      public int getResult()
      {
         return this.result;
      }

      public LicenseState getMode()
      {
         return this.mode;
      }

      /**
       * Builds the 43-entry table from two packed parts in turn, XOR-ing each character with a
       * per-part key combined with a mask chosen by position modulo 7. count runs across both
       * parts, so the second part's entries follow the first's in the same array.
       */
      static
      {
         // Décodage de la table des chaînes, lue en deux parties
         String[] decoded = new String[43];
         int count = 0;
         String packed = "";
         int packedLength = packed.length();
         int chunkLength = 2;
         int offset = -1;
         int key = 5;
         boolean secondPart = false;
         while (true)
         {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
               int mask;
               switch (pos % 7)
               {
               case 0:
                  mask = 52;
                  break;
               case 1:
                  mask = 13;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 119;
                  break;
               case 4:
                  mask = 123;
                  break;
               case 5:
                  mask = 41;
                  break;
               default:
                  mask = 103;
               }
               chars[pos] = (char) (chars[pos] ^ (key ^ mask));
               pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character after a chunk gives the next chunk's length, and the increment at the
            // top of the loop skips past it.
            if (offset < packedLength)
            {
               chunkLength = packed.charAt(offset);
               continue;
            }
            // When the first part runs out, the state resets for the second part: a new source, a
            // first chunk length of 19, offset back to -1 and key 81. The end of the second part
            // ends the loop.
            if (secondPart)
            {
               break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 19;
            offset = -1;
            key = 81;
         }
         strings = decoded;
      }
}
