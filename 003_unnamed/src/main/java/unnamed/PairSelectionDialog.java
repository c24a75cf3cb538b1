package unnamed;

import annotations.NonNull;
import annotations.NotNull;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class PairSelectionDialog extends JDialog implements ItemChangeListener2, KeyHandler {
    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel titleLabel;
    private JLabel infoLabel;
    private Item4 pairSource;
    private PairTable table;
    ActionListener escListener;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private boolean confirmed;
    
  
    public boolean isConfirmed() {
		return confirmed;
	}


	public PairSelectionDialog(@NotNull final Item4 source, @NonNull final Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        
        this.escListener = new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent e) {
                cancel();
            }
        };
        this.confirmed = false;
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        String[] strings = PairSelectionDialog.strings;
        setTitle(Messages2.getString(strings[16]));
        
        try {
            this.pairSource = source;
            
            // register esc-handler
            KeyStroke keyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);
            this.rootPane.registerKeyboardAction (this.escListener, keyStroke,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            this.setSize(666, 418);
            
            this.getContentPane().setLayout(new MigLayout(strings[25], strings[20], strings[1]));
            this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            
            this.getContentPane().add(this.contentPanel, strings[0]);
            this.contentPanel.setLayout(new MigLayout(strings[13], strings[23], strings[4]));
            
            this.titleLabel = new JLabel(Messages2.getString( strings[5]));
            this.titleLabel.setFont(new Font(strings[12], Font.BOLD, 12));

            this.contentPanel.add(this.titleLabel, strings[17]);
            

            
            this.tablePanel = new JPanel();
            this.tablePanel.setBounds(0, 115, 584, 326);
            this.contentPanel.add(this.tablePanel, strings[11]);
            
            this.tablePanel.setLayout(new MigLayout(strings[13], strings[1], strings[8]));
            
            // create table and add it to panel
            final JScrollPane scrPane = new JScrollPane();
            this.tablePanel.add(scrPane, strings[21]);
            
            this.table = new PairTable();
            scrPane.setViewportView(this.table.getTable());
            

            this.infoLabel = new JLabel(strings[22]);
            this.contentPanel.add(this.infoLabel, strings[24]);

            this.table.getTable().getSelectionModel()
                    .addListSelectionListener(this.getSelectionListener());
            TableColumnModel cm = this.table.getTable().getColumnModel();

            cm.getColumn(ItemColumns.activeColumn.getIndex())
                    .setPreferredWidth(30);
            cm.getColumn(ItemColumns.inDataSysColumn.getIndex())
                    .setPreferredWidth(30);
            cm.getColumn(ItemColumns.itemNameColumn.getIndex())
                    .setPreferredWidth(100);
            cm.getColumn(ItemColumns.nameColumn.getIndex()).setPreferredWidth(100);
            cm.getColumn(ItemColumns.commentColumn.getIndex()).setPreferredWidth(100);
            
            this.table.getTable().setAutoCreateRowSorter(true);
            this.setLocationRelativeTo(parent);
            
            // fill the table and find the row of the current value
            Pair curVal = pairSource.getCurrentPair();
            int selectedIndex = -1;
            
            List possibleValues = pairSource.getPossiblePairs();
            if (CollectionUtil.isEmpty(possibleValues)) {
            	
            }
            else {
            for (int i = 0; i < possibleValues.size(); i++) {
            	Pair val = (Pair) possibleValues.get(i);
            	this.table.addPair(val);
            	if (curVal != null) {
            		if (val.getKey() == curVal.getKey() && val.getValue() == curVal.getValue()) {
            			selectedIndex = i;
            		}
            	}
            }
            
          
            }
            this.table.selectRow(selectedIndex);
                    
            this.buttonPanel = new JPanel();
            this.contentPanel.add(this.buttonPanel, strings[18]);
            
            this.buttonPanel.setLayout(new MigLayout(strings[13], strings[9], strings[1]));
            
            this.cancelButton = new JButton(Messages2.getString( strings[14]));
            this.cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            this.cancelButton.setIcon(IconLoader.loadIcon(strings[15], strings[26], 16));
            this.buttonPanel.add(cancelButton, strings[10]);
            
            this.okButton = new JButton(Messages2.getString( strings[6]));
            this.okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    confirm();
                }
            });
            this.okButton.setIcon(IconLoader.loadIcon(strings[2], strings[3], 16));
            this.buttonPanel.add(okButton, strings[7]);

            // register to events
            Session3.getInstance().addListener(this);

        } catch (Exception ex) {
            Log.logger.error(strings[19], ex.getMessage());
        }

    }

    private ListSelectionListener getSelectionListener() {
        return new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    onSelectionChanged();
                }
            }
        };
    }

    protected void onSelectionChanged() {
        this.table.getTable().getSelectedRow();
    }

 
    public void cancel() {
        this.confirmed = false;
        this.dispose();
    }

    public void confirm() {
        this.pairSource.setCurrentPair(this.table.getSelectedPair());
        EventBus.getInstance().notifyChanged();
        this.confirmed = true;
        this.dispose();
    }

    @Override
    public void onItemChanged(ItemChangeEvent e) {
        this.table.refresh();
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return true;
        
        
    }
    
    
    @Override
    public void dispose() {
        Session3.getInstance().removeListener(this);
        super.dispose();
    }
    
    static {
        // two length-prefixed encoded blocks; every character is XOR-ed with the block key and a 7-step pattern
        String[] decoded = new String[27];
        int count = 0;
        String block = "";
        int blockLength = "".length();
        char segmentLength = '\u0019';
        int key = 82;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = block.substring(position, position + segmentLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blockLength) {
                segmentLength = block.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            block = "";
            blockLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 93;
        }
        strings = decoded;
    }

    private static final String[] strings;

  
}
