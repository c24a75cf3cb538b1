/*
 * Shows the details of one selected item as a grid of bordered label cells inside a nested
 * MigLayout panel, with status icons chosen from the item's states. The constructor loads the
 * icons, registers the panel with AppContext4 and the scene editor, and runs rebuild. setItem
 * stores a new selection and queues rebuild on the event thread, and handle calls rebuild for
 * certain context events. rebuild clears the grid and picks icons from the model, then chooses
 * summary builders by designation, appends a metric table through buildTable and addMetricRow,
 * and, for a matching partner, adds a section table through addDetailRow. All texts, keys and
 * layout constraints are read by index from a string table filled once at class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class NodeDetailPanel extends JPanel implements ActionContextListener {
    private static final String presetText;
    /**
     * Table of 172 entries filled once by the static initializer. Every label, message key,
     * property key and MigLayout constraint in this class is looked up here by index, so the
     * indices must stay aligned with the order in which the initializer stores entries.
     */
    private static final String[] strings;
	/**
	 * The 16-pixel icons in this group, except iconNone, are loaded from IconLoader in the
	 * constructor. Any icon whose load is not reached because an earlier load threw stays null.
	 */
	private ImageIcon iconDefault;
  private ImageIcon iconOk;
  private ImageIcon iconWarning;
  private ImageIcon iconError;
  private ImageIcon iconFirst;
  private ImageIcon iconSecond;
  /**
   * Stays null and marks "no icon": addDetailRow and addMetricRow skip setIcon when their computed
   * icon is this value.
   */
  private ImageIcon iconNone;
	/**
	 * Grid that holds every row. rebuild empties it and installs a fresh MigLayout, and the row
	 * builders append cells to it in order, so the order in which cells are added decides the
	 * layout.
	 */
	private JPanel detailPanel;
	/**
	 * Current selection; while it is null, rebuild leaves the grid empty. setItem writes it, and
	 * every builder reads it.
	 */
	private BaseSelection model;
	private HTMLEditorKit htmlKit;
	/**
	 * Source of the view mode index; rebuild does nothing while this is null.
	 */
	private SceneEditorPanel viewState;
  
	/**
	 * Icons chosen from the model's states in rebuild and then read by the summary builders, so
	 * rebuild must assign them before it calls any builder.
	 */
	private ImageIcon summaryIcon;
	private ImageIcon sizeIcon;
	private ImageIcon typeIcon;
	private ImageIcon flagIcon;
	private ImageIcon warningIcon;
	/**
	 * Set by rebuild from the view mode (index 2 selects one text, any other index the other) and
	 * shown only by addExtendedSummary.
	 */
	private String title;
	
	static {
        // Builds the table by walking two encoded blocks chunk by chunk; each chunk becomes one
        // interned entry, stored in order.
        String[] vals = new String[172];
        int vIdx = 0;
        String encoded = "";
        int encLen = "".length();
        // The first chunk's length is preset to 16. Every later chunk is preceded in the stream by
        // one character whose char value gives that chunk's length.
        int bufferLen = 16;
        // Starts at -1 because the loop increments before reading, so the first chunk begins at 0
        // and each later increment steps past a length character.
        int bufferPos = -1;
        // Combined with a seven-step cycle of keys: position i of a chunk is XORed with baseKey ^
        // cycle[i % 7]. For example, position 0 in the first block uses 65 ^ 32 = 97.
        int baseKey = 65;
        boolean secondBlock = false;
        while (true) {
            bufferPos++;
            String origEncoded = encoded.substring(bufferPos, bufferPos + bufferLen);
            char[] c = origEncoded.toCharArray();
            int charsLen = c.length;
            // single characters are decoded before the bounds check
            boolean charsOutFlag = charsLen <= 1;
            int charsIndex = 0;
            while (charsOutFlag || charsLen > charsIndex) {
                int randKey;
                switch (charsIndex % 7) {
                    case 0:
                        randKey = 32;
                        break;
                    case 1:
                       randKey = 53;
                       break;
                    case 2:
                       randKey = 110;
                       break;
                    case 3:
                        randKey = 26;
                        break;
                    case 4:
                       randKey = 65;
                       break;
                    case 5:
                        randKey = 83;
                        break;
                    default:
                       randKey = 118;
                       break;
                }
                c[charsIndex] = (char) (c[charsIndex] ^ (baseKey ^ randKey));
                charsIndex++;
                charsOutFlag = false;
            }
            // vIdx is the slot that the strings[n] lookups elsewhere refer to, so entries land in
            // the order they are decoded.
            vals[vIdx++] = new String(c).intern();
            // Moves to the length character that follows this chunk; if one exists, its char value
            // becomes the next chunk's length.
            bufferPos += bufferLen;
            if (bufferPos < encLen) {
                bufferLen = encoded.charAt(bufferPos);
                continue;
            }
            // Once the second block is exhausted, the table is complete.
            if (secondBlock) {
                break;
            }
            // Switches to the second block, with base key 60 and a first chunk length of '-' (char
            // value 45), and restarts the position at -1.
            encoded = "";
            encLen = "".length();
            bufferLen = '-';
            bufferPos = -1;
            baseKey = 60;
            secondBlock = true;
        }
        strings = vals;
        presetText = strings[55];
	}

/**
 * Constructor - initializes UI, sets listener, loads icons
 * and triggers the first rebuild.
 */
public NodeDetailPanel(String name, MainWindow10 parentFrame,
                       SceneEditorPanel viewContainer)
{
    this.detailPanel = new JPanel();
    this.iconNone    = null;
    this.model       = null;
    this.htmlKit     = new HTMLEditorKit();
    this.viewState   = null;

    // Builders that display these icons run only after rebuild has reassigned all five, so these
    // starting values are never shown.
    this.summaryIcon = iconError;
    this.sizeIcon    = iconError;
    this.typeIcon    = iconDefault;
    this.flagIcon    = iconDefault;
    this.warningIcon = iconDefault;

    this.viewState = viewContainer;
    // Both registrations pass this panel; handle is its entry point for ActionContext events.
    AppContext4.getInstance().addListener(this);
    if (this.viewState != null) {
        this.viewState.setSelectionListener(this);
    }

    // One loader key serves all six icons, each requested at 16 pixels. A throw stops the
    // sequence, so icons after the failing one stay null, and the message is logged after the
    // strings[26] prefix.
    String key                = strings[1];
    try {
     	this.iconFirst = IconLoader.loadIcon(key, strings[120], 16);
    	this.iconDefault = IconLoader.loadIcon(key, strings[0], 16);
    	this.iconOk      = IconLoader.loadIcon(key, strings[33], 16);
    	this.iconWarning = IconLoader.loadIcon(key, strings[155], 16);
    	this.iconError  = IconLoader.loadIcon(key, strings[111], 16);
    	this.iconSecond = IconLoader.loadIcon(key, strings[23], 16);    
    } catch (Exception e) {
        Log.logger.error(strings[26] + e.getMessage());
    }
    
    // The outer panel only hosts detailPanel; all rows are added to that inner panel.
    setLayout(new MigLayout(strings[164]));
    add(this.detailPanel, strings[135]);
    this.model = null;
    
    // Resize events go to ComponentResizeListener, which is handed this panel.
    addComponentListener(new ComponentResizeListener(this));

    try {
        // With the model still null, this first build only clears detailPanel, sets its layout and
        // title, and returns. Errors are logged rather than thrown, so a failure here does not
        // abort construction.
        rebuild();
    } catch (Exception e) {
        Log.logger.error(Log.stackTrace(e));
    }
}

public void refresh() 
{
    // Rebuilds synchronously on the calling thread, unlike setItem, which defers the work to the
    // event dispatch thread.
    rebuild();
}

// Sets selected item — rebuild runs on next GUI cycle
public void setItem(BaseSelection selectedNode) 
{
    // The model changes at once, but the grid shows the old selection until the queued rebuild
    // runs. Passing null empties the grid on that rebuild.
    this.model = selectedNode;
    SwingUtilities.invokeLater(() -> { rebuild(); });
}

/**
 * Builds the rows for the strings[152] designation: name and type, two optional property rows,
 * icon-only rows for the summary, size and type icons, and a flag icon row with count 2 and the
 * flag set. Exceptions are logged, so a failing getter keeps the rows added so far.
 */
private void addFullSummary() {
  try {
	addSimpleRow(strings[63], model.getDisplayName());
	addSimpleRow(strings[92], model.getTypeName());

	// Each optional row is added only when its property lookup is non-null; the property is then
	// read a second time and converted with toString.
	if (model.getProperty(strings[168]) != null) {
		String label = Messages.format(strings[79], new Object[0]);
		addSimpleRow(label, model.getProperty(strings[168]).toString());
	}

	if (model.getProperty(strings[78]) != null) {
		// Count 2 and forceBold true change only the value cell's layout constraint, not its font.
		addLabelPair(Messages.format(strings[157], new Object[0]),
				model.getProperty(strings[78]).toString(), 2, true);
	}
	String iconLabel = Messages.format(strings[95], new Object[0]);
	addIconOnlyRow(iconLabel, summaryIcon);

	String flagLabel = Messages.format(strings[123], new Object[0]);
	addIconOnlyRow(flagLabel, sizeIcon);

	String typeLabel = Messages.format(strings[133], new Object[0]);
	addIconOnlyRow(typeLabel, typeIcon);

	String thirdLabel = Messages.format(strings[13], new Object[0]);
	addIconRow(thirdLabel, flagIcon, 2, true);
  } catch (Exception e) {
    Log.logger.error(Log.stackTrace(e));
  }
}
	
/**
 * Reached for strings[144] and, when level is 0, after the full summary. It has the same name,
 * type and property rows as the other builders, then the summary icon and a flagged flag-icon row.
 * It has no try, so exceptions reach rebuild's caller.
 */
private void addCompactSummary() {
  addSimpleRow(strings[63], model.getDisplayName());
  addSimpleRow(strings[92], model.getTypeName());
  
   if(model.getProperty(strings[168]) != null) {
      addSimpleRow(Messages.format(strings[79], new Object[0]), model.getProperty(strings[168]).toString());
   }
  
   if(model.getProperty(strings[78]) != null) {
     addLabelPair(Messages.format(strings[157], new Object[0]), model.getProperty(strings[78]).toString(), 2, true);
   }
  
   addIconOnlyRow(Messages.format(strings[95], new Object[0]), summaryIcon);
   addFlaggedIconRow(Messages.format(strings[13], new Object[0]), flagIcon, true);
}

/**
 * Same rows as addCompactSummary plus a flagged row for warningIcon; apart from
 * addAlternateSummary, no other builder shows that icon.
 */
private void addDetailedSummary() {
	addSimpleRow(strings[63], model.getDisplayName());
	addSimpleRow(strings[92], model.getTypeName());

	if (model.getProperty(strings[168]) != null) {
		addSimpleRow(Messages.format(strings[79], new Object[0]), model.getProperty(strings[168]).toString());
	}
 
	if (model.getProperty(strings[78]) != null) {
		addLabelPair(Messages.format(strings[157], new Object[0]), model.getProperty(strings[78]).toString(), 2, true);
	}

	String iconLabel = Messages.format(strings[95], new Object[0]);
	addIconOnlyRow(iconLabel, summaryIcon);

  String flagLabel = Messages.format(strings[13], new Object[0]);
  addFlaggedIconRow(flagLabel, flagIcon, true);
  addFlaggedIconRow(Messages.format(strings[35], new Object[0]), warningIcon, true);
}

/**
 * Labels and presence checks here use their own string-table entries, while the shown property
 * values are read under strings[168] and strings[78]. The row order matches addDetailedSummary and
 * ends with the flag and warning icon rows.
 */
private void addAlternateSummary() {
	addSimpleRow(strings[62], model.getDisplayName());
	addSimpleRow(strings[129], model.getTypeName());
	if (model.getProperty(strings[47]) != null) {
	addSimpleRow(Messages.format(strings[36], new Object[0]), model.getProperty(strings[168]).toString());
	}
	if (model.getProperty(strings[163]) != null) {
		addLabelPair(Messages.format(strings[20], new Object[0]), model.getProperty(strings[78]).toString(), 2, true);
	}
	String iconLabel = Messages.format(strings[53], new Object[0]);
	addIconOnlyRow(iconLabel, summaryIcon);
	String flagLabel = Messages.format(strings[102], new Object[0]);
	addFlaggedIconRow(flagLabel, flagIcon, true);
	addFlaggedIconRow(Messages.format(strings[46], new Object[0]), warningIcon, true);
}

/**
 * Reached for strings[19] and strings[128], and at level 0 by fall-through from the compact
 * builder. Property values are cast to String rather than converted, so each must be a String or
 * null, and null shows as an empty cell.
 */
private void addExtendedSummary() {
	addSimpleRow(strings[63], model.getDisplayName());
	addSimpleRow(strings[92], model.getTypeName());
	if (model.getProperty(strings[48]) != null) {
		addSimpleRow(Messages.format(strings[68], new Object[0]), (String) model.getProperty(strings[153]));
	}
	if (model.getProperty(strings[113]) != null) {
		addSimpleRow(Messages.format(strings[14], new Object[0]), (String) model.getProperty(strings[52]));
	}
  
  	if(model.getProperty(strings[126]) != null) {
        addFlaggedRow(Messages.format(strings[65], new Object[0]), (String) model.getProperty(strings[167]), true);
    }
    
	// The view-mode title gets its own row here. The size icon row that follows uses count 2, and
	// the flag icon row closes the block with count 2 and the flag.
	addSimpleRow(Messages.format(strings[122], new Object[0]), title);
	String iconLabel = Messages.format(strings[95], new Object[0]);
	addIconOnlyRow(iconLabel, summaryIcon);
	String flagLabel = Messages.format(strings[40], new Object[0]);
	addIndexedIconRow(flagLabel, sizeIcon, 2);
	String thirdImageRow = Messages.format(strings[13], new Object[0]);
	addIconRow(thirdImageRow, flagIcon, 2, true);
}

  
  /**
   * Reached for strings[9]. It adds name, type, the two optional property rows, the summary icon
   * and a flagged count-2 flag-icon row, all inside a try that logs failures.
   */
  private void addBasicSummary() {
   try {
    addSimpleRow(strings[63], model.getDisplayName());
    addSimpleRow(strings[92], model.getTypeName());
  
    if(model.getProperty(strings[168]) != null) {
        addSimpleRow(Messages.format(strings[79], new Object[0]), model.getProperty(strings[168]).toString());
    }
    
	if (model.getProperty(strings[78]) != null) {
    	addLabelPair(Messages.format(strings[157], new Object[0]), model.getProperty(strings[78]).toString(), 2, true);
  	}
  
	// This local shadows the title field, so the view-mode title is not shown by this builder.
	String title = Messages.format(strings[95], new Object[0]);
	addIconOnlyRow(title, summaryIcon);
	String title2Row = Messages.format(strings[13], new Object[0]);
	addIconRow(title2Row, flagIcon, 2, true);
   } catch (Exception e) {
    Log.logger.error(Log.stackTrace(e));
   }
  }
  
/**
 * Adds a two-cell row: a bold, right-aligned key cell whose border omits its right edge, then a
 * value cell whose border omits its left edge, so the pair reads as one outlined box on light
 * gray.
 */
private void addLabelPair(String labelText, String valueText, int previous, boolean forceBold) {

    try {
        JLabel labelKey = new JLabel("");
        JLabel labelValue = new JLabel("");
        String panelId = "";
      
        // A null value becomes an empty cell, and the value text gets a leading space.
        if (valueText == null) {
            valueText = "";
        }
        labelKey.setText(labelText);
        labelKey.setOpaque(true);
        labelKey.setBackground(new Color(240, 240, 240));
        labelKey.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        labelKey.setHorizontalAlignment(SwingConstants.RIGHT);
        makeBold(labelKey);
        String dirName = strings[84];
        detailPanel.add(labelKey, dirName);
        labelValue.setText(" " + valueText);
        labelValue.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        labelValue.setOpaque(true);
        labelValue.setBackground(new Color(240, 240, 240));
      
        // The value cell's constraint is strings[110] followed by optional suffixes: strings[118]
        // when forceBold is set, then strings[105] plus the count when previous is positive.
        // Example: previous 2 with forceBold gives strings[110] + strings[118] + strings[105] +
        // "2".
        if(forceBold) {
          panelId += strings[118];
        }
      
        if(previous > 0) {
          panelId += strings[105] + previous;
        }
        String panelIdent = strings[110];
        detailPanel.add(labelValue, panelIdent + panelId);
    } catch (Exception e) {
        Log.logger.error(Log.stackTrace(e));
    }
}

/**
 * Plain pair with no count and no flag. The try only wraps the call, since addLabelPair catches
 * its own exceptions.
 */
private void addSimpleRow(String field, String value) {
  	try {
    	addLabelPair(field, value, 0, false);
	} catch (Exception ex) {
    	Log.logger.error(Log.stackTrace(ex));
  	}
}

/**
 * Pair with no count; flag becomes addLabelPair's forceBold, which adds only the strings[118]
 * constraint.
 */
private void addFlaggedRow(String labelText, String valueText, boolean flag) {
  addLabelPair(labelText, valueText, 0, flag);
}

/**
 * Two cells like addLabelPair, but the value cell carries an icon instead of text, and both cells
 * share a background chosen from that icon.
 */
private void addIconRow(String str, ImageIcon imgIcon, int multiplicity, boolean flag) {
    JLabel colHead = new JLabel();
    JLabel dataCell = new JLabel();
    String panelId = "";
    colHead.setText(str);
    colHead.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
    colHead.setHorizontalAlignment(SwingConstants.RIGHT);
    colHead.setOpaque(true);
    java.awt.Color bgColor = new Color(240, 240, 240);
    makeBold(colHead);
    detailPanel.add(colHead, strings[148]);
    dataCell.setIcon(imgIcon);
    dataCell.setOpaque(true);
    
    // Icons are matched by reference: iconError gives light red (255,220,220), iconOk light green
    // (230,255,230) and iconWarning light yellow (255,255,230); anything else stays gray 240. A
    // null icon matches whichever of these fields is also null.
    if (imgIcon == iconError) {
        bgColor = new Color(255, 220, 220);
    }
    if (imgIcon == iconOk) {
        bgColor = new Color(230, 255, 230);
    }
    if (imgIcon == iconWarning) {
        bgColor = new Color(255, 255, 230);
    }

    colHead.setBackground(bgColor);
    dataCell.setBackground(bgColor);
    dataCell.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
    // Suffix order here is count first, then flag. Example: count 2 with the flag gives
    // strings[75] + strings[160] + "2" + strings[5], the reverse of addLabelPair's order.
    if(multiplicity > 0) {
      panelId += strings[160] + multiplicity;
    }
    
    if(flag) {
      panelId += strings[5];
    }
    
    detailPanel.add(dataCell, strings[75] + panelId);

}

/**
 * This wrapper and the next two differ only in which of count and flag they pass to addIconRow.
 */
private void addIconOnlyRow(String label, ImageIcon icon) {
	addIconRow(label, icon, 0, false);
}

private void addFlaggedIconRow(String label, ImageIcon icon, boolean flag) {
	addIconRow(label, icon, 0, flag);
}

private void addIndexedIconRow(String label, ImageIcon icon, int index) {
	addIconRow(label, icon, index, false);
}

/**
 * Adds the rules in array order to htmlKit's style sheet. HTMLEditorKit.getStyleSheet returns a
 * sheet that by default is shared by all HTMLEditorKit instances, so the rules reach other HTML
 * views as well.
 */
public void applyStyleRules(String[] styleRules) {
    StyleSheet css = htmlKit.getStyleSheet();

int level = MainToolBar2.getLevel();

int styleLength = styleRules.length;
int styleIdx = 0;

// with a non-zero level the first rule is added before the bounds check
boolean checkBounds = level == 0;
// With level 0 this is an ordinary bounded loop: three rules run addRule three times, then it
// returns when styleIdx reaches 3.
while (true) {
    if (checkBounds) {
        if (styleIdx >= styleLength) {
            return;
        }
        checkBounds = false;
        continue;
    }
    css.addRule(styleRules[styleIdx]);
    styleIdx++;
    checkBounds = true;
}
}


/**
 * Adds a five-column header row, then one five-cell row per applicable key through addMetricRow,
 * in the fixed order below. recordedDim and metricSel become addMetricRow's index and groupIndex;
 * rebuild passes the view mode and -1.
 */
private JPanel buildTable(int recordedDim, int metricSel)
{
    JLabel labelObj = new JLabel();
    JLabel desc = new JLabel();
    JLabel unit = new JLabel();
    JLabel status = new JLabel();
    JLabel eval = new JLabel();

    Font baseFont = labelObj.getFont();
    styleHeader(labelObj, baseFont, strings[151]);
    styleHeader(desc, baseFont, strings[170]);
    styleHeader(unit, baseFont, strings[2]);
    styleHeader(status, baseFont, strings[37]);
    styleHeader(eval, baseFont, strings[11]);

    // The first four headers share strings[32], and the fifth uses strings[61].
    this.detailPanel.add(labelObj, strings[32]);
    this.detailPanel.add(desc, strings[32]);
    this.detailPanel.add(unit, strings[32]);
    this.detailPanel.add(status, strings[32]);
    this.detailPanel.add(eval, strings[61]);

    // With no model, only the header row is shown.
    if (this.model == null) {
        return this.detailPanel;
    }

    String designationName = this.model.getDesignation();

    // A key is shown only when Defaults2.matchesGroupOf accepts it for the model. addMetricRow
    // returns the panel it was given, so this reassignment leaves detailPanel pointing at the same
    // grid.
    if (Defaults2.matchesGroupOf(strings[114], this.model))
        this.detailPanel = addMetricRow(strings[114], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[25], this.model))
        this.detailPanel = addMetricRow(strings[25], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[44], this.model))
        this.detailPanel = addMetricRow(strings[44], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[101], this.model))
        this.detailPanel = addMetricRow(strings[101], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[4], this.model))
        this.detailPanel = addMetricRow(strings[4], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[81], this.model))
        this.detailPanel = addMetricRow(strings[81], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[146], this.model))
        this.detailPanel = addMetricRow(strings[146], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[29], this.model))
        this.detailPanel = addMetricRow(strings[29], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[80], this.model))
        this.detailPanel = addMetricRow(strings[80], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[147], this.model))
        this.detailPanel = addMetricRow(strings[147], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[124], this.model))
        this.detailPanel = addMetricRow(strings[124], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[87], this.model))
        this.detailPanel = addMetricRow(strings[87], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[140], this.model))
        this.detailPanel = addMetricRow(strings[140], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[158], this.model))
        this.detailPanel = addMetricRow(strings[158], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[31], this.model))
        this.detailPanel = addMetricRow(strings[31], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[22], this.model))
        this.detailPanel = addMetricRow(strings[22], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[45], this.model))
        this.detailPanel = addMetricRow(strings[45], recordedDim, metricSel, this.detailPanel);

    // These two fixed rows are added without a group check whenever the designation equals either
    // name, ignoring case.
    if (designationName.equalsIgnoreCase(strings[171]) ||
        designationName.equalsIgnoreCase(strings[109]))
    {
        this.detailPanel = addMetricRow(strings[27], recordedDim, metricSel, this.detailPanel);
        this.detailPanel = addMetricRow(strings[3], recordedDim, metricSel, this.detailPanel);
    }

    if (Defaults2.matchesGroupOf(strings[107], this.model))
        this.detailPanel = addMetricRow(strings[107], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[51], this.model))
        this.detailPanel = addMetricRow(strings[51], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[162], this.model))
        this.detailPanel = addMetricRow(strings[162], recordedDim, metricSel, this.detailPanel);

    if (Defaults2.matchesGroupOf(strings[58], this.model))
        this.detailPanel = addMetricRow(strings[58], recordedDim, metricSel, this.detailPanel);

    return this.detailPanel;
}

// Styles header label with text, border, background, and
// toggled bold font. Used for column header cells.
private void styleHeader(JLabel label, Font baseFont,
                         String headerKey) 
{
    // Header text goes through Messages.format with no arguments. The style is XORed with BOLD: a
    // plain font (0) becomes bold (1), but an already bold font (1) becomes plain (0).
    label.setText(Messages.format(headerKey, new Object[0]));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBorder(BorderFactory.createLineBorder(Color.gray));
    label.setOpaque(true);
    label.setBackground(Color.white);
    label.setFont(baseFont.deriveFont(
        baseFont.getStyle() ^ Font.BOLD));
}

// Adds the section header cells and one detail row for each
// configured key that applies to the selected item.
private JPanel buildSectionPanel(JPanel target) 
{
    // Header cells go to detailPanel while detail rows go to target; rebuild passes detailPanel,
    // so both land in one grid. Four headers are added, matching the four cells that addDetailRow
    // appends per row.
    JLabel label = new JLabel();
    JLabel nameLabel = new JLabel();
    JLabel idLabel = new JLabel();
    JLabel infoLabel = new JLabel();
    JLabel emptyLabel = new JLabel();

    Font baseFont = label.getFont();
    styleHeader(label, baseFont, strings[98]);
    styleHeader(nameLabel, baseFont, strings[24]);
    styleHeader(idLabel, baseFont, strings[42]);
    styleHeader(infoLabel, baseFont, strings[154]);
    styleHeader(emptyLabel, baseFont, strings[127]);

    this.detailPanel.add(label, strings[32]);
    this.detailPanel.add(nameLabel, strings[138]);

    this.detailPanel.add(infoLabel, strings[32]);
    this.detailPanel.add(emptyLabel, strings[61]);
    
    // With no model, only the headers are added.
    if (model == null) {
      return target;
    }
    
   model.getTypeName();

   // Six keys are tried in this fixed order; each row appears only when matchesGroupOf accepts the
   // key for the model.
   if (Defaults2.matchesGroupOf(strings[108], model)) {
    target = addDetailRow(target, strings[108]);
   }

   if (Defaults2.matchesGroupOf(strings[39], model)) {
    target = addDetailRow(target, strings[39]);
   }

   if (Defaults2.matchesGroupOf(strings[93], model)) {
    target = addDetailRow(target, strings[93]);
   }

   if (Defaults2.matchesGroupOf(strings[142], model)) {
    target = addDetailRow(target, strings[142]);
   }

   if (Defaults2.matchesGroupOf(strings[82], model)) {
    target = addDetailRow(target, strings[82]);
   }

   if (Defaults2.matchesGroupOf(strings[64], model)) {
    target = addDetailRow(target, strings[64]);
   }
   
  return target;
}

// Adds one info row to the given panel: title, value, formatted
// value and a status icon. Unknown keys add nothing.
private JPanel addDetailRow(JPanel panel, String cfgKey) 
{
  // A null model leaves the panel as it is.
  if (this.model == null) {
    return panel;
  }

  String label;
  String rowValue;
  String rowExtra;
  String rawValue;
  int resultKey;
  // Every case looks up its check state with threshold 1 and index -1, so the state does not
  // depend on the view mode.
  int threshold = 1;
  int idx = -1;
  String part1 = Messages.format(strings[54], new Object[0]);

	String field = cfgKey;
	// The hash picks a case and equals confirms it; a key that shares a hash but differs returns
	// the panel without adding a row.
	switch (cfgKey.hashCode()) {
     case -1303520506: 
    	 if (!field.equals(strings[97])) {
    		 return panel;
    	 }
    	 // Each case follows one pattern: a label; a Defaults2 formatter result, prefixed with
    	 // part1 unless it is empty or null; an extra value from model.formatValue under a key
    	 // built from cfgKey; and a check state.
    	 label = strings[132];
         rawValue = Defaults2.formatBJ();
         if ("".equals(rawValue) || rawValue == null) {
             rowValue = "";
         } else {
             rowValue = part1 + rawValue + "";
         }
         rowExtra = model.formatValue(
             ObjectDesignation.buildKey(cfgKey, -1, -1, false, false, false, false, true));
         resultKey = model.getCheckState(
             ObjectDesignation.buildLookupKey(cfgKey, threshold, idx));
         break;

       case -172990407:
    	 if (!field.equals(strings[149])) {
    		 return panel;
    	 }
    	 label = strings[18];
         rawValue = Defaults2.formatBI();
         if ("".equals(rawValue) || rawValue == null) {
             rowValue = "";
         } else {
             rowValue = part1 + rawValue + "";
         }
         rowExtra = model.formatValue(
             ObjectDesignation.buildKey(cfgKey, -1, -1, false, false, false, false, true));
         resultKey = model.getCheckState(
             ObjectDesignation.buildLookupKey(cfgKey, threshold, idx));
         break;

       case -105785488:
    	 if (!field.equals(strings[136])) {
    		 return panel;
    	 }
    	 label = strings[150];
         rawValue = Defaults2.formatAngleDegreesB();
         if ("".equals(rawValue) || rawValue == null) {
             rowValue = "";
         } else {
             rowValue = part1 + rawValue + "";
         }
         // Only this case builds its formatValue key with the last flag false.
         rowExtra = model.formatValue(
             ObjectDesignation.buildKey(cfgKey, -1, -1, false, false, false, false, false));
         resultKey = model.getCheckState(
             ObjectDesignation.buildLookupKey(cfgKey, threshold, idx));
         break;

     case 162147447:	
    	 if (!field.equals(strings[86])) {
    		 return panel;
    	 }
    	 label = strings[119];
         rawValue = Defaults2.formatBJ();
         if ("".equals(rawValue) || rawValue == null) {
             rowValue = "";
         } else {
             rowValue = part1 + rawValue + "";
         }
         rowExtra = model.formatValue(
             ObjectDesignation.buildKey(cfgKey, -1, -1, false, false, false, false, true));
         resultKey = model.getCheckState(
             ObjectDesignation.buildLookupKey(cfgKey, threshold, idx));
         break;

    case 553127678: 
    	if (!field.equals(strings[72])) {
    		return panel;
    	}
    	label = strings[60];
        rawValue = Defaults2.formatBL();
        if ("".equals(rawValue) || rawValue == null) {
            rowValue = "";
        } else {
            rowValue = part1 + rawValue + "";
        }
        rowExtra = model.formatValue(
            ObjectDesignation.buildKey(cfgKey, -1, -1, false, false, false, false, true));
        resultKey = model.getCheckState(
            ObjectDesignation.buildLookupKey(cfgKey, threshold, idx));
        break;

     case 1204876936:	
    	 if (!field.equals(strings[77])) {
    		 return panel;
    	 }
    	 label = strings[103];
         rawValue = Defaults2.formatBJ();
         if ("".equals(rawValue) || rawValue == null) {
             rowValue = "";
         } else {
             rowValue = part1 + rawValue + "";
         }
         rowExtra = model.formatValue(
             ObjectDesignation.buildKey(cfgKey, -1, -1, false, false, false, false, true));
         resultKey = model.getCheckState(
             ObjectDesignation.buildLookupKey(cfgKey, threshold, idx));
         break;

      default:
        return panel;
    }

    // Check state 1 shows iconOk and 0 shows iconError; any other value, such as -1, leaves the
    // icon cell empty.
    ImageIcon iconDisplay = resultKey == 1 ? iconOk : resultKey == 0 ? iconError : iconNone;

    // The cells are a bold label (strings[32]), the value (strings[88]), the extra value
    // (strings[32]) and the icon, which takes strings[61] like the last header cell.
    JLabel targetTitle = createLabel(label, true);
    String fLabel = strings[32];
    panel.add(targetTitle, fLabel);
    JLabel valField = createLabel(rowValue, false);
    String fVal = strings[88];
    panel.add(valField, fVal);
    JLabel extraValField = createLabel(rowExtra, false);
    String extraValLabel = strings[32];
    panel.add(extraValField, extraValLabel);
    JLabel iconField = createLabel("", false);
    if (iconDisplay != iconNone) {
        iconField.setIcon(iconDisplay);
    }
    panel.add(iconField, strings[61]);
    return panel;
}



/**
 * Unlike the other row builders this one is public, and it returns layoutTarget itself. Each case
 * fills a label, primary value, info value, metric result and check state; a key that no case
 * accepts still adds five cells, with null text and no icon.
 */
public JPanel addMetricRow(String itemKey, int index, int groupIndex, JPanel layoutTarget) {
  String primaryVal = null;
  String infoVal = null;
  String metricResult = null;
  int threshIndex = -1;
  String outLabel = null;
  // msg prefixes every formatter-derived primary value that is non-empty.
  String msg = Messages.format(strings[125], new Object[0]);
  
  switch (itemKey.hashCode()) {
    // Value-with-unit cases: the primary value is the formatted value (first flag true) +
    // separator + suffix. The info value is the same key formatted with the first flag false, and
    // the result comes from a companion key at the same index and group.
    case -1575937732: {
    	if (!itemKey.equals(strings[70])) {
    		break;
    	}
    	outLabel = strings[117];
    	String formatted = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, true, false, false, false, true));
    	String suffix = Defaults2.formatBM();
    	primaryVal = formatted + strings[112] + suffix + "";
    	infoVal = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
    	metricResult = model.formatValue(
    	    ObjectDesignation.buildKey(strings[91], index, groupIndex, false, false, false, false, true));
    	threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
    	break;
    }
    case -1575937731: {
    	if (!itemKey.equals(strings[159])) {
    		break;
    	}
    	outLabel = strings[43];
    	String formatted = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, true, false, false, false, true));
    	String suffix = Defaults2.formatBM();
    	primaryVal = formatted + strings[112] + suffix + "";
    	infoVal = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
    	metricResult = model.formatValue(
    	    ObjectDesignation.buildKey(strings[143], index, groupIndex, false, false, false, false, true));
    	threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
    	break;
    }
    // Formatter cases: the primary value is a Defaults2 result prefixed with msg, or empty when
    // that result is empty or null. The info value is a single space, and the result is this key
    // formatted at the given index and group.
    case -140825662:
    	if (!itemKey.equals(strings[16])) {
    		break;
    	}
    	outLabel = Messages.format(strings[83], new Object[0]);
        primaryVal = Defaults2.formatAngleDegreesA();
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
    	infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, false));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
    	break;
    case -70627923:
    	if (!itemKey.equals(strings[139])) {
    		break;
    	}
    	outLabel = Messages.format(strings[96], new Object[0]);
        primaryVal = Defaults2.formatSeconds(model.getSourceData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, false));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    // The range cases differ in their source: getListData, getExtraData, or getValueData with a
    // group name, and some pass another key's table entry as that name.
    case 68371: 	
    	if (!itemKey.equals(strings[161])) {
    		break;
    	}
    	outLabel = strings[124];
        primaryVal = Defaults2.formatRangeOfName(model.getListData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 68378: 
    	if (!itemKey.equals(strings[34])) {
    		break;
    	}
    	outLabel = strings[29];
        primaryVal = Defaults2.formatRangeByName(strings[101], model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 68379: 
    	if (!itemKey.equals(strings[28])) {
    		break;
    	}
    	outLabel = strings[80];
        primaryVal = Defaults2.formatRangeByName(strings[4], model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 2107613:
    	if (!itemKey.equals(strings[134])) {
    		break;
    	}
    	outLabel = strings[31];
        primaryVal = Defaults2.formatRangeOfName(model.getListData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 2107620: 
    	if (!itemKey.equals(strings[74])) {
    		break;
    	}
    	outLabel = strings[87];
        primaryVal = Defaults2.formatRangeByName(strings[101], model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 2107621:
    	if (!itemKey.equals(strings[131])) {
    		break;
    	}
    	outLabel = strings[140];
        primaryVal = Defaults2.formatRangeByName(strings[4], model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 2119804:	
    	if (!itemKey.equals(strings[116])) {
    		break;
    	}
    	outLabel = Messages.format(strings[94], new Object[0]);
        primaryVal = Defaults2.formatRangeByName(strings[81], model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 65336306: 
    	if (!itemKey.equals(strings[90])) {
    		break;
    	}
    	outLabel = strings[158];
        primaryVal = Defaults2.formatRangeByName(strings[81], model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 149755244:	
    	if (!itemKey.equals(strings[15])) {
    		break;
    	}
    	outLabel = strings[106];
        primaryVal = Defaults2.formatRangeOfName(model.getExtraData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 307391947:	
    	if (!itemKey.equals(strings[166])) {
    		break;
    	}
    	outLabel = Messages.format(strings[145], new Object[0]);
        primaryVal = Defaults2.formatValueOf(model);
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 1129361141:	
    	if (!itemKey.equals(strings[21])) {
    		break;
    	}
    	outLabel = Messages.format(strings[71], new Object[0]);
        primaryVal = Defaults2.formatValueOf(model);
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 1258443860:	
    	if (!itemKey.equals(strings[165])) {
    		break;
    	}
    	outLabel = Messages.format(strings[76], new Object[0]);
        primaryVal = Defaults2.formatValueOf(model);
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(
            ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    // From here on, cases leave the label empty and take their result from a companion key rather
    // than from itemKey, except the last case, which sets a formatted label.
    case 1866133176: {
    	if (!itemKey.equals(strings[89])) {
    		break;
    	}
     	outLabel = "";
        primaryVal = Defaults2.formatRangeOfName(model.getListData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        String reference = strings[121];
        metricResult = model.formatValue(ObjectDesignation.buildKey(reference, index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
   		break;
    }
    case 1866133183: 
    	if (!itemKey.equals(strings[12])) {
    		break;
    	}
        outLabel = "";
        primaryVal = Defaults2.formatRangeByName(itemKey, model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(ObjectDesignation.buildKey(strings[41], index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    case 1866133184:	
    	if (!itemKey.equals(strings[59])) {
    		break;
    	}
    	outLabel = "";
        primaryVal = Defaults2.formatRangeByName(itemKey, model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(ObjectDesignation.buildKey(strings[50], index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    // Here the suffix comes from model.getSuffix(itemKey); this case joins it with strings[69],
    // and the next two cases use strings[112].
    case 1866133186: {
    	if (!itemKey.equals(strings[85])) {
    		break;
    	}
    	outLabel = "";
    	String formatted = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, true, false, false, false, true));
    	String suffix = model.getSuffix(itemKey);
    	primaryVal = formatted + strings[69] + suffix + "";
    	infoVal = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
    	metricResult = model.formatValue(
    	    ObjectDesignation.buildKey(strings[104], index, groupIndex, false, false, false, false, true));
    	threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
    	break;
    }
    case 1866133187: {
    	if (!itemKey.equals(strings[130])) {
    		break;
    	}
    	outLabel = "";
    	String formatted = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, true, false, false, false, true));
    	String suffix = model.getSuffix(itemKey);
    	primaryVal = formatted + strings[112] + suffix + "";
    	infoVal = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
    	metricResult = model.formatValue(
    	    ObjectDesignation.buildKey(strings[6], index, groupIndex, false, false, false, false, true));
    	threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
    	break;
    }
    case 1866133188: {
    	if (!itemKey.equals(strings[156])) {
    		break;
    	}
    	outLabel = "";
    	String formatted = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, true, false, false, false, true));
    	String suffix = model.getSuffix(itemKey);
    	primaryVal = formatted + strings[112] + suffix + "";
    	infoVal = model.formatValue(
    	    ObjectDesignation.buildKey(itemKey, index, groupIndex, false, false, false, false, true));
    	metricResult = model.formatValue(
    	    ObjectDesignation.buildKey(strings[67], index, groupIndex, false, false, false, false, true));
    	threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
    	break;
    }
    case 2015553911:
    	if (!itemKey.equals(strings[10])) {
    		break;
    	}
    	outLabel = Messages.format(strings[66], new Object[0]);
        primaryVal = Defaults2.formatRangeByName(itemKey, model.getValueData());
        if ("".equals(primaryVal) || primaryVal == null) {
            primaryVal = "";
        } else {
            primaryVal = msg + primaryVal + "";
        }
        infoVal = " ";
        metricResult = model.formatValue(ObjectDesignation.buildKey(strings[169], index, groupIndex, false, false, false, false, true));
        threshIndex = model.getCheckState(ObjectDesignation.buildLookupKey(itemKey, index, groupIndex));
        break;
    default:
        break;
  }
  
    // Same mapping as in addDetailRow: 1 gives iconOk, 0 gives iconError, and anything else,
    // including the -1 left when no case matched, gives no icon.
    ImageIcon iconDisplay = threshIndex == 1 ? iconOk : threshIndex == 0 ? iconError : iconNone;

    // The five cells follow the header columns, but the label uses strings[137] and the icon
    // strings[7], so these rows carry their own first and last constraints.
    JLabel metricLabel = createLabel(outLabel, true);
    String fMetric = strings[137];
    layoutTarget.add(metricLabel, fMetric);
    JLabel valField = createLabel(primaryVal, false);
    String fVal = strings[32];
    layoutTarget.add(valField, fVal);

    JLabel extraLabel = createLabel(infoVal, false);
    
    String fExtra = strings[32];
    layoutTarget.add(extraLabel, fExtra);
    JLabel metricResLabel = createLabel(metricResult, false);
    
    String fRes = strings[32];
    
    layoutTarget.add(metricResLabel, fRes);
    
    JLabel iconField = createLabel("", false);
    
    if (iconDisplay != iconNone) {
        iconField.setIcon(iconDisplay);
    }
    
    
    String fIcon = strings[7];
    layoutTarget.add(iconField, fIcon);
    return layoutTarget;
  }

// Creates a table cell label with border, centered alignment,
// optional bold font and white background.
private JLabel createLabel(String text, boolean valueToSet) {
  // Unlike styleHeader, the text is set as given, without Messages.format; null text shows as an
  // empty cell.
  JLabel label = new JLabel();
  label.setText(text);
  label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
  label.setHorizontalAlignment(SwingConstants.CENTER);
  
  if(valueToSet) {
    makeBold(label);
  }
  
  label.setOpaque(true);
  label.setBackground(Color.white);
  
  return label;
}

/**
 * ORs in BOLD, so existing style bits are kept and bold is never removed: ITALIC (2) becomes 3,
 * and BOLD (1) stays 1.
 */
private void makeBold(JLabel label) {
  Font f = label.getFont();
  label.setFont(f.deriveFont(f.getStyle() | Font.BOLD));
}




// Rebuilds detail panel UI when selection changes.
// Clears existing content, updates layout, populates data panels.
final void rebuild() 
{
    // level is read once here and steers the fall-through below. While viewState is unset, the
    // previous content stays on screen.
    int level = MainToolBar2.levelFlag();
    if (viewState == null) {
        return;
    }

    // The old cells are cleared before a fresh MigLayout with layout, column and row constraints
    // is installed, so no earlier constraint state carries over.
    detailPanel.removeAll();
    detailPanel.revalidate();
    detailPanel.repaint();

    detailPanel.setLayout(new MigLayout(
        strings[56],
        strings[115],
        strings[73]
    ));

    // The view mode index sets the title and is also passed to isValidIn, getViewState and
    // buildTable.
    int idx = viewState.getViewModeIndex();
    if(idx == 2) title = strings[38];
    else 
     title = strings[99];

  // With no model, the grid stays empty after the title is chosen.
  if (model == null) {
    return;
  }

  String name = model.getDesignation();
  // summaryIcon reflects validity in the current view mode; sizeIcon, typeIcon and flagIcon are
  // reset to none before the checks below.
  if(model.isValidIn(idx)) {
  summaryIcon = iconOk;
  }
  else {
    summaryIcon = iconNone;
  }
  sizeIcon = typeIcon = flagIcon = iconNone;
  int state = model.getStatus();
  
  // At any level the outcome is the same. Status 1 gives sizeIcon iconFirst and a typeIcon of
  // iconWarning for sub-status 1, iconError for sub-status 0, or none otherwise; status 0 gives
  // sizeIcon iconSecond.
  statusCheck: {
    if(state == 1) {
      sizeIcon = iconFirst;
      if(model.getSubStatus() == 1) {
        typeIcon = iconWarning;
        if(level != 0) {
          break statusCheck;
        }
      }
      if(model.getSubStatus() != 0) {
        break statusCheck;
      }
      typeIcon = iconError;
      if(level != 0) {
        break statusCheck;
      }
    }
    if(state == 0)
    sizeIcon = iconSecond;
  }
  
  state = model.getViewState(idx);
  
  // View state 1 gives flagIcon iconOk, 0 gives iconError, and anything else leaves none, at any
  // level.
  viewCheck: {
    if(state == 1) {
      flagIcon = iconOk;
      if(level != 0) {
        break viewCheck;
      }
    }
    if(state == 0)
        flagIcon = iconError;
  }

  state = model.getNamedState(strings[30]);

  // warningIcon ends as iconOk only when the named state is 1 and level is non-zero; every other
  // case, including state 1 with level 0, leaves iconError.
  namedCheck: {
    if(state == 1)
    { 
        warningIcon = iconOk;
        if(level != 0) 
        {
            break namedCheck;
        }
    }
    
    if(state == 0) {
        warningIcon = iconError;
        if(level == 0) {
            warningIcon = iconError;
        }
    }
    
    else {
        warningIcon = iconError;
    }
  }

  String key = name;
  
    // The labelled blocks route the designation to a builder: strings[144] to compact, strings[19]
    // or strings[128] to extended, strings[8] to detailed, strings[57] to alternate, strings[9] to
    // basic, strings[152] to full, and anything else to a single fallback row. Breaking out of a
    // block runs the builder placed just after it.
    done: {
      toFallback: {
        toBasic: {
          toAlternate: {
            toDetailed: {
              toExtended: {
                switch (name.hashCode()) {
                    case -1846435544: 
                    	if(!key.equals(strings[8])) {
                    		break toFallback;
                    	}
                    	break toDetailed;
                    case -1812257982: 
                    	if(!key.equals(strings[19])) {
                    		break toFallback;
                    	}
                    	break toExtended;
                    case -1103457724: 
                    	if(!key.equals(strings[57])) {
                    		break toFallback;
                    	}
                    	break toAlternate;
                    case 2104238: 
                     	if(!key.equals(strings[9])) {
                    		break toFallback;
                    	}
                     	break toBasic;
                    case 2507666: 
                    	if(!key.equals(strings[144])) {
                    		break toFallback;
                    	}
                    	break;
                    case 93087508: 
                    	if(!key.equals(strings[152])) {
                    		break toFallback;
                    	}
                    	// With level 0, the full summary falls into the compact one and on down
                    	// the chain; with a non-zero level it stops here.
                    	addFullSummary();
                    	if(level == 0) {
                    		break;
                    	}
                    	break done;
                    case 1347703757:
                    	if(!key.equals(strings[128])) {
                    		break toFallback;
                    	}
                    	break toExtended;
                    default: 
                    	break toFallback;
                }
                // With a non-zero level, each builder leaves through done after it runs. With
                // level 0, control continues into every later builder down to the fallback row;
                // for example, strings[57] then shows the alternate rows, the basic rows and the
                // fallback row.
                addCompactSummary();
                if(level != 0) {
                  break done;
                }
              }
              addExtendedSummary();
              if(level != 0) {
                break done;
              }
            }
            addDetailedSummary();
            if(level != 0) {
              break done;
            }
          }
          addAlternateSummary();
          if(level != 0) {
            break done;
          }
        }
        addBasicSummary();
        if(level != 0) {
          break done;
        }
      }
      addSimpleRow("", Messages.format(strings[17], new Object[0]));
    }
    	// The metric table follows the summary on every branch, with the view mode as index and -1
    	// as group.
    	buildTable(idx, -1);
    	


    // The partner row and the section table are added only when the partner is a QuadShape whose
    // type name equals strings[49]. The row shows both identifiers joined by strings[100], with
    // the flag constraint.
    BaseSelection partner = Defaults2.findPartner(model);
    
  if(partner != null && partner instanceof QuadShape 
    		&&  strings[49].equals(partner.getTypeName()))  {
   String ini = Messages.format(strings[141], new Object[0]);
   String s1 = model.getIdentifier();
   String s2 = partner.getIdentifier(); 
   
    addFlaggedRow(ini, s1 + strings[100] + s2, true);
   buildSectionPanel(this.detailPanel);
  }
 }

// Rebuilds the panel when a relevant change of the observed item is reported.
@Override
public void handle(ActionContext context) {
  // The six modification events in the first group fall out of the switch to a single rebuild.
  // Structure and matrix changes rebuild only when the context is not flagged, and when level is 0
  // they rebuild a second time after the switch; every other event is ignored.
  int level = MainToolBar2.levelFlag();
  switch(context.getSource()) {
  
     case NAME_MODIFIED:
     case COMMENTS_MODIFIED:
     case CREATE_MODE_TERMINATED:
     case HYPERLINK_MODIFIED:
     case ITEM_GROUP_MODIFIED:
     case SRC_LOCATOR_NAME_MODIFIED:
     break;
   
   
    case STRUCTURE_MODIFIED:
    case MATRIX_MODIFIED:
    if(!context.isFlagged()) {
          rebuild();
      if(level == 0) {
        break;
      }
    }
      return;

    default:
      return;
  }
  rebuild();
}
}
