package unnamed;

import java.awt.Color;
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
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import geom.DataBundle;
import geom.Point32;
import geom.Point33;

/**
 * ShotEditor
 *************************************************/
public class ShotEditor extends SectionedDialog
{
	JTable table;
	private ItemPropertiesPanel2 keyframePanel = null;
	
	DefaultTableModel tableModel;
	Item4 shot;// current shot being edited
	
	
	private List<Item5> newKeyframes = new ArrayList();
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	
	private JTextField zField  = new JTextField();
	private JTextField yField  = new JTextField();
	private JTextField xField  = new JTextField();
	
	private JTextField durationField = new JTextField();
	private Point32 position = new Point32();
	
	private final EventListenerList listenerList2 = new EventListenerList();
	private ButtonGroup radioGroup = null;
	private JPanel cameraPanel;
	JPanel keyframeListPanel;

	
	/***********************************************
	 * getSelectedRadio
	 *
	 * @return
	***********************************************/
	public JRadioButton getSelectedRadio()
	{
		for(Enumeration<AbstractButton> buttons = radioGroup.getElements(); buttons.hasMoreElements(); )
		{
			AbstractButton button = buttons.nextElement();
			
			if(button.isSelected())
			{
				return((JRadioButton)button);
			}
		}
		return(null);
	}// end method: getSelectedRadio()
	
	/*********************************************************************
	 * addShotListener
	 * Registers a ShotListener unless it is already registered.
	 *
	 * @param listener
	*********************************************************************/
	public void addShotListener(ShotListener listener)
	{
		ShotListener[] listenerList = listenerList2.getListeners(ShotListener.class);
		for(int i = 0; i < listenerList.length; i++)
		{
			if(listenerList[i] == listener)
			{
				return;
			}
		}
		listenerList2.add(ShotListener.class, listener);
	}//end method: addShotListener
	
	/*********************************************************************
	 * removeShotListener
	 *
	 * @param listener
	*********************************************************************/
	public void removeShotListener(ShotListener listener)
	{
		listenerList2.remove(ShotListener.class, listener);
	}//end method: removeShotListener
	
	/***********************************************
	 * getShotListeners
	 *
	 * @return
	***********************************************/
	public ShotListener[] getShotListeners()
	{
		return(listenerList2.getListeners(ShotListener.class));
	}//end method: getShotListeners
	
	
	/***********************************************
	 * getShots
	 * 
	 * @return
	***********************************************/
	public List<Item4> getShots()
	{
		return((session.getShotList()));
	}//end method: getShots()
	
	/************************************************
	 * Constructor
	 * @param title
	 * @param owner
	 * @param shot
	 ************************************************/
	public ShotEditor(String title, MainWindow4 owner, Item4 shot) 
	{
		super(title, owner, (byte) 6);
		
		this.shot = shot;
		
		if(this.shot == null)
		{
			DataBundle m = new DataBundle();
			m.setIdentity();
			
			this.shot = new Item4(session.currentId(), getShots() != null ? (getShots().size()) + ""  : 0 + "",
				"", 0L, m);
			
			DataBundle m2 = new DataBundle();
			m2.setIdentity();
			this.shot.setTransform(m2);
		}//end if this.shot is null
		
		initLayout();
	}//end constructor: ShotEditor(String,MainWindow4,Item4)
	
	
	/***********************************************
	 * initBody
	***********************************************/
	@Override protected void initBody()
	{
		bodyPanel = new OwnerSectionedPanel(this, (byte) 7);
		contentPanel.add(bodyPanel, STRINGS_5[12]);
		onBodyInit();
	}//end method: initBody()
	
	/***********************************************
	 * onOk
	***********************************************/
	@Override protected void onOk()
	{
		int i = (ShotEditor.getMode());
		
    	this.okButton.setName(STRINGS_5[16]);
    	
    	if(shot.getKeyframes().size() == 0 && newKeyframes.size() == 0)
    	{
	    	if(JOptionPane.showConfirmDialog(this, STRINGS_5[62],
	    		STRINGS_5[19], JOptionPane.YES_NO_OPTION
	    		) == JOptionPane.NO_OPTION)//No
	    	{
	    		return;
	    	}//end if JOptionPane is NO
    	}//end if there are no keyframes
    	
		applyToShot();
		
		shot.setKeyframes(newKeyframes);
		
		if(!session.getShotList().contains(shot))
		{
			if(getShots() != null)
			{
				session.addShot(shot);
				
				if(i != STATE_ZERO)
				{
					session.removeShot(shot);
				}
			}//end if the shot list exists
		}//end if the shot list does not contain shot
		else
		{
			session.removeShot(shot);
		}
		
		setVisible(false);
	}//end method: onOk()
	
	/***********************************************
	 * onCancel
	***********************************************/
	@Override protected void onCancel()
	{
		if(JOptionPane.showConfirmDialog(this, STRINGS_5[35], STRINGS_5[36],
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			setVisible(false);
		}//end if JOptionPane is YES
	}//end method: onCancel()
	
	/***********************************************
	 * applyToShot
	***********************************************/
	private void applyToShot()
	{
		int offset = getModeOffset();
		
		shot.setName(durationField.getText());
		
		//save position (transform)
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		
		Point32 worldPoints =
			new Point32(Coords.fromDisplay(x, y, z));
		
		Point33 p = new Point33(worldPoints);
		
		DataBundle m = new DataBundle();
		m.setIdentity();
		m.m03 = p.x;
		m.m13 = p.y;
		m.m23 = p.z;
		
		shot.setTransform(m);
		//end position save
		
		//beg set keyframes
		Iterator<Item5> it = shot.getKeyframes().iterator();
		
		while(it.hasNext())
		{
			Item5 keyframe = it.next();
			
			keyframe.apply();
			keyframe.refresh();
		}//end loop: every keyframe
		//end set keyframes
		
		if(getSelectedRadio().getText() == STRINGS_5[15])
		{
			shot.setType(ShotType.valueOf(STRINGS_5[1]));
			
			if(offset != 0)
			{
				return;
			}
		}
			
		shot.setType(ShotType.valueOf(STRINGS_5[50]));
	}//end method: applyToShot
	
	
	/***********************************************
	 * buildKeyframeTable
	 * @param bodyPanel
	 * @param shotPanel
	***********************************************/
	public void buildKeyframeTable(JPanel bodyPanel, JPanel shotPanel)
	{
		bodyPanel.add(shotPanel, STRINGS_5[18]);
		
		shotPanel.setLayout(new MigLayout(STRING_0, STRINGS_5[64],
			STRINGS_5[58]));
		
		shotPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
			Color.WHITE, null), STRINGS_5[11], TitledBorder.CENTER, 
			TitledBorder.TOP, null, null));

		
		JScrollPane keyframeScroller = new JScrollPane();
		
		shotPanel.add(keyframeScroller, STRINGS_5[29]);
		
		final Object[] columnNames =
		{
			STRINGS_5[56], STRINGS_5[39], STRINGS_5[60], STRINGS_5[47],
			STRINGS_5[53], STRINGS_5[69], STRINGS_5[5], STRINGS_5[44] };
		
		tableModel = new ReadOnlySheetModel(this, null, columnNames);
		
		if(shot.getKeyframes().size() > 0)
		{
			for(Iterator<Item5> it = shot.getKeyframes().iterator(); it.hasNext(); )//for every keyframe
			{
				final Item5 keyframeObject = it.next();
				
				try
				{
					addKeyframeRow(keyframeObject);
				}
				catch(Throwable t)
				{
					System.out.println(t.toString());
				}
			}//end for every keyframe
		}//end if there is at least one keyframe
		
		table = new ShotTable(this, tableModel);
		keyframeScroller.setViewportView(table);
		
		table.addMouseListener(new ShotTableMouseListener(this));
	}//end method: buildKeyframeTable
	
	/***********************************************
	 * buildCameraControls
	 * @param bodyPanel
	***********************************************/
	public void buildCameraControls(JPanel bodyPanel)
	{
		bodyPanel.setLayout(new MigLayout(STRING_0, STRINGS_5[61],
			STRINGS_5[32]));
		
		bodyPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
			Color.WHITE, null), STRINGS_5[67], TitledBorder.CENTER, 
			TitledBorder.TOP, null, null));
		
		cameraPanel = new JPanel();
		cameraPanel.setLayout(new MigLayout(STRING_0, STRINGS_5[64],
			STRINGS_5[58]));
		bodyPanel.add(cameraPanel, STRINGS_5[24]);
		
		JCheckBox checkPos = new JCheckBox(STRINGS_5[55]);
		bodyPanel.add(checkPos, STRINGS_5[17]);
		checkPos.addActionListener(new PositionToggleListener(this,
			bodyPanel));
			
		this.keyframeListPanel = new ChildEnableRelayPanel(this);
		this.keyframeListPanel.setLayout(new MigLayout(STRING_0, STRINGS_5[64],
			STRINGS_5[58]));
		

		buildSequenceField(cameraPanel);
		buildPositionFields(this.keyframeListPanel, true);
	}//end method: buildCameraControls
	
	/***********************************************
	 * buildSequenceField
	 * @param bodyPanel
	***********************************************/
	private void buildSequenceField(JPanel bodyPanel)
	{
		JLabel sequenceLabel =  new JLabel(STRINGS_5[38]);
		bodyPanel.add(sequenceLabel, STRINGS_5[52]);
		
		durationField = new JTextField();
		durationField.setText(shot.getSequenceName());
		
		bodyPanel.add(durationField, STRINGS_5[43]);
		durationField.setColumns(10);
		
	}//end method: buildSequenceField(JPanel)
	
	
	/***********************************************
	 * buildPositionFields
	 *
	 * @param bodyPanel
	 * @param useLocalControl
	***********************************************/
	private void buildPositionFields(JPanel bodyPanel, boolean useLocalControl)
	{
		
		JLabel lblioOffset = new JLabel(STRINGS_5[59]);
		
		int i = getModeOffset();
		
		lblioOffset.setEnabled(useLocalControl);
		
		bodyPanel.add(lblioOffset, STRINGS_5[0]);
		
		DataBundle matrix = shot.getTransform();
		
		Point32 positionOffset = new Point32();
		if(matrix != null)
		{
			positionOffset = new Point32(Coords
				.toDisplay(matrix.getM03(),
					matrix.getM13(),
					matrix.getM23()
				));
		}
		
		this.position = new Point32(positionOffset.x, positionOffset.y, positionOffset.z);
		
		xField.setEnabled(useLocalControl);//x
		bodyPanel.add(xField, STRINGS_5[49]);
		xField.setColumns(10);
		xField.setText("" + positionOffset.x);
		TextFieldListeners.addChangeListener(xField,
			(e) ->
			{
				position.x = Float.parseFloat(xField.getText());
				xDisplay.setText(MoneyFormat.truncate(position.x) + "");
				
				notifyShotListeners();
			});
			
			
		yField.setEnabled(useLocalControl);//y
		bodyPanel.add(yField, STRINGS_5[51]);
		yField.setColumns(10);
		yField.setText("" + positionOffset.y);
		TextFieldListeners.addChangeListener(yField,
			(e) ->
			{
				position.y = Float.parseFloat(yField.getText());
				yDisplay.setText(MoneyFormat.truncate(position.y) + "");
				
				notifyShotListeners();
			});
			
	
		zField.setEnabled(useLocalControl);//z
		bodyPanel.add(zField, STRINGS_5[65]);
		zField.setColumns(10);
		zField.setText("" + positionOffset.z);
		TextFieldListeners.addChangeListener(zField,
			(e) ->
			{
				position.z = Float.parseFloat(zField.getText());
				zDisplay.setText(MoneyFormat.truncate(position.z) + "");
				
				notifyShotListeners();
			});
		
		
		//beg editor: use camera sequence or body animation
		JLabel bodyAnimLabel = new JLabel(STRINGS_5[3]);
		bodyAnimLabel.setEnabled(useLocalControl);
		bodyPanel.add(bodyAnimLabel, STRINGS_5[41]);
		
		JRadioButton useCameraFirstPerson = new JRadioButton(STRINGS_5[34]);
		JRadioButton useCameraSequence = new JRadioButton(STRINGS_5[66]);
		
		if(shot.getType() ==  ShotType.Sequenceur_Camera)
		{
			useCameraSequence.setSelected(true);
			
			if(i == 0)
			{
				useCameraFirstPerson.setSelected(true);
			}//end if i == 0
		}
		else
		{
			useCameraFirstPerson.setSelected(true);
		}
		
		radioGroup = new ButtonGroup();
		radioGroup.add(useCameraFirstPerson);
		radioGroup.add(useCameraSequence);
		
		useCameraFirstPerson.setEnabled(useLocalControl);
		useCameraSequence.setEnabled(useLocalControl);
		
		bodyPanel.add(useCameraFirstPerson, STRINGS_5[63]);
		bodyPanel.add(useCameraSequence, STRINGS_5[70]);
		//end editor
	}//end method: buildPositionFields(JPanel,boolean))
	
	/***********************************************
	 * buildKeyframeButtons
	 * @param outerPanel
	 * @param controlPanel
	***********************************************/
	public void buildKeyframeButtons(JPanel outerPanel, JPanel controlPanel)
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(STRING_0, STRINGS_5[64],
			STRINGS_5[58]));
		outerPanel.add(buttonPanel, STRINGS_5[57]);
		
		this.keyframePanel = new ItemPropertiesPanel2(this, new Item5(shot));
		this.addShotListener(keyframePanel);
		this.addListener(keyframePanel);
		
		AppContext2.getInstance().register(keyframePanel);
		buttonPanel.add(keyframePanel, STRINGS_5[0]);
		
		buildAddButton(buttonPanel);
	}//end method: buildKeyframeButtons
	
	/***********************************************
	 * buildAddButton
	 * @param buttonPanel2
	***********************************************/
	private void buildAddButton(JPanel buttonPanel2)
	{
		JButton buttonAdd = new JButton(STRINGS_5[40]);
		buttonAdd.addActionListener(
			(e) ->
			{
				Item5 keyframe = new Item5(this.shot);
				this.keyframePanel.applyTo(keyframe);
				
				keyframe.setIndex(tableModel.getRowCount() + 1 + "");
				
				addKeyframeRow(keyframe);
				
				newKeyframes.add(keyframe);
			});
		
		buttonPanel2.add(buttonAdd, STRINGS_5[57]);
	}//end method: buildAddButton
	
	
	// the keyframe of that name leaves the shot (ShotTableMouseListener removes its row)
	void removeKeyframe(String name)
	{
		newKeyframes.removeIf(keyframe -> name.equals(keyframe.getName()));
		shot.getChildren().removeIf(keyframe -> name.equals(keyframe.getName()));
	}

	/***********************************************
	 * addKeyframeRow
	 *
	 * @param keyframe
	***********************************************/
	private void addKeyframeRow(Item5 keyframe)
	{
		String currentName = keyframe.getName();
		
		String property = keyframe.getValueText();
		
		String index = keyframe.getItem().getLabel();
		
		String time = keyframe.getData().getCode();
		
		String date = keyframe.getData() != null ?
			MoneyFormat.formatCalendar(keyframe.getData().getTime()) : STRING_0;
		
		String currency = keyframe.getUnit();
		
		String group = keyframe.getKind();
		
		String note = keyframe.getNote() != null ?
			keyframe.getNote() : STRING_0;
		
		final Object[] row =
		{
			currentName, property, index, time,
			date, currency, group, note
		};

		tableModel.addRow(row);
	}//end method: addKeyframeRow

	/***********************************************
	 * buildTitle
	 * @return
	***********************************************/
	@Override public String buildTitle()
	{
		String dataType = STRINGS_5[6];
		
		int offset = getModeOffset();
		
		String name = STRINGS_5[10];
		
		name += STRINGS_5[13];
		
		if(dataType != null)
		{
			name += STRINGS_5[48] + dataType 
				+ STRINGS_5[2];
		}
		name += STRINGS_5[21];
		name += STRINGS_5[30];
		name += STRINGS_5[7];
		name += STRINGS_5[28];
		name += STRINGS_5[45];
		name += STRINGS_5[42];
		name += STRINGS_5[4];
		name += STRINGS_5[22];
		name += STRINGS_5[26];
		name += STRINGS_5[46];
		name += STRINGS_5[8];
		name += STRINGS_5[22];
		name += STRINGS_5[27];
		name += STRINGS_5[68];
		name += STRINGS_5[9];
		name += STRINGS_5[22];
		name += STRINGS_5[25];
		name += STRINGS_5[33];
		name += STRINGS_5[22];
		name += STRINGS_5[37];
		name += STRINGS_5[54];
		name += STRINGS_5[22];
		name += STRINGS_5[14];
		name += STRINGS_5[20];
		
			
		if(offset == 0)
		{
			EditorState.setReady(!EditorState.isReady());
		}
		
		return(name);
	}//end method: buildTitle
	
	/***********************************************
	 * notifyShotListeners
	***********************************************/
	private void notifyShotListeners()
	{
		ShotEvent e = new ShotEvent();
		
		e.put(STRINGS_5[31],
			this.position);
		
		for(ShotListener listener:
			(this.getShotListeners()))
		{
			listener.onShotChanged(e);
		}
	}//end method: notifyShotListeners
	
	/***********************************************
	 * notifyPositionChanged
	***********************************************/
	private void notifyPositionChanged()
	{
		if(this.getListeners() != null &&
			this.getListeners().length > 0)
		{
			ShotEvent e = new ShotEvent();
			
			e.put(STRINGS_5[23],
				this.position);
			
			for(ShotListener listener: 
				(this.getShotListeners()))
			{
				listener.onShotChanged(e);
			}
		}
	}//end method: notifyPositionChanged
	
    /***********************************************
	 * getController
	 *
	 * @param editor
	 * @return
	***********************************************/
	static Project getController(ShotEditor editor)
	{
		return(editor.session);
	}//end method: getController
	
	
	/***********************************************
	 * setMode
	 *
	 * @param i
	***********************************************/
	public static void setMode(int i)
	{
	       mode
	        =
	        i;
	}//end method: setMode
	
	
	/***********************************************
	 * getMode
	 *
	 * @return
	***********************************************/
	public static int getMode()
	{
		return( mode );
	}//end method: getMode
	   
	 public static int getModeOffset()
	 {
		return(getMode() == 0 ? 15 + 20 : 0);
	 }
	 
	 private static int mode;

	 private static final int STATE_ZERO = 0;
	 
	 private static final String STRING_0 = "";
	 
	 private static final String[] STRINGS_5;
	 
	 // unscrambles the string table at class load
	 static
	 {
		 String[] decoded = new String[71];
		 int count = 0;
		 String encoded = "";
		 int encodedLength = "".length();
		 setMode(0);
		 char partLength = '\u000e';
		 int offset = -1;
		 int key = 92;
		 boolean lastBlock = false;
		 
		 while(true)
		 {
			 String part = encoded.substring(++offset, offset + partLength);
			 
			 char[] chars = part.toCharArray();
			 int index = 0;
			 do
			 {
				 int mask;
				 switch(index % 7)
				 {
					 case 0:
						 mask = 7;
						 break;
					 case 1:
						 mask = 121;
						 break;
					 case 2:
						 mask = 104;
						 break;
					 case 3:
						 mask = 97;
						 break;
					 case 4:
						 mask = 19;
						 break;
					 case 5:
						 mask = 14;
						 break;
					 default:
						 mask = 121;
						 break;
				 }
				 chars[index] = (char) (chars[index] ^ (key ^ mask));
				 index++;
			 }
			 while(index < chars.length);
			 
			 decoded[count++] = new String(chars).intern();
			 
			 if((offset += partLength) < encodedLength)
			 {
				 partLength = encoded.charAt(offset);
				 continue;
			 }
			 
			 if(lastBlock)
			 {
				 break;
			 }
			 
			 // second block
			 encoded = "";
			 encodedLength = "".length();
			 partLength = '\n';
			 offset = -1;
			 key = 91;
			 lastBlock = true;
		 }
		 
		 STRINGS_5 = decoded;
	 }
}//end class: ShotEditor
