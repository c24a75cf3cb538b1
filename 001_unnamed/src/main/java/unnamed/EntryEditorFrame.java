package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame implements KeyFilter2, MouseListener {
    private JPanel contentPanel;
    private Document4 session = null;
    private DateTimePickerDialog timeRange;
    EntryCallback callback = null;
    private EditableEntry entry = null;
    private static final String[] strings;

    // Decodes the UI strings, stored in two parts that use different keys
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 43;
        boolean lastPart = false;

        while(true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;

            do {
                int mask;
                switch(pos % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 32;
                    break;
                }

                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                pos++;
            } while(pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }

            if(lastPart) {
                strings = decoded;
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            key = 36;
            lastPart = true;
        }
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new NoopRunnable());
    }
    
    public EntryEditorFrame(Document4 session, EntryCallback callback) {
    	setTitle(EntryEditorFrame.strings[12]);
        contentPanel = new JPanel();
        
        this.session = session;
        this.callback = callback;
        
        if(this.callback == null) return;
        
        JPanel namePanel = new JPanel();
        
        contentPanel.setLayout(new MigLayout("", EntryEditorFrame.strings[27], EntryEditorFrame.strings[5]));
        contentPanel.add(namePanel, EntryEditorFrame.strings[16]);
        setContentPane(contentPanel);
        addWindowFocusListener(new WindowFocusForwarder(this, this.session));
        
        if(this.callback.getMode() == 1) entry = (EditableEntry)this.callback.getItem();
        
        namePanel.setLayout(new MigLayout("", EntryEditorFrame.strings[34], EntryEditorFrame.strings[35]));
        namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), EntryEditorFrame.strings[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        
        namePanel.add(new JLabel(EntryEditorFrame.strings[0]), EntryEditorFrame.strings[22]);
        
        JTextField textField = new JTextField();
        textField.setText(entry != null ? entry.getName() : "");
        textField.setColumns(10);
        namePanel.add(textField, EntryEditorFrame.strings[32]);
        
        namePanel.add(new JLabel(EntryEditorFrame.strings[24]), EntryEditorFrame.strings[14]);
        
        JButton stopPickerButton = new JButton(EntryEditorFrame.strings[17]);
        stopPickerButton.addActionListener(ae -> {
            timeRange = new DateTimePickerDialog(2, entry != null ? entry.getStartCalendar().getTime() : new Date());
        });
        namePanel.add(stopPickerButton, EntryEditorFrame.strings[15]);
        
        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, EntryEditorFrame.strings[26]);
        
        JButton returnButton = new JButton(EntryEditorFrame.strings[3]);
        returnButton.addActionListener(ae -> {
            String text = textField.getText();
            
            if(entry == null) entry = new EditableEntry();
            
            entry.setName(text);
            if(timeRange != null) {
                entry.getStartCalendar().setTime(timeRange.getDate());
                entry.getEndCalendar().setTime(timeRange.getDate());
            }
            callback.save(entry);
            setVisible(false);
        });
        buttonPanel.setLayout(new MigLayout("", EntryEditorFrame.strings[8], EntryEditorFrame.strings[20]));
        buttonPanel.add(returnButton, EntryEditorFrame.strings[23]);
        
        JButton cancelButton = new JButton(EntryEditorFrame.strings[25]);
        cancelButton.addActionListener(ae -> {
            setVisible(false);
        });
        buttonPanel.add(cancelButton, EntryEditorFrame.strings[31]);
        
        Messages messages = new Messages(buildTitle());
        JButton btnSelect = ButtonFactory.createButton(null, EntryEditorFrame.strings[10], EntryEditorFrame.strings[10], EntryEditorFrame.strings[10], EntryEditorFrame.strings[10], EntryEditorFrame.strings[30], null, new ShowHelpListener(this, ""), messages, 32);
        btnSelect.setSelected(false);
        buttonPanel.add(btnSelect, EntryEditorFrame.strings[1]);
        
        this.setAlwaysOnTop(true);
        this.setBounds(100, 100, 450, 300);
        this.setPreferredSize(new Dimension(400, 200));
        this.setLocationRelativeTo(null);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setVisible(true);
        this.pack();
    }
    
    public String buildTitle() {
        StringBuilder sb = new StringBuilder();
        
        String section = EntryEditorFrame.strings[21];
        
        sb.append(EntryEditorFrame.strings[28]);
        sb.append(EntryEditorFrame.strings[6]);
        
        if(section != null) {
            sb.append(EntryEditorFrame.strings[11]);
            sb.append(section);
            sb.append(EntryEditorFrame.strings[36]);
        }
        
        sb.append(EntryEditorFrame.strings[7]);
        sb.append(EntryEditorFrame.strings[18]);
        sb.append(EntryEditorFrame.strings[9]);
        sb.append(EntryEditorFrame.strings[33]);
        sb.append(EntryEditorFrame.strings[19]);
        sb.append(EntryEditorFrame.strings[2]);
        sb.append(EntryEditorFrame.strings[13]);
        sb.append(EntryEditorFrame.strings[29]);
        
        return sb.toString();
    }
    
    @Override
    public boolean accepts(KeyEvent e) {
        int c = e.getKeyCode();
        
        switch(c) {
            case 17:
                return true;
        }
        
        return true;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {}
    @Override
    public void mouseExited(MouseEvent e) {}
    @Override
    public void mousePressed(MouseEvent e) {}
    @Override
    public void mouseReleased(MouseEvent e) {}
    @Override
    public void mouseEntered(MouseEvent e) {}
}
