/*
 * A Swing editor for a 3x3 matrix value whose three columns are shown as one row per axis, each
 * with a priority combo box. createComponent builds the labelled rows and wires their listeners.
 * getValue and setValue map ViewProperty or CoordinateSystemType keys onto matrix columns, and
 * precedence keys onto the static axisMapping, which every instance shares. Writing one axis
 * vector goes through applyAxisValue, which transforms the matrix through a 4x4 form and then
 * refreshes the other rows. The constructor accepts only the MATRIX3 mode.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Matrix3b;
import geometry.Matrix4;
import geometry.Vector3;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jogamp.vecmath.Tuple3d;

/**
    GUI component associated with an {@link geometry.Matrix3b} attribute and
    three vector attributes that are used to determine the values of the
    respective columns of the matrix value. 
 */
public class MatrixAxisEditor extends BaseEditor<Matrix3b> implements Component2
{

    /**
     * Built once at class load; the class reads its texts from this table by fixed position, from
     * 0 to 21.
     */
    private static final String[] strings = decodeStrings();

    /**
     * Collect the value types that this editor knows how to handle:
     */
     private static final List<ValueType> supportedTypes = 
            CollectionUtils.immutableList(ValueType.MATRIX3);
           
    /**
     * These three fields stay null until createComponent runs; in both arrays, index 0, 1 and 2
     * stand for the X, Y and Z axes.
     */
    JPanel panel;
    JComboBox<AxisPriority> axisCombos[];
    AxisControlRow[] axisRows;

    /**
     * Created lazily by initModel and handed to each of the three AxisControlRows, so all rows
     * share one model.
     */
    private AxisLine axisModel = null;

    /**
     * Returns the panel holding the axis rows.
     */
    public JPanel getPanel() {
        return panel;
    }

    public String getDescription() {
        return strings[3];
    }

    /**
     * Rejects any context whose mode is not in supportedTypes, which holds only MATRIX3, before
     * the axis model is set up.
     */
    protected MatrixAxisEditor(ComponentContext context) {
        super(context);

        if (!supportedTypes.contains(context.getMode())) {
            throw new IllegalArgumentException(strings[0]);
        }
        initModel();
    }

    @Override
    protected JComponent createComponent() {
        //---- create top-level component (=panel) ------------------------
        this.panel = new JPanel();
  
        //---- create axis row controls ----
        this.axisRows = new AxisControlRow[3];
        // A raw array is used because Java cannot create an array of a generic type, so this
        // assignment is unchecked.
        axisCombos = new JComboBox[3]; 
        
        ChoiceGroupInfo vectorAxisLayout =
            new ChoiceGroupInfo(strings[9], strings[2], strings[18]);
        for (int axisValue = 0; axisValue < 3; ++axisValue)
        {
            JPanel row = new JPanel();
            row.setLayout(vectorAxisLayout.createLayout());
           
            PropertyKey axisAttr;
            // Models that are ContextualTarget use CoordinateSystemType keys and all others use
            // ViewProperty keys; axisValue 0, 1 and 2 picks the X, Y and Z key.
            if (getModel() instanceof ContextualTarget) {
                axisAttr =  axisValue == 0 ? CoordinateSystemType.CS_AXISX
                        : (axisValue == 1) ? CoordinateSystemType.CS_AXISY
                        : CoordinateSystemType.CS_AXISZ;
            } else
                axisAttr =  axisValue == 0 ? ViewProperty.AXISX
                        : (axisValue == 1) ? ViewProperty.AXISY
                        : ViewProperty.AXISZ;
            
            String axisRowLabelKey = strings[17];
            
            //---- create the combo-box entries ----
            axisCombos[axisValue] = new JComboBox<AxisPriority>();
            for(AxisPriority priority : AxisPriority.values())
                axisCombos[axisValue].addItem(priority);

            // The combo is enabled only when the model reports ENABLED for this axis key; null is
            // passed as the prospective value.
            EnableState enabled = getModel().getEnableState(axisAttr, null);
            axisCombos[axisValue].setEnabled(enabled == EnableState.ENABLED);
            // The first selection comes from the static axisMapping, so it shows priorities that
            // any other editor instance set.
            axisCombos[axisValue].setSelectedItem(axisMapping.priorityAt(axisValue));
            axisCombos[axisValue].setToolTipText(Messages.format( 
                        strings[8]));
            // The message key is strings[17] with the axis index appended, so the X row uses
            // suffix 0 and the Z row suffix 2; the same key gives the tooltip.
            JLabel amasLabel = new JLabel(strings[19]
                                        + Messages.format(axisRowLabelKey + axisValue) 
                                        + strings[21]);
            amasLabel.setToolTipText(new Messages(axisRowLabelKey+axisValue).getText());
            // The label colour marks the axis: red for X, green tinted toward blue for Y, and blue
            // for Z.
            switch (axisValue) {
                case 0: amasLabel.setForeground(Color.RED);
                        break; 
                case 1: amasLabel.setForeground(UiStyles.tintColor(Color.GREEN, ChannelIndex.BLUE));
                        break; 
                default: amasLabel.setForeground(Color.BLUE);
            }
           
            row.add(amasLabel);
            row.add(axisCombos[axisValue]);
            panel.add(row);
            
            // The action panel is bound to this axis's property key; its control row is added to
            // the panel after the label row, giving two children per axis.
            ActionPanel actions = new ActionPanel(Messages.DEFAULT_TITLE, 
                    axisAttr, this);
            axisRows[axisValue] = new AxisControlRow(actions, axisModel, row);
            panel.add(axisRows[axisValue].getComponent());
        }//end for
        
        // Listeners are attached only after every initial setSelectedItem call, so building the
        // combos does not fire them.
        addComboListeners();

        ChoiceGroupInfo gridLayout =
            new ChoiceGroupInfo(strings[20], strings[1], strings[15]);
        // The layout is set after all six children have been added.
        panel.setLayout(gridLayout.createLayout());
        return panel;
    } // end createComponent

    /**
     * Each combo gets its own listener class; this needs axisCombos to have been filled by
     * createComponent first.
     */
    protected void addComboListeners() {
        //---- add action listeners for the combo boxes --------------------------
        axisCombos[0].addActionListener(new ComboListenerOne(this));
        axisCombos[1].addActionListener(new ComboListenerTwo(this));
        axisCombos[2].addActionListener(new ComboListenerThree(this));
}

    @Override
    public JPanel getComponent() {

        // createComponent returns a JPanel, and this cast relies on that.
        return (JPanel) super.getComponent();
    }
    
    /**
     * updates the component's internal value
     * @param evt 
     */
    @Override
    protected void refreshToolTip(ChangeEvent2 evt) {
        super.refreshToolTip(evt);
        // After the base class refreshes the tooltip, the raw value is read again and passed to
        // setValue, so the rows follow the stored matrix.
        setValue(readValue());
    }

    @Override
    Matrix3b convert(Matrix3b component) {
       
        // A null matrix is logged and gives null. In MATRIX3 mode the value goes through
        // CoordinateConverter.adjust with true, and any other mode is logged and returned
        // unchanged.
        if (component == null) {
          AppLog.logger.error(getClass() + "" + getSubject() 
                  + strings[11] + component);
            return null;
        }
        switch (getMode())
        {
            case MATRIX3:
                return CoordinateConverter.adjust(component, true);
            default:
                AppLog.logger.error(strings[14]);
                return component;
        }
    }

  @Override
    Matrix3b toStored(Matrix3b component) {
        // Applies the same adjustment as convert, but without the null check.
        switch (getMode())
        {
            case MATRIX3:
                return CoordinateConverter.adjust(component, true);
            default:
                AppLog.logger.error(strings[16]);
                return component;
        }
    }

    @Override
    protected Matrix3b readValue() {
         // Any raw value that is not a Matrix3b, including null, is read as null.
         Object value = getRawValue();
        if ( value instanceof Matrix3b) {
            return (Matrix3b) value;
        }
        else
            return null;
    }
    
    /**
     * Accepts a Matrix3b and adjusts the alignment editor's rows to reflect 
     * the axis rotations contained in the matrix.
     */
    @Override
    public void applyValue(Matrix3b value) {
      
        // For each index 0 to 2, the vector that AngleConverter extracts for that index is
        // converted to row form and shown in the matching row.
        for(int row = 0; row < 3; row += 1) {
            Vector3 vector = 
                    AngleConverter.extractVector(row, value);

            //---- extract the x, y, or z values ----
            axisRows[row].setRow(axisRows[row].toRow(vector));
        }
    }// end applyValue

    @Override
    public Matrix3b defaultValue() {

        // The default is built from whatever the three rows currently hold, placed in columns 0 to
        // 2, so createComponent must have run first.
        Matrix3b m3b = new Matrix3b();
        for(int row=0; row < 3; row += 1)
                m3b.setColumn(row, new FloatVector3(axisRows[row].getComponent().getValues()));
        return m3b;
    }

    public void initModel() {
        // This is idempotent: the axis model is created only once, starting on the X axis.
        if (axisModel == null) {
            axisModel = new AxisLine(CoordinateAxis.X);
        }
    }

    /**
     * This field is static, so axis priorities are shared by every editor instance and survive
     * when one is discarded.
     */
    private static AxisMapping axisMapping = new AxisMapping();


    public Stream<PropertyKey> getAxisKeys() {
        // Returns every ViewProperty constant followed by every CoordinateSystemType constant,
        // including the precedence and ROTATION keys.
        return Stream.concat(Stream.of(ViewProperty.values()), 
                Stream.of(CoordinateSystemType.values()));
    }

    @Override
    public Object getValue(PropertyKey property) {
        Matrix3b matrix = convert(readValue());
        FloatVector3 result = new FloatVector3();
        // ViewProperty is checked first. Axis keys copy matrix column 0, 1 or 2 into result, and
        // precedence keys return the AxisPriority held in the shared mapping.
        ViewProperty vp = property.get(ViewProperty.class);
        if (vp != null)
        switch (vp) {
            case AXISX:
                matrix.getColumn(0, result);
                return result;
            case AXISX_PRECEDENCE:
                return   getAxisPriority(CoordinateAxis.X);
            case AXISY:
                matrix.getColumn(1, result);
                return result;
            case AXISY_PRECEDENCE:
                return  getAxisPriority(CoordinateAxis.Y);
            case AXISZ:
                matrix.getColumn(2, result);
                return result;
            case AXISZ_PRECEDENCE:
                return  getAxisPriority(CoordinateAxis.Z);
            default:
                break;
        }
        // A key that matches neither switch is logged, and the new, unfilled FloatVector3 is
        // returned.
        CoordinateSystemType cst = property.get(CoordinateSystemType.class);
        if (cst != null)
           switch (cst) {
               case CS_AXISX:
                   matrix.getColumn(0, result);
                   return result;
               case CS_AXISY:
                   matrix.getColumn(1, result);
                   return result;
               case CS_AXISZ:
                   matrix.getColumn(2, result);
                   return result;
               default:
                   break;
           }
        AppLog.logger.error(strings[13]
            + getClass().getSimpleName() + strings[5] + property);
        return result;
    }

    @Override
    public boolean setValue(PropertyKey property, Object value
            , boolean updateAxis) {
        ViewProperty vp = property.get(ViewProperty.class);
        if (vp != null) {
            // ROTATION leaves the matrix unchanged and only reloads all three rows from it. An
            // unknown ViewProperty logs a warning and falls out to return false.
            Matrix3b matrix = (Matrix3b) getRawValue();
            switch (vp) {
                case AXISX:
                case AXISY:
                case AXISZ:
                    // A value that is not a Tuple3d is only logged, yet the method still returns
                    // true, as if it were handled.
                    if (!(value instanceof Tuple3d)) {
                        AppLog.logger.warn(MessageFormat.format(strings[6],
                                property.getClass().getSimpleName()));
                        return true;
                    }
                    // The axis is found by comparing the key with the constants by identity, so
                    // only the exact AXISX and AXISY constants select X and Y, and anything else
                    // selects Z.
                    CoordinateAxis axis =
                        (property == ViewProperty.AXISX) ? CoordinateAxis.X :
                        (property == ViewProperty.AXISY) ? CoordinateAxis.Y :
                            CoordinateAxis.Z;
                    applyAxisValue(axis, value, vp, matrix);


                    return true;
                case AXISX_PRECEDENCE:
                    updateSelection(CoordinateAxis.X, (AxisPriority) value, updateAxis);
                    return true;
                case AXISY_PRECEDENCE:
                    updateSelection(CoordinateAxis.Y, (AxisPriority) value, updateAxis);
                    return true;
                case AXISZ_PRECEDENCE:
                    updateSelection(CoordinateAxis.Z, (AxisPriority) value, updateAxis);
                    return true;
                case ROTATION:
                    for (int row = 0; row < 3; ++row) {
                        Vector3 axisVec =
                                AngleConverter.extractVector(row, matrix);
                        axisRows[row].assign(axisVec);
                    }//end for
                    return true;
                default:
                    AppLog.logger.warn(MessageFormat.format(strings[10], property));

            }
            return false;
        } else {
            CoordinateSystemType cst = property.get(CoordinateSystemType.class);
            if (cst != null) {
                Matrix3b matrix = (Matrix3b) getRawValue();
                switch (cst) {
                    case CS_AXISX:
                    case CS_AXISY:
                    case CS_AXISZ:
                        // Here a value that is not a Tuple3d breaks out to the warning and false.
                        // Any other CoordinateSystemType constant returns true without doing
                        // anything.
                        if (!(value instanceof Tuple3d))
                            break;
                        CoordinateAxis axis =
                            (property == CoordinateSystemType.CS_AXISX) ? CoordinateAxis.X :
                            (property == CoordinateSystemType.CS_AXISY) ? CoordinateAxis.Y :
                                CoordinateAxis.Z;
                        // vp is null in this branch, so none of the row checks in applyAxisValue
                        // match and all three rows are reloaded.
                        applyAxisValue(axis, value, vp, matrix);
                        return true;
                    default:
                        return true;
                }
                AppLog.logger.warn(MessageFormat.format(strings[7],
                            property.getClass().getSimpleName()));
                return false;
            } else {
                AppLog.logger.error(strings[12]
                    + getClass().getSimpleName() + strings[4] + property);
                return false;
            }
        }
            
    }
        
    
    private void applyAxisValue(CoordinateAxis axis, Object value, PropertyKey property
                    , Matrix3b matrix) {
        Matrix4 xform = new Matrix4();
        // The matrix is adjusted and loaded into a 4x4 transform; the new vector is then applied
        // for the chosen axis using the mapping table, and the result is written back to the
        // matrix and the model.
        matrix = convert(matrix);
        AngleConverter.loadMatrix(xform, matrix);
        
        FloatVector3 result = new FloatVector3((Tuple3d) value);
        Frame2.transform(result, axis, axisMapping.getMappingTable(), xform);
        
        AngleConverter.storeMatrix(matrix, xform);
        updateModel(matrix);

        // Every row except the edited one is reloaded from the new matrix, so the edited row keeps
        // what the user typed; setting AXISY, for example, reloads rows 0 and 2.
        if (property != ViewProperty.AXISX)
            axisRows[0].assign(AngleConverter.extractVector(0, matrix));
        if (property != ViewProperty.AXISY)
            axisRows[1].assign(AngleConverter.extractVector(1, matrix));
        if (property != ViewProperty.AXISZ)
            axisRows[2].assign(AngleConverter.extractVector(2, matrix));
    }

    @Override
    public EnableState getEnableState(PropertyKey property, Object newValue) {
        CoordinateAxis axis = VectorMath.axisOf(property);
        // Any state other than ENABLED passes through unchanged. Keys with no axis stay enabled,
        // and an axis whose priority is TERTIARY is disabled.
        EnableState state = getModel().getEnableState(property, newValue);
            if (state == EnableState.ENABLED) {
            if (axis == null)
                return EnableState.ENABLED;
            if (getAxisPriority(axis) == AxisPriority.TERTIARY)
                return EnableState.DISABLED;
            else
                return EnableState.ENABLED;
        }
        return state;
    }
    
    public AxisPriority getAxisPriority(CoordinateAxis axis) {
        return axisMapping.priorityOf(axis);
    }
    

    void updateSelection(CoordinateAxis targetAxis, AxisPriority 
            selectedIndex, boolean notify) {
        // The mapping is queried for an index for the target axis and its new priority even when
        // notify is false; only the combo and row refresh below is skipped.
        int currentIndex = 
             axisMapping.indexOf(targetAxis, selectedIndex);
        if (!notify)
            return;
         // The combo at currentIndex is reset to the priority the mapping now holds there, and the
         // target axis's combo shows the chosen priority; both rows then refresh their tooltips
         // with a null event.
         axisCombos[currentIndex].setSelectedIndex(axisMapping.priorityAt(currentIndex).ordinal());
         axisCombos[targetAxis.ordinal()].setSelectedIndex(selectedIndex.ordinal());
          axisRows[currentIndex].refreshToolTip(null);
          axisRows[targetAxis.ordinal()].refreshToolTip(null);
    }

    /**
     * Decodes the class's texts from two XOR-encoded blocks of
     * length-prefixed chunks.
     */
    private static String[] decodeStrings() {
        // Each chunk is decoded in turn; the character right after a chunk gives the next chunk's
        // length, and pos++ at the top of the loop skips that character. For example, a first
        // chunk of 42 covers indexes 0 to 41, its length is read at 42, and the next chunk starts
        // at 43.
        String[] decoded = new String[22];
        int count = 0;
        String block = "";
        int length = block.length();
        int chunkLength = 42;
        int key = 49;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String chunk = block.substring(pos, pos + chunkLength);
            decoded[count++] = decodeChunk(chunk, key);
            pos += chunkLength;
            if (pos < length) {
                chunkLength = block.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // After the first block runs out, the second block is read in the same way, with key 5
            // and a first chunk length of 13; the loop ends once that block runs out.
            secondBlock = true;
            block = "";
            length = block.length();
            chunkLength = 13;
            key = 5;
            pos = -1;
        }
        return decoded;
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask cycles through seven values by index modulo 7. Each character is XORed with
            // key ^ mask, so with key 49, indexes 0 and 7 both use 49 ^ 28 = 45.
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

}
