/*
 * Lets the user pick one data file in a chooser and, when a main view exists, reads it into the
 * owner's session. actionPerformed takes the current account before the dialog opens and wraps the
 * file in a counting data stream. It passes both to the session's readMap, keeps the result in
 * owner.changed, and then re-applies the view layout from the ContentView measures. Errors while
 * opening or reading are logged rather than thrown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenFileAction extends AbstractAction {
    
    final MainWindow4 owner;

    /**
     * Used only as the parent of the chooser dialog; the session, view and changed flag come from
     * owner.
     */
    private final MainWindow4 dialogParent;
    
    OpenFileAction(MainWindow4 owner, String context, MainWindow4 dialogParent) {
        super(context);
        
        this.owner = owner;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read before the dialog opens, so the account current at click time is the one passed to
        // readMap.
        final Account account = Session2.getContext().getAccount();
        
        final AppFileChooser chooser = new AppFileChooser();
        
        chooser.setDialogTitle(Messages.getMessage(strings[2], new Object[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With the accept-all filter off and DATA_FILTER the only filter, the user can choose only
        // files that filter accepts.
        chooser.setAcceptAllFileFilterUsed(false);
        
        final boolean hasNodes = DocumentFlags.hasDocument();
        
        chooser.addChoosableFileFilter(MainWindow4.DATA_FILTER);
        chooser.setFileFilter(MainWindow4.DATA_FILTER);
        
        final int result = chooser.showDialog(dialogParent,Messages.getMessage(strings[3], new Object[0]));
        
        if(result==JFileChooser.APPROVE_OPTION) {
            final String fileName = chooser.getSelectedFile().getAbsolutePath();
            
            // The file stream is closed on every exit, including when readMap throws.
            try(
                final FileInputStream fileStream = new FileInputStream(fileName);
            ) {
                final CountingDataInputStream dataStream = new CountingDataInputStream(fileStream);
                
                // With no main view, the file is opened and closed but nothing is read.
                if(owner.mainView!=null) {
                    final NotificationPanel panel = NotificationPanel.getInstance();

                    panel.detach(panel.createWith(new Object[]{strings[0]}));

                    owner.changed = owner.session.readMap(dataStream, null, account);

                    // Runs after readMap so the layout is recomputed for the newly loaded content.
                    owner.session.applyView(ContentView.dayRowTop, ContentView.contentTop, ContentView.headerWidth, ContentView.itemHeight, ContentView.entryHeight, ContentView.entryTextHeight);
                }
            }catch(Exception ex) {
                final String error = AppLog.describe(ex);
                
                AppLog.logger.error(strings[1]+error);
            }
            
            // Runs after any approved choice, whether the read succeeded, failed or was skipped.
            owner.setVisible(true);
        }
    }
    
    private static final String[] strings;
    
    // Decodes the string table used by this action.
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = 'F';
        int position = -1;
        int key = 38;
        boolean lastPart = false;

        while(true) {
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;

            do {
                final int mask;

                switch(index % 7) {
                    case 0:
                        mask = 100;

                        break;

                    case 1:
                        mask = 61;

                        break;

                    case 2:
                        mask = 33;

                        break;

                    case 3:
                        mask = 123;

                        break;

                    case 4:
                        mask = 56;

                        break;

                    case 5:
                        mask = 4;

                        break;

                    default:
                        mask = 89;
                }

                // Each char is XORed with key ^ mask, where the mask repeats every seven
                // positions.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += partLength;

            // The char after each piece gives the length of the next piece.
            if(position < dataLength) {
                partLength = data.charAt(position);

                continue;
            }

            if(lastPart) {
                break;
            }

            // Switches to the second part with its own length and key; lastPart stops the loop
            // once that part is used up.
            data = "";
            dataLength = "".length();
            partLength = '"';
            position = -1;
            key = 59;
            lastPart = true;
        }

        strings = decoded;
    }
}
