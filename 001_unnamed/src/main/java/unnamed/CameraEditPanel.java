package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry2.DoublePoint3;
import geometry2.FloatPoint3;
import geometry2.Matrix;
import net.miginfocom.swing.MigLayout;

public class CameraEditPanel extends ButtonFrame {

	private static final String[] _11TH_STRINGS;

	static {
		// Decode the string table used for labels, titles and layout constraints.
		String[] decoded = new String[71];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		setEditEnabled(false);
		char segmentLength = '\u000f';
		int offset = -1;
		int key = 119;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 73;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < dataLength) {
				segmentLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\u0005';
			offset = -1;
			key = 54;
			lastBlock = true;
		}
		_11TH_STRINGS = decoded;
	}

	
	private ItemPropertiesPanel keyframeEditor = null;
	
    JTable table;
    DefaultTableModel tableModel;
    EntryCallback camera;
    private List<Account> pendingKeyFrames = new ArrayList<Account>();

	private JTextField xValueField = new JTextField();
	private JTextField yValueField = new JTextField();
	private JTextField zValueField = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	
	private DoublePoint3 position = new DoublePoint3();

	private final EventListenerList listenerList2 = new EventListenerList();
	private ButtonGroup modeGroup = null;

	private JPanel basePanel;
	JPanel advancedPanel;
	
	public List<EntryCallback> getSequences() {
		return config.getSequences();
	}
	
	public JRadioButton getSelectedButton(){
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		boolean skipCheck = isEditEnabled();
		//Find the selected button
		while (skipCheck || buttons.hasMoreElements()) {
			skipCheck = false;
			AbstractButton b = buttons.nextElement();
			if (b.isSelected()) {
				return (JRadioButton)b;
			}
		}
		return null;
	}
	
	public void addEditListener(ItemSelectionListener l) {
	     ItemSelectionListener[] listeners = listenerList2.getListeners(ItemSelectionListener.class);
	     boolean skipCheck = !isViewMode();
	     for (int i = 0; skipCheck || i < listeners.length; i++) {
	    	 skipCheck = false;
	    	 if (listeners[i] == l) {
	    		 return;
	    	 }
	     }
		    listenerList2.add(ItemSelectionListener.class, l);
	 }
	 
	public void removeEditListener(ItemSelectionListener l) {
	     listenerList2.remove(ItemSelectionListener.class, l);
	}
	 
	public ItemSelectionListener[] getEditListeners() {
	      return listenerList2.getListeners(ItemSelectionListener.class);
	}
	
	public CameraEditPanel(String title, MainFrame7 parent, EntryCallback camera) {
		super(title, parent, (byte) 6);
		this.camera = camera;
		if(this.camera == null) {
			Matrix m = new Matrix();
	        m.setIdentity();
	        this.camera = new EntryCallback(config.getOwner(), getSequences() != null?getSequences().size() + "":0 + "", "", 0L, m);
	        
	        Matrix m1 = new Matrix();
	        m1.setIdentity();

	        this.camera.setTransform(m1);
		}
      
        
        buildLayout();
	}
	
	@Override
	protected void buildMiddlePanel() {

		middlePanel = new ButtonPanel(this, (byte) 7);
        
        contentPanel.add(middlePanel, _11TH_STRINGS[61]);
        
        onMiddlePanelBuilt();
    }
	
	@Override
	protected void onConfirm() {
		confirmButton.setName(_11TH_STRINGS[60]);
		if(camera.getKeyFrames().size() != 0 || pendingKeyFrames.size() != 0 || JOptionPane.showConfirmDialog(this, _11TH_STRINGS[38], 
				_11TH_STRINGS[6],
				JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION) {
			applyValues();
			camera.addKeyFrames(this.pendingKeyFrames);
			if(!config.getSequences().contains(camera)) {
				if(getSequences() != null) {
					config.addSequence(camera);
					if(isViewMode() == false) {
						config.updateSequence(camera);
					}
				}
			}else {
				config.updateSequence(camera);
			}
			setVisible(false);
		}
		
	}

	@Override
	protected void onClose() {
		if (JOptionPane.showConfirmDialog(this, _11TH_STRINGS[50], 
				_11TH_STRINGS[46],
   		         JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}
	
	private void applyValues() {
		camera.setName(nameField.getText());
    	
		float x = Float.parseFloat((xField.getText()));
		float y = Float.parseFloat((yField.getText()));
		float z = Float.parseFloat((zField.getText()));
		DoublePoint3 realPosition = AppContext5.getInstance().getCommand().toWorldPoint(x,  y,  z, true);
		FloatPoint3 pos = new FloatPoint3(realPosition);
		
		Matrix m = new Matrix();
        m.setIdentity();
        m.m03 = pos.x;
        m.m13 = pos.y;
        m.m23 = pos.z;
		
        camera.setTransform(m);
        
        Iterator items = camera.getKeyFrames().iterator();
        boolean skipCheck = isEditEnabled();
        while (skipCheck || items.hasNext()) {
        	skipCheck = false;
        	Account item = (Account) items.next();
			item.recalculate();
			item.refresh();
		}
        
        String modeStr = getSelectedButton().getText();
        do{
	        if(modeStr == _11TH_STRINGS[52]){
	        	camera.setSequenceType(SequenceType.valueOf(_11TH_STRINGS[4]));
	        	if(isViewMode() == true)break;
	        }
	        camera.setSequenceType(SequenceType.valueOf(_11TH_STRINGS[59]));
	        
        }while(false);
	}

	public void buildTablePanel(JPanel parent, JPanel panel) {
        /** Create a panel for the displaying the list of KeyFrames */
        parent.add(panel, _11TH_STRINGS[11]);
    	panel.setLayout(new MigLayout("", _11TH_STRINGS[57], _11TH_STRINGS[0]));
        
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), _11TH_STRINGS[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        /** Create a scroll pane for containing the table listing the KeyFrames of the camera */
        JScrollPane scrollPane = new JScrollPane();
        panel.add(scrollPane, _11TH_STRINGS[47]);

        Object[] columnNames = { _11TH_STRINGS[53], 
			        		 _11TH_STRINGS[42], 
			        		 _11TH_STRINGS[30],
			        		 _11TH_STRINGS[19], 
			        		 _11TH_STRINGS[69], 
			        		 _11TH_STRINGS[29],
			        		 _11TH_STRINGS[35],  
			        		 _11TH_STRINGS[39],
        		};
        
        tableModel =  new ReportTableModel(this, null, columnNames);
        if (camera.getKeyFrames().size() > 0) {
        	Iterator iterator = camera.getKeyFrames().iterator();
        	boolean skipCheck = !isViewMode();
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				Account keyFrame = (Account) iterator.next();
				try {
					addRow(keyFrame);
				}
				catch (Throwable e) {
					System.out.println(e.toString());
				}
			}	
		}        
        table = new RouteTable(this, tableModel);
        scrollPane.setViewportView(table);
        table.addMouseListener(new FrameTableMouseListener(this));
    }
	
	public void buildSettingsPanel(JPanel settingsPanel){

		settingsPanel.setLayout(new MigLayout("", _11TH_STRINGS[23], _11TH_STRINGS[1]));
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), _11TH_STRINGS[18], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		basePanel = new JPanel();
		basePanel.setLayout(new MigLayout("", _11TH_STRINGS[23], _11TH_STRINGS[1]));
		settingsPanel.add(basePanel, _11TH_STRINGS[63]);
		JCheckBox checkBox = new JCheckBox(_11TH_STRINGS[37]);
		settingsPanel.add(checkBox, _11TH_STRINGS[15]);
		checkBox.addActionListener(new AdvancedPanelToggle(this, settingsPanel));

		advancedPanel = new AdvancedPanel(this);
		advancedPanel.setLayout(new MigLayout("", _11TH_STRINGS[23], _11TH_STRINGS[1]));
    	buildNameRow(basePanel);
		buildPositionFields(advancedPanel, true);
	}

	private void buildNameRow(JPanel basePanel) {
        //Add components to basePanel
        basePanel.add(new JLabel(_11TH_STRINGS[31]), _11TH_STRINGS[62]);
    
    	nameField = new JTextField();
		nameField.setText(camera.getName());
		basePanel.add(nameField, _11TH_STRINGS[48]);
		nameField.setColumns(10);
	}

	private void buildPositionFields(JPanel parent,  boolean showRoomComboBox) {
		/** Add the advanced sub-panel with the camera position and mode */ 
		JLabel positionLabel = new JLabel(_11TH_STRINGS[34]);
		positionLabel.setEnabled(showRoomComboBox);
		parent.add(positionLabel, _11TH_STRINGS[32]);
		
		Matrix matrix = camera.getTransform();
		position = new DoublePoint3();
		ActionCommand renderer = AppContext5.getInstance().getCommand();
		if(matrix != null) {
			position = renderer.toDisplayPoint(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
		}
		
		position = new DoublePoint3(position.x, position.y, position.z);
		xField.setEnabled(showRoomComboBox);

		parent.add(xField, _11TH_STRINGS[5]);
		xField.setColumns(10);
		xField.setText("" + position.x);

		ChangeListener xFieldChangeListener = (ChangeEvent e) -> {
			position.x = Float.parseFloat(xField.getText());
			xValueField.setText(""+ FormUtils.truncate(position.x));
			fireChanged();
		};
		ComponentUtil.addChangeListener(xField, xFieldChangeListener);

		yField.setEnabled(showRoomComboBox);
		parent.add(yField, _11TH_STRINGS[26]);
		yField.setColumns(10);
		yField.setText("" + position.y);

		ChangeListener yFieldChangeListener = (ChangeEvent e) -> {
			position.y = Float.parseFloat(yField.getText());
			yValueField.setText(""+ FormUtils.truncate(position.y));
			fireChanged();
		};
		ComponentUtil.addChangeListener(yField, yFieldChangeListener);

		zField.setEnabled(showRoomComboBox);
		parent.add(zField, _11TH_STRINGS[66]);
		zField.setColumns(10);
		zField.setText("" + position.z);

		ChangeListener zFieldChangeListener = (ChangeEvent e) -> {
			position.z = Float.parseFloat(zField.getText());
			zValueField.setText(""+ FormUtils.truncate(position.z));
			fireChanged();
		};
		ComponentUtil.addChangeListener(zField, zFieldChangeListener);

		JLabel modeLabel = new JLabel(_11TH_STRINGS[41]);
		modeLabel.setEnabled(showRoomComboBox);
		parent.add(modeLabel, _11TH_STRINGS[33]);
        //Create radio buttons.
        JRadioButton turnButton = new JRadioButton(_11TH_STRINGS[27]);
        JRadioButton moveButton = new JRadioButton(_11TH_STRINGS[55]);
        if(camera.getSequenceType() == SequenceType.Sequenceur_Camera){
        	moveButton.setSelected(true);
        	if(isViewMode() == false)turnButton.setSelected(true);
        }else{
        	turnButton.setSelected(true);
        }

        //Group the radio buttons.
        modeGroup = new ButtonGroup();
        modeGroup.add(turnButton);
        modeGroup.add(moveButton);
	
        turnButton.setEnabled(showRoomComboBox);
    	moveButton.setEnabled(showRoomComboBox);
    	parent.add(turnButton, _11TH_STRINGS[40]);
    	parent.add(moveButton, _11TH_STRINGS[36]);

	}
	
	public void buildEditorPanel(JPanel tablePanel, JPanel parent) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", _11TH_STRINGS[23], _11TH_STRINGS[1]));
        tablePanel.add(panel, _11TH_STRINGS[67]);
        	       
        keyframeEditor = new ItemPropertiesPanel(this, new Account(camera));
        addEditListener((ItemSelectionListener)keyframeEditor);
        addFrameListener(keyframeEditor);
        // the editor is registered with the application context, as its 004 twin KeyframeEditor registers its panel
        AppContext3.getInstance().register(keyframeEditor);
        panel.add(keyframeEditor, _11TH_STRINGS[32]);
        
        buildAddButton(panel);
	}
	
	private void buildAddButton(JPanel formatMenuPanel) {
       
        JButton deleteKeyFrameButton = new JButton(_11TH_STRINGS[49]);
        
        deleteKeyFrameButton.addActionListener(new ActionListener() {
				 @Override
         public void actionPerformed(ActionEvent e) {
  				Account keyFrame = new Account(camera);
  				keyframeEditor.applyChanges(keyFrame);
  				keyFrame.setIndex(tableModel.getRowCount() + 1 + "");
  				addRow(keyFrame);
 				pendingKeyFrames.add(keyFrame);
         }

		});
        formatMenuPanel.add(deleteKeyFrameButton, _11TH_STRINGS[67]);
	}

 private void addRow(Account keyFrame) {
	String angle = keyFrame.getAngle();
	String duration = DurationFormatter.format(keyFrame.getDuration());
	String altitude = keyFrame.getPoint().getAltitude();
	String type = keyFrame.getSettings().getType();
	String size = (keyFrame.getSettings() != null ? FormUtils.truncate(
				keyFrame.getSettings().getSize()) : "");
	String fov = (keyFrame.getFov());
	String speed = (keyFrame.getSpeed());
	String offset = (keyFrame.getOffset() != null ? keyFrame.getOffset() : "");
	Object[] row = {angle, duration, altitude, type, size, fov, speed, offset};
	tableModel.addRow(row);
}

@Override
public String buildTitle() {
	final String NEW = _11TH_STRINGS[51];
	final String BASE_STRING = _11TH_STRINGS[17];
	String title = (isViewMode() == true ? BASE_STRING + _11TH_STRINGS[54] : 
														 BASE_STRING + _11TH_STRINGS[54]);
	if (NEW != null) { 
		title += _11TH_STRINGS[65] 
				+ NEW
				+ _11TH_STRINGS[12];
	}
	title += _11TH_STRINGS[20]
				+ _11TH_STRINGS[68]
			+ _11TH_STRINGS[58]
			+ _11TH_STRINGS[24]
		+ _11TH_STRINGS[56]
	    + _11TH_STRINGS[21]
	    + _11TH_STRINGS[70]
		+ _11TH_STRINGS[8]
		+ _11TH_STRINGS[10]
		+ _11TH_STRINGS[9]
		+ _11TH_STRINGS[25]
		+ _11TH_STRINGS[8]
		+ _11TH_STRINGS[14]
		+ _11TH_STRINGS[22]
		+ _11TH_STRINGS[7]
		+ _11TH_STRINGS[8]
		+ _11TH_STRINGS[43]
		+ _11TH_STRINGS[44]
        + _11TH_STRINGS[8]
        + _11TH_STRINGS[16]
		+ _11TH_STRINGS[2]
        + _11TH_STRINGS[8]
        + _11TH_STRINGS[45]
        + _11TH_STRINGS[64];
	if (isEditEnabled()) {
		Util5.process("");
	}
	
	return title;
}

@SuppressWarnings("unchecked")
private void fireChanged() {
    PropertyEvent ev = new PropertyEvent();
    // The event knows about the change itself.
    ev.setProperty(_11TH_STRINGS[28], position);
    // Let the listener know that value has changed.
    ItemSelectionListener[] listeners = getEditListeners();
    boolean skipCheck = isEditEnabled();
    for (int i = 0; skipCheck || i < listeners.length; i++) {
    	skipCheck = false;
    	listeners[i].propertyChanged(ev);
    }
	}
	
	@SuppressWarnings("unchecked")
	private void fireUpdated() {
	    if (getFrameListeners() != null && getFrameListeners().length > 0) {
	    	PropertyEvent ev = new PropertyEvent();
	    	// The event knows about the change itself.
	    	ev.setProperty(_11TH_STRINGS[3], position);
	 	    // Let the listener know that value has changed.
	    	ItemSelectionListener[] listeners = getEditListeners();
	    	boolean skipCheck = isEditEnabled();
	    	for (int i = 0; skipCheck || i < listeners.length; i++) {
	    		skipCheck = false;
	    		listeners[i].propertyChanged(ev);
	    	}
		}
	}

	static Document4 getCache(CameraEditPanel p) {
		return p.getContext().getDocument();
	}

	static private boolean editEnabled;

	public static void setEditEnabled(boolean editEnabled) {
		CameraEditPanel.editEnabled = editEnabled;
	}

	public static boolean isEditEnabled() {
		return editEnabled;
	}
	
	public static boolean isViewMode() {
		 if(isEditEnabled() != true)
		 return true;
		else return false;
	}

}
