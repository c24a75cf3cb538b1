package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame4 extends LedgerFrame implements KeyFilter2, MouseListener {

   HashMap<String, Account> taskMap;
   private HashMap<String, Entry> panelMap;
   
   ValueRow primaryRule = null;
   ValueRow secondaryRule = null;

   private List<Document2> itemList;
   
   JComboBox taskCombo;
   JComboBox stepCombo = null;

   private JTextField searchField;
   
   private JComboBox unitCombo;
   private JComboBox modeCombo;
   JTextField countField;
   
   private String[] taskNames;
   
   /**
    * Launch the application.
    */
   public static void main(String[] args) {
      EventQueue.invokeLater(new NoOpTask());
   }
   
   
   @Override
   public HashMap<String, Account> getAccountsByName() {
      return taskMap;
   }
   
   public HashMap<String, Entry> getPanelMap() {
      return panelMap;
   }
   
   
   @Override
   public List<EntryCallback> getPeriods() {
      return workspace.getPeriods();
   }


   /**
    * Create the frame.
    */
   public MainFrame4(String title, MainFrame7 parent, Account account) {
      super(title, parent, account);
      taskMap = new HashMap<String, Account>();
      panelMap = new HashMap<String,Entry>();
      namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
            Color.DARK_GRAY, null), TEXT[27], TitledBorder.CENTER,
            TitledBorder.TOP, null, null));
      entryPanel.setBorder(new TitledBorder(new EtchedBorder(
            EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXT[48],
            TitledBorder.CENTER, TitledBorder.TOP, null,
            null));
      build();
   }

   private void enableAllOptions() {
      showOptionsDialog(true, true, true, true, true, true);
   }
   
   final void showOptionsDialog(boolean enabled, boolean enableStart, 
         boolean enableStop, boolean enableReset, boolean enableSave,
         boolean enableLoad) {
      LedgerFrame optionsDialog = new EditDialog2(this, TEXT[24], session, account,
         enabled, enableStart, enableStop, enableReset, enableSave, enableLoad);
      optionsDialog.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
            Color.DARK_GRAY, null), TEXT[55], TitledBorder.CENTER,
            TitledBorder.TOP, null, null));
      optionsDialog.sectionsPanel.remove(optionsDialog.tablePanel);
      optionsDialog.build();
      optionsDialog.setVisible(true);
   }
   
   JCheckBox defaultBox;
   
   @Override
   protected void buildEntrySection() {
      controlPanel = new JPanel();
      controlPanel.setLayout(new MigLayout("", TEXT[51], TEXT[42]));
      entryPanel.add(controlPanel, TEXT[71]);
      
      showBox = new JCheckBox(TEXT[5]);
      entryPanel.add(showBox, TEXT[37]);
      
      extendedPanel = new OwnerTrackingPanel(this);
      
      showBox.addActionListener(new ToggleCheckBoxListener(this));
      
      extendedPanel.setLayout(new MigLayout("", TEXT[51], TEXT[42]));
      populateTasks();
      addExtendedControls(true);
      addRefreshButton();
   }

   private void addRefreshButton() {
      JButton refreshBtn = new JButton(TEXT[66]);
      refreshBtn.addActionListener(new RefreshListener3(this));
      entryPanel.add(refreshBtn, TEXT[20]);
   }

   JCheckBox confirmBox;
   
   private void populateTasks() {
      Settings3[] settings = getGuards();
      itemList = null;
      if (workspace != null) {
         itemList = workspace.getDocuments();
      }
      taskNames = null;
      if (period.getElements().size() > 0) {
         taskNames = new String[period.getElements().size() - 1];
      }
      int index = 0;
      Iterator iterator = period.getElements().iterator();
      // without guards the first element is read before any hasNext() check
      boolean checkNext = settings != null;
      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         Account candidate = (Account) iterator.next();
         if (candidate != this.account) {
            candidate.getDocument();
            taskNames[index] = candidate.getName();
            taskMap.put(candidate.getName(), candidate);
            index++;
         }
      }
      if (taskNames != null && taskNames.length > 0) {
         stepCombo = new JComboBox<String>(taskNames);
         if (settings == null) stepCombo = new JComboBox<String>();
      } else {
         stepCombo = new JComboBox<String>();
      }
      
      JLabel stepLabel = new JLabel(TEXT[62]);
      controlPanel.add(stepLabel, TEXT[53]);
      countField = new JTextField();
      countField.setText("");
      countField.setColumns(10);
      controlPanel.add(countField, TEXT[10]);
      
      JLabel taskLabel;
      taskLabel = new JLabel(TEXT[23]);
      controlPanel.add(taskLabel, TEXT[32]);

      if (taskNames != null && taskNames.length > 0) {
         taskCombo = new JComboBox<String>(taskNames);
         if (settings == null) taskCombo = new JComboBox<String>();
      } else {
         taskCombo = new JComboBox<String>();
      }
      
      
      taskCombo.addActionListener(new TaskComboListener(this));

      controlPanel.add(taskCombo, TEXT[26]);

      JPanel defaultPanel = new JPanel();
      defaultPanel.setLayout(new MigLayout("",
            TEXT[30], TEXT[61]));

      JLabel directionLabel = new JLabel(TEXT[35]);
      controlPanel.add(directionLabel, TEXT[63]);
      defaultBox = new JCheckBox(TEXT[44], true);
      controlPanel.add(defaultBox, TEXT[38]);
      defaultBox.addActionListener(new DefaultCheckListener(this, defaultPanel));

      JButton clearButton = new JButton(TEXT[56]);
      clearButton.addActionListener(new ClearListener(this));
      defaultPanel.add(clearButton, TEXT[36]);
      
      JButton resetBtn;
      resetBtn = new JButton(TEXT[0]);
      resetBtn.addActionListener(new ResetListener(this));
      defaultPanel.add(resetBtn, TEXT[47]);
   }

   JTextField nameField = null;

   CheckBoxFieldGroup startAction;
   CheckBoxFieldGroup stopAction;
   CheckBoxFieldGroup resetAction;

   CheckBoxFieldGroup saveAction;
   CheckBoxFieldGroup loadAction;

   CheckBoxFieldGroup exportAction;

   
   JCheckBox enableBox;
   JButton detailButton;
   JButton removeButton;
   JLabel statusLabel;

   JLabel hintLabel;

   JButton applyButton = null;

   JComboBox optionCombo = null;
   JComboBox filterCombo;
   JComboBox sortCombo;
   
   ValueRow tertiaryRule = null;
   ValueRow quaternaryRule = null;
   
   JRadioButton altRadio = null;
   
   private LedgerFrame extraPanel = null;

   private void addExtendedControls(boolean enableOptions) {
      Settings3[] settings = getGuards();
      Consumer<ActiveTool> dataConsumer = widget -> {
         Settings3[] guards = getGuards();
         if (widget instanceof Change change) {
            workspace.getController().handle(change, this);
            if (guards != null) {
               return;
            }
         }
         if (widget instanceof AudioContent audio) {
            workspace.getController().handle(audio, this);
         }
      };
      confirmBox = new JCheckBox(TEXT[12]);
      if (Feature.MY4D_EXTENDED.isEnabled()) {
         JLabel periodLabel = new JLabel(TEXT[25]);
         periodLabel.setEnabled(enableOptions);
         extendedPanel.add(periodLabel, TEXT[6]);
         
         JButton optionsButton = new JButton(TEXT[4]);
         optionsButton.addActionListener(ev -> {
            enableAllOptions();
        });
         optionsButton.setEnabled(enableOptions);
         extendedPanel.add(optionsButton, TEXT[36]);
         
         JRadioButton primaryRadio = new JRadioButton(TEXT[15]);

         primaryRadio.setMnemonic(KeyEvent.VK_B);
         primaryRadio.setActionCommand(TEXT[1]);
         primaryRadio.setSelected(true);

         primaryRadio.addActionListener(new InverseEnableListener(this));
         primaryRadio.setEnabled(enableOptions);
         extendedPanel.add(primaryRadio, TEXT[21]);
         
         altRadio = new JRadioButton(TEXT[40]);
         
         altRadio.setMnemonic(KeyEvent.VK_C);
         altRadio.setActionCommand(TEXT[13]);

         altRadio.addActionListener(new EnableSyncListener(this));
         altRadio.setEnabled(enableOptions);
         extendedPanel.add(altRadio, TEXT[68]);
         
         ButtonGroup group = new ButtonGroup();
         group.add(primaryRadio);
         group.add(altRadio);
         
         String[] options = new String[1];
         options[0] = TEXT[31];
         if (options != null && options.length > 0) {
            optionCombo = new JComboBox<String>(options);
            if (settings == null) optionCombo = new JComboBox<String>();
         } else {
            optionCombo = new JComboBox<String>();
         }
         optionCombo.setEnabled(false);
         optionCombo.addActionListener(new NoOpActionListener(this));
         extendedPanel.add(optionCombo, TEXT[73]);
         
         extendedDialog = new ChildDialog(this, TEXT[16], session, account, dataConsumer);
         extendedDialog.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
               Color.DARK_GRAY, null), TEXT[7], TitledBorder.CENTER,
               TitledBorder.TOP, null, null));
         extendedDialog.sectionsPanel.remove(extendedDialog.tablePanel);
         extendedDialog.build();
         extendedDialog.setVisible(false);

         applyButton = new JButton(TEXT[14]);
         applyButton.setEnabled(false);
         applyButton.addActionListener(new ShowWindowListener(this));

         extendedPanel.add(applyButton, TEXT[17]);

         confirmBox = new JCheckBox(TEXT[11]);
         confirmBox.addActionListener(new CheckBoxVisibilityListener(this));
         confirmBox.setEnabled(enableOptions);
         extendedPanel.add(confirmBox, TEXT[69]);

         statusLabel = new JLabel(TEXT[43]);
         statusLabel.setVisible(false);
         statusLabel.setEnabled(false);
         
         
         statusLabel.setEnabled(enableOptions);
         extendedPanel.add(statusLabel, TEXT[28]);
         Document2 document = account.getDocument();
         List<ElementData> fields = null;
         if (document != null) {
            fields = document.getFields();
         }
         String[] fieldNames = null;
         if (fields != null) {
            fieldNames = new String[fields.size()];
            int fieldIndex = 0;
            boolean checkIndex = settings != null;
            while (!checkIndex || fieldIndex < fields.size()) {
               checkIndex = true;
               ElementData e = fields.get(fieldIndex);
               fieldNames[fieldIndex] = e.getName();
               fieldsByName.put(e.getName(), e);
               fieldIndex++;
            }
         }
       
         if (fieldNames != null && fieldNames.length > 0) {
            fieldCombo = new JComboBox<String>(fieldNames);
            if (settings == null) fieldCombo = new JComboBox<String>();
         } else {
            fieldCombo = new JComboBox<String>();
         }
         fieldCombo.setVisible(false);
         fieldCombo.setEnabled(false);
         fieldCombo.setEnabled(enableOptions);
         extendedPanel.add(fieldCombo, TEXT[8]);
         if (document instanceof ActiveTool) {
            ActiveTool widget = (ActiveTool) document;

            detailButton = new JButton(TEXT[22]);
            detailButton.addActionListener(new RowConsumerListener(this, dataConsumer, widget));
            detailButton.setVisible(false);
            detailButton.setEnabled(false);

            detailButton.setEnabled(enableOptions);

            extendedPanel.add(detailButton, TEXT[45]);
         }
         
         hintLabel = new JLabel(TEXT[41]);
         hintLabel.setVisible(false);
         hintLabel.setEnabled(false);

         hintLabel.setEnabled(enableOptions);
         extendedPanel.add(hintLabel, TEXT[70]);

         String taskName = (String) taskCombo.getSelectedItem();
         Account task = taskMap.get(taskName);
         Document2 valueDocument = null;
         if (task != null) {
            valueDocument = task.getDocument();
         }
         List<ElementData> values = null;
         if (valueDocument != null) {
            values = valueDocument.getFields();
         }

         String[] valueNames = null;
         if (values != null) {
            valueNames = new String[values.size()];
            int valueIndex = 0;
            boolean checkIndex = settings != null;
            while (!checkIndex || valueIndex < values.size()) {
               checkIndex = true;
               ElementData e = values.get(valueIndex);
               valueNames[valueIndex] = e.getName();
               valuesByName.put(e.getName(), e);
               valueIndex++;
            }
         }
         if (valueNames != null && valueNames.length > 0) {
            valueCombo = new JComboBox<String>(valueNames);
            if (settings == null) valueCombo = new JComboBox<String>();
         } else {
            valueCombo = new JComboBox<String>();
         }

         valueCombo.setVisible(false);
         valueCombo.setEnabled(false);

         valueCombo.setEnabled(enableOptions);
         extendedPanel.add(valueCombo, TEXT[3]);

        
         
         removeButton = new JButton(TEXT[58]);
         removeButton.setVisible(false);
         removeButton.setEnabled(false);
         removeButton.addActionListener(new ComboSelectionListener3(this, dataConsumer));

         removeButton.setEnabled(enableOptions);

         extendedPanel.add(removeButton, TEXT[59]);
      }
   }

   HashMap<String, ElementData> fieldsByName = new HashMap<>();
   HashMap<String, ElementData> valuesByName = new HashMap<>();

   JComboBox fieldCombo;
   JComboBox valueCombo;
   
   private JCheckBox showBox;

   JPanel extendedPanel;

   LedgerFrame extendedDialog;
   JPanel controlPanel;

   @Override
   protected Object[] getColumnNames() {
      return new Object[] { TEXT[29], TEXT[57], TEXT[18], TEXT[50], TEXT[39], TEXT[64],
            TEXT[60], TEXT[52], TEXT[19] };
   }

   // Loads one table row per child of the account
   @Override
   protected void loadRows() {
      Settings3[] settings = getGuards();
      if (account.getChildren().size() > 0) {
         Iterator iterator = account.getChildren().iterator();
         boolean checkNext = settings != null;
         while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Child child = (Child) iterator.next();
            Object[] row = new Object[9];
            row[0] = child.getId();
            row[1] = child.getTitle();
            row[2] = child.getAccount() == null ? "" : child.getAccount().getName();
            
            row[3] = TEXT[33];
            row[4] = TEXT[2];
            row[5] = TEXT[2];
            
            row[6] = FormUtils.formatDuration(child.getDuration());
            row[7] = DateUtil.formatDateWith(new Date(child.getStartTime()),
                  TEXT[34]);
            row[8] = DateUtil.formatDateWith(new Date(child.getEndTime()),
                  TEXT[67]);
            tableModel.addRow(row);
         }
      }
   }

   // shows an entry's six values (Child.getValues) one under the other
   void createPanel(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
      JPanel panel = new JPanel(new GridLayout(0, 1));
      for (Object value : new Object[] { first, second, third, fourth, fifth, sixth }) {
         panel.add(new JLabel(String.valueOf(value)));
      }
      JOptionPane.showMessageDialog(this, panel, getTitle(), JOptionPane.PLAIN_MESSAGE);
   }

   @Override
   protected void addTableListeners() {
      table.addMouseListener(new TableRowMouseListener(this));
   }

   /*
    * Controls the navigation buttons
    */
   @Override
   protected void addNavButtons() {
      JButton confirmBtn = new JButton(TEXT[54]);
      confirmBtn.addActionListener(new ConfirmSelectionListener(this));
      buttonPanel.setLayout(new MigLayout("",
            TEXT[49], TEXT[72]));
      
      buttonPanel.add(confirmBtn, TEXT[9]);
      JButton cancelBtn = new JButton(TEXT[65]);
      cancelBtn.addActionListener(new CancelListener(this));
      buttonPanel.add(cancelBtn, TEXT[46]);
   }

   private static final String[] TEXT;

   // Decodes the packed UI texts; every chunk is prefixed by its length
   static {
      String[] decoded = new String[74];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0013';
      int position = -1;
      int seed = 101;
      boolean lastBlock = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
            case 0:
               key = 89;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 41;
               break;
            case 3:
               key = 36;
               break;
            case 4:
               key = 24;
               break;
            case 5:
               key = 16;
               break;
            default:
               key = 78;
               break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0006';
         position = -1;
         seed = 56;
         lastBlock = true;
      }
      TEXT = decoded;
   }

}
