package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.Matrix2;
import net.miginfocom.swing.MigLayout;

public class TransformEditorPanel extends BookingFrame
{
	/*
	* Unused
	*/
	private JPanel contentPanel2;
	Document2 target = null;
	PropertyBag parentNode = null;
	private RouteWriter instance = null;
	
	private HashMap<String, Route> entriesByName = new HashMap<String, Route>();
	public HashMap<String, Route> getEntriesByName()
	{
		return this.entriesByName;
	}
	private Matrix2 transform = null;
	private OptionRow attrRow1 = null;
	private OptionRow attrRow2 = null;
	private OptionRow attrRow3 = null;
	private OptionRow attrRow4 = null;
	private OptionRow attrRow5 = null;
	private OptionRow attrRow6 = null;

	/**
	 * Renders the GUI to edit the position, attributes and preset of a task.
	 * 
	 * @param frame the frame that launches this dialog
	 * @param obj the task to edit
	 */
	public TransformEditorPanel(MainFrame frame, RouteWriter obj)
    {
		super(STRINGS[11], frame, null);
		this.instance = obj;
		if (this.instance == null)
		{
			return;
		}
		this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
						Color.DARK_GRAY, null), STRINGS[14], TitledBorder.CENTER,
						TitledBorder.TOP, null, null));
		this.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
                Color.DARK_GRAY, null), STRINGS[2], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
		this.tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
						Color.DARK_GRAY, null), STRINGS[8], TitledBorder.CENTER,
						TitledBorder.TOP, null, null));
		this.target = this.instance.getContent();
		if (this.target == null)
		{
			return;
		}
		this.objectList = this.store.getTasks();
		//obtain the subtree parent
		PropertyBag parentPropertyBag = this.target.getPropertyBag();
		this.parentNode = parentPropertyBag;
		this.build();
		Matrix2 zzBaseTransform4 = this.instance.getTransform();
		ClashContext zzStack5 = AppContext3.getProject();
		if (zzBaseTransform4 != null)
		{
			//include the XYZ offsets of the context
			Log.logger.error(STRINGS[44]);
            DoubleMatrix4 fMat = ClashContext.buildMatrix(zzStack5, true);
            this.transform = new Matrix2(fMat);
            //concatenate the matrices
            this.transform.mul(zzBaseTransform4);
		}
		this.positionFields.xField.setText(zzBaseTransform4 != null ? "" + DurationFormatter.toDisplay(transform.m03) : "");
		this.positionFields.yField.setText(zzBaseTransform4 != null ? "" + DurationFormatter.toDisplay(transform.m13) : "");
		this.positionFields.zField.setText(zzBaseTransform4 != null ? "" + DurationFormatter.toDisplay(transform.m23) : "");
		DoublePoint3 distance = zzStack5.locate(this.instance.getLocationPoint(), true);
		//offset fields
		this.offsetFields.xField.setText("" + DurationFormatter.toDisplay(this.transform.m03 + distance.x));
		this.offsetFields.yField.setText("" + DurationFormatter.toDisplay(this.transform.m13 + distance.y));
		this.offsetFields.zField.setText("" + DurationFormatter.toDisplay(this.transform.m23 + distance.z));
		this.offsetFields.xDeltaLabel.setText(STRINGS[5] + (distance.x >= 0 ? STRINGS[22] : "") + DurationFormatter.toDisplay(distance.x) + "");
		this.offsetFields.yDeltaLabel.setText(STRINGS[3] + (distance.y >= 0 ? STRINGS[35] : "") + DurationFormatter.toDisplay(distance.y) + "");
		this.offsetFields.zDeltaLabel.setText(STRINGS[26] + (distance.z >= 0 ? STRINGS[35] : "") + DurationFormatter.toDisplay(distance.z) + "");
		/*
		* Show the task's extras in the attribute rows
		*/
		ParamRecord a = this.instance.getExtras().rotateX;
		ParamRecord b = this.instance.getExtras().rotateY;
		ParamRecord c = this.instance.getExtras().rotateZ;
		ParamRecord d = this.instance.getExtras().scale;
		ParamRecord e = this.instance.getExtras().offset;
		ParamRecord f = this.instance.getExtras().zoom;
    	FormUtil.writeOptionRow(a, this.attrRow1);
    	FormUtil.writeOptionRow(b, this.attrRow2);
    	FormUtil.writeOptionRow(c, this.attrRow3);
    	FormUtil.writeOptionRow(d, this.attrRow4);
    	FormUtil.writeOptionRow(e, this.attrRow5);
    	FormUtil.writeOptionRow(f, this.attrRow6);
		if (this.instance.getSchedule() != null)
    	{
    		this.presetControls.checkBox.setSelected(true);
    		this.presetControls.cellValue = this.instance.getSchedule();
    		this.presetControls.comboBox.setSelectedItem(this.instance.getSchedule().getName());
    		this.presetControls.checkBox.setEnabled(true);
    		this.presetControls.comboBox.setEnabled(true);
    		this.presetControls.button.setEnabled(true);
    	}
    }
    
    @Override
	protected void buildInputFields()
    {
		/*
		* Name row, position fields and offset fields
		*/
		JLabel a = new JLabel(STRINGS[38]);
    	this.inputPanel.add(a, STRINGS[19]);
    	JLabel b = new JLabel(this.target.getName());
    	this.inputPanel.add(b, STRINGS[41]);
    	final JButton c = new JButton(STRINGS[33]);
		c.addActionListener(event ->
		{
			//reset the target to the identity transform
			DoubleMatrix4 identity = new DoubleMatrix4();
			identity.setIdentity();
			TransformEditorPanel.this.target.applyTransform(identity, TransformEditorPanel.this.parentNode, true, true, true);
			MainFrame.dispatchEntry(TransformEditorPanel.this.target);
		});
		this.inputPanel.add(c, STRINGS[21]);
		/*
		* Location
		*/
		Matrix2 zzBaseTransform05 = this.target.getTransform();
		Project2 zzStack4 = AppContext3.getProject();
		
        final AtomicInteger countAtomicInteger = new AtomicInteger(1);
		if (zzBaseTransform05 != null)
		{
			//include the XYZ offsets of the context
			Log.logger.error(STRINGS[28]);
            DoubleMatrix4 fMat = ClashContext.buildMatrix(zzStack4, true);
            this.transform = new Matrix2(fMat);
            //concatenate the matrices
            this.transform.mul(zzBaseTransform05);
		}
		this.positionFields = MoneyFormat.addMeasureRow(
        		this.inputPanel,
        		STRINGS[29],
        		"",
        		this.transform,
        		countAtomicInteger,
        		false);
        this.positionFields.finish();
		this.positionFields.setLinked(true);
		this.positionFields.setExpanded(true);
		final JButton reset = new JButton(STRINGS[10]);
		reset.addActionListener((e) ->
		{
			DoublePoint3 fPoint = zzStack4.locateCoordinates(Float.parseFloat(TransformEditorPanel.this.positionFields.xField.getText()), Float.parseFloat(TransformEditorPanel.this.positionFields.yField.getText()), Float.parseFloat(TransformEditorPanel.this.positionFields.zField.getText()), true);
	    	Matrix2 fTransform5 = new  Matrix2();
	        fTransform5.setIdentity();
	        fTransform5.m03 = (float) fPoint.x;
	        fTransform5.m13 = (float) fPoint.y;
	        fTransform5.m23 = (float) fPoint.z;
	        MainFrame.dispatchEntry(TransformEditorPanel.this.target);
		});
		this.inputPanel.add(reset, STRINGS[42]);
		if (zzBaseTransform05 != null)
		{
			//include the XYZ offsets of the context
			Log.logger.error(STRINGS[44]);
            DoubleMatrix4 fMat = ClashContext.buildMatrix(zzStack4, true);
            this.transform = new Matrix2(fMat);
            //concatenate the matrices
            this.transform.mul(zzBaseTransform05);
		}
		this.offsetFields = MoneyFormat.addMeasureRow(
        		this.inputPanel,
        		STRINGS[23],
        		STRINGS[12],
        		this.transform,
        		countAtomicInteger,
        		true);
		this.offsetFields.finish();
		this.offsetFields.setLinked(true);
		this.offsetFields.setExpanded(true);
		this.positionFields.linkTo(this.offsetFields);
	}
	
	@Override
	protected void buildOptionFields()
    {
		/*
		* Header labels and the six attribute rows
        */
		JLabel a = new JLabel(STRINGS[6]);
    	this.optionsPanel.add(a, STRINGS[37]);
    	JLabel b = new JLabel(STRINGS[0]);
    	this.optionsPanel.add(b, STRINGS[15]);
    	JLabel c = new JLabel(STRINGS[39]);
    	this.optionsPanel.add(c, STRINGS[36]);
	    this.attrRow1 = FormUtil.addOptionRow(
				this.optionsPanel,
				STRINGS[20],
				1,
				"",
				"",
				"",
				false,
				true);
	    this.attrRow2 = FormUtil.addOptionRow(
				this.optionsPanel,
				STRINGS[30],
				2,
				"",
				"",
				"",
				false,
				true);
	    this.attrRow3 = FormUtil.addOptionRow(
				this.optionsPanel,
				STRINGS[1],
				3,
				"",
				"",
				"",
				false,
				true);
	    this.attrRow4 = FormUtil.addOptionRow(
				this.optionsPanel,
				STRINGS[16],
				4,
				"",
				"",
				"",
				false,
				true);
	    this.attrRow5 = FormUtil.addOptionRow(
				this.optionsPanel,
				STRINGS[4],
				5,
				"",
				"",
				"",
				false,
				true);
	    this.attrRow6 = FormUtil.addOptionRow(
				this.optionsPanel,
				STRINGS[31],
				6,
				"",
				"",
				"",
				false,
				true);
	}

	@Override
	protected void buildTable()
    {
		this.presetControls = this.buildPresetControls();
	}

	@Override
	protected void addFooterButtons()
    {
		final JButton b01 = new JButton(STRINGS[34]);
		b01.addActionListener((event) ->
		{
			/*
			* Set data values
			* Set the location and schedule
			*/
			TransformEditorPanel.this.instance.setContentName(TransformEditorPanel.this.target.getName());
			TransformEditorPanel.this.instance.setContent(TransformEditorPanel.this.target);
			float f01 = Float.parseFloat(TransformEditorPanel.this.positionFields.xField.getText());
			float f02 = Float.parseFloat(TransformEditorPanel.this.positionFields.yField.getText());
			float f03 = Float.parseFloat(TransformEditorPanel.this.positionFields.zField.getText());
			float g01 = Float.parseFloat(TransformEditorPanel.this.offsetFields.xField.getText());
			float g02 = Float.parseFloat(TransformEditorPanel.this.offsetFields.yField.getText());
			float g03 = Float.parseFloat(TransformEditorPanel.this.offsetFields.zField.getText());
			Log.logger.error(STRINGS[27]);
	    	Matrix2 transform5 = new  Matrix2();
	        transform5.setIdentity();
	        transform5.m03 = f01;
	        transform5.m13 = f02;
	        transform5.m23 = f03;
	        TransformEditorPanel.this.instance.setPlacementTransform(transform5);
	    	DoublePoint3 fPoint = new DoublePoint3(g01 - f01, g02 - f02, g03 - f03);
	    	/*
	    	* Associate the offsets
	    	*/
	    	Element5 aLocPoint = new Element5(ElementType.STRUCTURE, "", 0L, fPoint.x, fPoint.y, fPoint.z, false, "", true);
	        TransformEditorPanel.this.instance.setLocation(aLocPoint);
	        /*
	        * Set the preset if selected
	        */
	        if (TransformEditorPanel.this.presetControls.checkBox.isSelected())
	        {
	        	TransformEditorPanel.this.instance.setSchedule(TransformEditorPanel.this.presetControls.cellValue);
	        }
	    	/*
	    	* Write the attribute rows back to the task's extras
	    	*/
	        ParamRecord a = TransformEditorPanel.this.instance.getExtras().rotateX;
			ParamRecord b = TransformEditorPanel.this.instance.getExtras().rotateY;
			ParamRecord c = TransformEditorPanel.this.instance.getExtras().rotateZ;
			ParamRecord d = TransformEditorPanel.this.instance.getExtras().scale;
			ParamRecord e = TransformEditorPanel.this.instance.getExtras().offset;
			ParamRecord f = TransformEditorPanel.this.instance.getExtras().zoom;
	    	FormUtil.readOptionRow(TransformEditorPanel.this.attrRow1, a);
	    	FormUtil.readOptionRow(TransformEditorPanel.this.attrRow2, b);
	    	FormUtil.readOptionRow(TransformEditorPanel.this.attrRow3, c);
	    	FormUtil.readOptionRow(TransformEditorPanel.this.attrRow4, d);
	    	FormUtil.readOptionRow(TransformEditorPanel.this.attrRow5, e);
	    	FormUtil.readOptionRow(TransformEditorPanel.this.attrRow6, f);
	    	RouteWriter aHolder = TransformEditorPanel.this.store.findEntry(TransformEditorPanel.this.target);
	    	if(aHolder == null)
	    	{
	    		TransformEditorPanel.this.objectList.add(TransformEditorPanel.this.instance);
	    	}
	        this.setVisible(false);
		});
		this.buttonPanel.setLayout(new MigLayout("", STRINGS[43], STRINGS[46]));
    	this.buttonPanel.add(b01, STRINGS[40]);
	    
	    final JButton footerButton = new JButton(STRINGS[25]);
	    footerButton.addActionListener((e) ->
		{
			/*
			* Confirm closing the dialog
			*/
			confirm:
	    	{
		    	if(JOptionPane.showConfirmDialog(
		    		TransformEditorPanel.this,
		    		STRINGS[45],
		    		STRINGS[24],
			        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
			        )
		    	{
		    		break confirm;
		    	}
		    	return;
	    	}
	    	TransformEditorPanel.this.setVisible(false);
		});
	    this.buttonPanel.add(footerButton, STRINGS[9]);
	}
	
	private RowControls<Route> presetControls;
	
	private DateRangeDialog positionFields;
	
	private DateRangeDialog offsetFields;
	
	private List<RouteWriter> objectList;

	private static final String[] STRINGS;

	/**
	 * Build preset controls
	 */
	private RowControls<Route> buildPresetControls()
	{
		String[] flags = BookingFrame.getFlags();
		RowControls<Route> zzRowControls = new  RowControls<>();
		List<Route> zzRouteEntries = null;
		if (this.store != null)
    	{
    		zzRouteEntries = this.store.getRoutes();
    	}
    	String[] values = null;
    	if(zzRouteEntries != null)
    	{
    		int count = 0;
    		values = new  String[zzRouteEntries.size()];
    		// without flags the bounds are checked before the first entry is read
    		boolean checkBounds = flags == null;
    		while(true)
            {
    			if (checkBounds)
    			{
    				if (count >= zzRouteEntries.size())
    				{
    					break;
    				}
    				checkBounds = false;
    			}
    			else
            	{
	            	Route entry = zzRouteEntries.get(count);
	            	values[count] = entry.getName();
	            	this.entriesByName.put(entry.getName(), entry);
	            	++count;
	            	checkBounds = true;
            	}
            }
    	}
        
    	if(values != null && values.length > 0 && flags == null)
    	{
    		zzRowControls.comboBox = new  javax.swing.JComboBox<>(values);
    	}
    	else
    	{
    		zzRowControls.comboBox = new  javax.swing.JComboBox<>();
    	}
    	
    	zzRowControls.comboBox.setEnabled(false);
    	zzRowControls.comboBox.addActionListener((e) ->
    	{
    		String uuidStr = (String) zzRowControls.comboBox.getSelectedItem();
    		zzRowControls.cellValue = TransformEditorPanel.this.entriesByName.get(uuidStr);
    	});
    	zzRowControls.button = new  JButton(STRINGS[18]);
    	zzRowControls.button.setEnabled(false);
    	zzRowControls.checkBox = new  JCheckBox(STRINGS[17], false);
    	zzRowControls.checkBox.addActionListener((e) ->
    	{
    		/*
    		* Enable the preset controls with the check box
    		*/
    		JCheckBox booleanCheckBox = (JCheckBox) e.getSource();
    		zzRowControls.comboBox.setEnabled(booleanCheckBox.isSelected());
    		zzRowControls.button.setEnabled(booleanCheckBox.isSelected());
    		String uuidStr = (String) zzRowControls.comboBox.getSelectedItem();
        	zzRowControls.cellValue = TransformEditorPanel.this.entriesByName.get(uuidStr);
    	});

        // Lay out the preset components
    	this.tablePanel.add(zzRowControls.checkBox, STRINGS[32]);
    	this.tablePanel.add(zzRowControls.comboBox, STRINGS[13]);
    	zzRowControls.button.addActionListener((e) ->
    	{
    		/*
			* Open the results window for the selected route
			*/
    		String uuidStr = (String) zzRowControls.comboBox.getSelectedItem();
    		Route route = TransformEditorPanel.this.entriesByName.get(uuidStr);
    		if (route == null)
    		{
    			return;
    		}
    		new ResultsFrame2(TransformEditorPanel.this.store, route).setVisible(true);
    	});
    	this.tablePanel.add(zzRowControls.button, STRINGS[7]);
    	return zzRowControls;
	}
	
    static {

        String[] strings = new String[47];
        int stringsCounter = 0;
        String encoded = "";

        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 73;
        boolean lastBlock = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 93; break;
                    case 1: mask = 81; break;
                    case 2: mask = 59; break;
                    case 3: mask = 87; break;
                    case 4: mask = 52; break;
                    case 5: mask = 119; break;
                    default: mask = 119;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stringsCounter++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second block, decoded with another key
            encoded = "";
            encodedLength = "".length();
            chunkLength = 'I';
            position = -1;
            key = 102;
            lastBlock = true;
        }
        STRINGS = strings;
    }
}
