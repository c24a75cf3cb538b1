/*
 * Revalidates the owning frame's path whenever a watched text document changes, then enables the
 * start button only if the frame reports itself ready. All three document event kinds funnel into
 * refresh.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FormChangeListener implements DocumentListener
 {

    /**
     * Frame whose fields refresh reads and writes; it is not owned or released here.
     */
    final ScanFrame owner;

    // Constructors:

    FormChangeListener(ScanFrame owner)
     {
        this.owner = owner;
     } // FormChangeListener()

    // Views:

    @Override
    public void changedUpdate(DocumentEvent ignore)
     {
        refresh();
     } // changedUpdate()

    @Override
    public void removeUpdate(DocumentEvent ignore)
     {
        refresh();
     } // removeUpdate()

    @Override
    public void insertUpdate(DocumentEvent ignore)
     {
        refresh();
     } // insertUpdate()

    // Modifiers:

    public void refresh()
     {
        // The result is stored before isReady runs, so the button state reflects this check
        // together with the output path field's current text.
        owner.inputPathValid =
         owner.checkPath(
          text,
          owner.outputPathField.getText(),
          owner.inputSpace,
          0L,
          owner.inputSpaceNeededLabel,
          owner.outputSpaceLabel2
         );
        owner.startButton.setEnabled(owner.isReady());
     } // refresh()

    // Others:

    private final static String text;

    // Decodes the string constant.
    static
     {
        char[] chars = "".toCharArray();
        int index = 0;
        do
         {
            // Each char is XORed with 106 XORed with a 7-entry key cycled by position, as in the
            // other classes' string tables.
            chars[index] = (char) (chars[index] ^ (106 ^ keyAt(index % 7)));
            index++;
         }
        while (index < chars.length);
        text = new String(chars).intern();
     } // static

    private static int keyAt(int slot)
     {
        switch (slot)
         {
            case 0:  return 100;
            case 1:  return 110;
            case 2:  return 33;
            case 3:  return 51;
            case 4:  return 59;
            case 5:  return 98;
            default: return 16;
         }
     } // keyAt()

 } // class FormChangeListener
