package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import geometry2.Matrix;

public class EntryListPanel extends LedgerFrame {

    public EntryListPanel(String title, MainFrame7 parent, Account account) {
        super(title, parent, account);
        namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings8[6], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings8[24], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        build();
    }
    
    @Override
    protected void buildEntrySection() {
        Matrix transform = this.account.getTransform();
        AtomicInteger row = new AtomicInteger(5);
        
        EntryForm textForm = FormUtils.addRow(entryPanel, strings8[14], strings8[10], transform, row);
        textForm.reset();
        textForm.setDirty(true);
        textForm.setRequired(true);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", strings8[12], strings8[15]));
        
        JLabel labelLabel = new JLabel(strings8[3]);
        entryPanel.add(labelLabel, strings8[25] + row + strings8[2]);
        labelLabel.setToolTipText(buildTooltip());
        
        selectedCheck = new JCheckBox(strings8[9], true);
        entryPanel.add(selectedCheck, strings8[20] + row + strings8[1]);
        selectedCheck.addActionListener(new EntryToggleListener(this, buttonPanel, row));
        
        
        JButton startPickButton = new JButton(strings8[23]);
        startPickButton.addActionListener(ae -> {
            startPicker.setVisible(true);
        });
        buttonPanel.add(startPickButton, strings8[21]);
        
        JButton stopPickButton = new JButton(strings8[19]);
        stopPickButton.addActionListener(ae -> {
           endPicker.setVisible(true);
        });
        buttonPanel.add(stopPickButton, strings8[22]);
        
        JButton saveButton = new JButton(strings8[8]);
        saveButton.addActionListener(ae -> {
            String text = textForm.textField.getText();
            boolean selected = selectedCheck.isSelected();
            Date startReadings = startPicker.getDate();
            Date stopReadings = endPicker.getDate();
            Matrix transform2 = textForm.matrix;
            
            Transaction transaction = new Transaction(""+(account.getTransactions().size() + 1), text, transform2, account.getCalendar().getTimeInMillis(), selected, startReadings.getTime(), stopReadings.getTime());
            account.getTransactions().add(transaction);
            tableModel.addRow(new Object[] {transaction.getId(), transaction.getText(), transaction.getTransform().toString(), FormUtils.formatDate(transaction.getCalendar()), DateUtil.formatDateWith(new Date(transaction.getStartTime()), strings8[0]), DateUtil.formatDateWith(new Date(transaction.getEndTime()), strings8[5])});
        });
        row.set(row.get() + 2);
        entryPanel.add(saveButton, strings8[26] + row + strings8[16] + row + strings8[1]);
    }
    
    @Override
    protected Object[] getColumnNames() {
        return new Object[] {strings8[11], strings8[7], strings8[18], strings8[13], strings8[4], strings8[17]};
    }
    
    @Override
    protected void loadRows() {
        getGuards();
        if(this.account.getTransactions().size() > 0) {
            for(Iterator<Transaction> iter = this.account.getTransactions().iterator(); iter.hasNext();) {
                Transaction transaction = iter.next();
                Object[] row = new Object[] {transaction.getId(), transaction.getText(), transaction.getTransform().toString(), FormUtils.formatDate(transaction.getCalendar()), DateUtil.formatDateWith(new Date(transaction.getStartTime()), strings8[5]), DateUtil.formatDateWith(new Date(transaction.getEndTime()), strings8[5])};
                tableModel.addRow(row);
            }
        } 
    }

    private static final String[] strings8;

    // Decodes the UI strings, stored in two parts that use different keys
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        int key = 54;
        boolean lastPart = false;

        while(true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;

            do {
                int mask;
                switch(pos % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 20;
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
                strings8 = decoded;
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 67;
            lastPart = true;
        }
    }
}
