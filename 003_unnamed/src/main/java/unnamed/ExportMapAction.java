package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportMapAction extends AbstractAction {
    
    final MainWindow4 owner;
    
    private final MainWindow4 dialogParent;
            
    ExportMapAction(MainWindow4 owner, String context, MainWindow4 dialogParent) {
        super(context);
        
        this.owner = owner;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final AppFileChooser chooser = new AppFileChooser();
        
        chooser.setDialogTitle(Messages.getMessage(strings[3], new Object[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainWindow4.IMAGE_FILTER);
        chooser.addChoosableFileFilter(MainWindow4.TEXT_FILTER);
        
        final boolean hasNodes = DocumentFlags.hasNodes();
        
        chooser.setFileFilter(MainWindow4.IMAGE_FILTER);
        
        final int result = chooser.showDialog(dialogParent,Messages.getMessage(strings[5], new Object[0]));
        
        if(result==JFileChooser.APPROVE_OPTION) {
            final String fullPath;
            
            final String fileName = chooser.getSelectedFile().getAbsolutePath();
            
            final String description = chooser.getFileFilter().getDescription();
                
            if(description.equals(strings[2])) {
                fullPath = fileName+""+strings[4];
            }else
                fullPath = fileName+""+strings[0];
                
            try(
                final FileOutputStream fileStream = new FileOutputStream(fullPath);
            ) {
                final DataOutputStream dataStream = new DataOutputStream(fileStream);
                
                FormUtil.writeSortedMap(dataStream, owner.session.getMetadata());
                
                final Iterator<Map.Entry<String, MultiSelection>> iterator = owner.session.getMap().entrySet().iterator();
                
                // hasNodes decides whether hasNext() is checked before the first entry is read
                boolean checkNext = hasNodes;
                
                while(true) {
                    if(checkNext) {
                        if(!iterator.hasNext()) {
                            dataStream.flush();
                            dataStream.close();
                            
                            break;
                        }
                        
                        checkNext = false;
                    }else {
                        final Map.Entry<String, MultiSelection> entry = iterator.next();
                        
                        final String key = entry.getKey();
                        
                        final MultiSelection selection = entry.getValue();
                        
                        selection.write(dataStream);
                            
                        final NotificationPanel panel = NotificationPanel.getInstance();

                        panel.detach(panel.createWith(new Object[]{strings[1]}));

                        checkNext = true;
                    }
                }
            }catch(Exception ex) {
                final String error = AppLog.describe(ex);
                
                AppLog.logger.error(strings[6]+error);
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
        int key = 39;
        boolean lastPart = false;

        while(true) {
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;

            do {
                final int mask;

                switch(index % 7) {
                    case 0:
                        mask = 54;

                        break;

                    case 1:
                        mask = 89;

                        break;

                    case 2:
                        mask = 81;

                        break;

                    case 3:
                        mask = 100;

                        break;

                    case 4:
                        mask = 91;

                        break;

                    case 5:
                        mask = 103;

                        break;

                    default:
                        mask = 108;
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
            partLength = '\u001b';
            position = -1;
            key = 107;
            lastPart = true;
        }

        strings = decoded;
    }
}
