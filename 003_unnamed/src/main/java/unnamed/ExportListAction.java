package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportListAction extends AbstractAction {
    
    final MainWindow4 owner;
    
    private final MainWindow4 dialogParent;
    
    ExportListAction(MainWindow4 owner, String context, MainWindow4 dialogParent) {
        super(context);
        
        this.owner = owner;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final AppFileChooser chooser = new AppFileChooser();
        
        chooser.setDialogTitle(Messages.getMessage(strings[1], new Object[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        
        final boolean hasNodes = DocumentFlags.hasNodes();
        
        chooser.addChoosableFileFilter(MainWindow4.IMAGE_FILTER);
        chooser.addChoosableFileFilter(MainWindow4.TEXT_FILTER);
        chooser.setFileFilter(MainWindow4.IMAGE_FILTER);
        
        final int result = chooser.showDialog(dialogParent,Messages.getMessage(strings[4], new Object[0]));
        
        if(result==JFileChooser.APPROVE_OPTION) {
            final String fileName = chooser.getSelectedFile().getAbsolutePath();
            
            final String fullPath;
                
            if(chooser.getFileFilter().getDescription().equals(strings[6]))
                fullPath = fileName+""+strings[2];
            else
                fullPath = fileName+""+strings[0];
                
            try(
                final FileOutputStream fileStream = new FileOutputStream(fullPath);
            ) {
                final DataOutputStream dataStream = new DataOutputStream(fileStream);
                
                FormUtil.writeSignature(dataStream);
                
                final Iterator<TaskRecord> iterator = owner.session.getProject().getItems().iterator();
                
                // hasNodes decides whether hasNext() is checked before the first item is read
                boolean checkNext = hasNodes;
                
                while(true) {
                    if(checkNext) {
                        if(!iterator.hasNext()) {
                            dataStream.flush();
                            dataStream.close();
                            
                            final NotificationPanel panel = NotificationPanel.getInstance();
                            
                            panel.detach(panel.createWith(new Object[]{strings[5]}));
                            
                            break;
                        }
                        
                        checkNext = false;
                    }else {
                        iterator.next().write(dataStream);
                        
                        checkNext = true;
                    }
                }
            }catch(Exception ex) {
                final String error = AppLog.describe(ex);
                
                AppLog.logger.error(strings[3]+error);
            }
            
            owner.setVisible(true);
        }
    }
    
    private static final String[] strings;
    
    // Decodes the string table used by this action.
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        int key = 117;
        boolean lastPart = false;

        while(true) {
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;

            do {
                final int mask;

                switch(index % 7) {
                    case 0:
                        mask = 101;

                        break;

                    case 1:
                        mask = 96;

                        break;

                    case 2:
                        mask = 54;

                        break;

                    case 3:
                        mask = 63;

                        break;

                    case 4:
                        mask = 28;

                        break;

                    case 5:
                        mask = 56;

                        break;

                    default:
                        mask = 47;
                }

                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += partLength;

            if(position < dataLength) {
                partLength = data.charAt(position);

                continue;
            }

            if(lastPart) {
                break;
            }

            data = "";
            dataLength = "".length();
            partLength = '\u0017';
            position = -1;
            key = 27;
            lastPart = true;
        }

        strings = decoded;
    }
}
