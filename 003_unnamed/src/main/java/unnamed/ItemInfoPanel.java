/*
 * Shows the details of one model object as a MigLayout grid. The grid holds label/value rows, icon
 * status rows and a five-column table of checks. A static table of 172 texts, built once when the
 * class loads, supplies the layout constraints, attribute keys and message keys. rebuild() is the
 * one path that fills the grid. It clears the content panel, derives the status icons from the
 * model and the view's display mode, picks a row builder by the model's type name, then appends
 * the check table and, for a matching paired shape, a pair row and a footer. It is reached from
 * the constructor, refresh(), setModel() through the event thread, and onItemChange().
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

/**
 * Redraws itself when it is told of item changes. The content panel is the only child added to the
 * panel itself, and it holds every row.
 */
public class ItemInfoPanel extends JPanel implements ItemChangeListener{
    /**
     * Loaded in the constructor. Any icon that fails to load stays null, and because the
     * comparisons below are by reference, a null icon then also matches iconNone.
     */
    private ImageIcon iconBlank;
    private ImageIcon iconOk;
    private ImageIcon iconWarning;
    private ImageIcon iconError;
    private ImageIcon iconAccepted;
    private ImageIcon iconRejected;
    /**
     * Null marker for "no icon". Cells mapped to it get no icon set, and addIconRow leaves their
     * background grey.
     */
    private ImageIcon iconNone = null;
    /**
     * Inner panel that rebuild() empties and refills, replacing its layout each time.
     */
    private JPanel content = new JPanel();
    /**
     * Object being displayed. While it is null, rebuild() leaves the content panel empty.
     */
    private BaseObject model = null;
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    /**
     * Source of the display mode. When it is null, rebuild() returns before doing anything, not
     * even clearing the old rows.
     */
    private ModelView modelView = null;
    private static final String fallbackText;
    /**
     * Instance initializers run in declaration order, before the constructor loads any icon, so
     * these five fields start out null. rebuild() assigns them before any row builder reads them.
     */
    private ImageIcon statusIcon = iconError;
    private ImageIcon secondaryIcon = iconError;
    private ImageIcon tertiaryIcon = iconBlank;
    private ImageIcon quaternaryIcon = iconBlank;
    private ImageIcon quinaryIcon = iconBlank;
    /**
     * Chosen by rebuild() from the display mode and shown only by addReferenceRows().
     */
    private String label;
    /**
     * Filled once by the static initializer. Every index used in this class lies within its 172
     * slots, 0 to 171.
     */
    private static final String[] strings;

    static {
        // Fills a local array and assigns the final fields only after both blocks are read. If an
        // exception is thrown here, class initialization fails as a whole and no half-filled table
        // is ever published.
        String[] decoded = new String[172];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the next chunk, held as a char. Its starting value is the length of the first
        // chunk of the first block.
        char chunkLength = '%';
        // Starts one before the text because the increment at the top of the loop must step over
        // each length character onto the first character of its chunk.
        int offset = -1;
        int key = 76;
        boolean secondBlock = false;
        // the table is stored in two blocks of length-prefixed chunks, each character XORed with the block key and a 7-step mask
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats with period seven over the positions within a chunk and is
                // combined with the current block's key. Positions 0 and 7 of a chunk therefore
                // use the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the canonical String instance, so equal texts share one
            // object.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read. If text remains, the character there gives the
            // length of the next chunk, and the loop continues with the same key.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Once the second block is used up the loop ends. Otherwise all cursor state is reset
            // for the second block, which has its own key and first chunk length.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 49;
            secondBlock = true;
        }
        strings = decoded;
        // Assigned here, not at its declaration, because it can only be set once the table exists.
        fallbackText = strings[67];
    }
    
    /**
     * Hooks into the event bus, and into the model view when there is one, before anything is
     * built. Change notifications can therefore reach onItemChange() as soon as registration is
     * done.
     */
    public ItemInfoPanel(String label, MainWindow7 mainWindow, ModelView modelView) {
        super();
        this.modelView = modelView;
        EventBus.getInstance().register(this);
        if (this.modelView != null) this.modelView.setListener(this);
        // All six icons load from one directory at 16 pixels. A single exception stops the
        // remaining loads, so every icon after the failing one in this order stays null; the error
        // is only logged.
        String icoDir = strings[35];
        try {
            iconAccepted = IconLoader.load(icoDir, strings[36], 16);
            iconBlank = IconLoader.load(icoDir, strings[4], 16);
            iconOk = IconLoader.load(icoDir, strings[75], 16);
            iconWarning = IconLoader.load(icoDir, strings[73], 16);
            iconError = IconLoader.load(icoDir, strings[164], 16);
            iconRejected = IconLoader.load(icoDir, strings[154], 16);
        }
        catch (Exception ee) {
            Log.logger.error(strings[28] + ee.getMessage());
        }
        // The outer layout holds just the content panel. The panel's own grid layout is set by
        // rebuild().
        this.setLayout(new MigLayout(strings[40]));
        add(content, strings[44]);
        model = null;
        this.addComponentListener(new ComponentResizeListener(this));
        // The model is still null at this point, so this first rebuild only resets the content and
        // picks the label. Any error is logged so that construction still completes.
        try {
            rebuild();
        }
        catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
    
    /**
     * Rebuilds at once on the caller's thread, unlike setModel(), which defers the work.
     */
    public void refresh() {
        rebuild();
    }
    
    /**
     * The field changes immediately, but the rebuild is queued on the Swing event thread. Callers
     * see the old rows until that task runs. Several quick calls each queue a rebuild, and each
     * rebuild reads whatever model is current when it runs.
     */
    public void setModel(BaseObject model) {
        this.model = model;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                rebuild();
            }
        });
    }
    
    /**
     * Adds title and kind rows, then up to two optional attribute rows, then four icon rows taken
     * from the icons rebuild() derived. An exception is logged, and the rows already added stay in
     * the grid.
     */
    private void addOverviewRows() {
        try {
            addRow(strings[152], model.getTitle());
            addRow(strings[143], model.getKind());
            // Each optional row appears only when the attribute tested here is non-null.
            if (model.getAttribute(strings[139]) != null) {
                addRow(Messages.get(strings[91], new Object[0]), model.getAttribute(strings[123]).toString());
            }
            if (model.getAttribute(strings[163]) != null) {
                addLabelRow(Messages.get(strings[110], new Object[0]), model.getAttribute(strings[81]).toString(), 2, true);
            }
            addIconRowSimple(Messages.get(strings[95], new Object[0]), statusIcon);
            addIconRowSimple(Messages.get(strings[166], new Object[0]), secondaryIcon);
            addIconRowSimple(Messages.get(strings[107], new Object[0]), tertiaryIcon);
            addIconRow(Messages.get(strings[86], new Object[0]), quaternaryIcon, 2, true);
        }
        catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
    
    /**
     * Has no exception handling of its own, so a failure here propagates to whoever called
     * rebuild(). The final icon row gets top padding but no indent.
     */
    private void addStatusRows() {
        addRow(strings[147], model.getTitle());
        addRow(strings[150], model.getKind());
        if (model.getAttribute(strings[123]) != null) {
            addRow(Messages.get(strings[58], new Object[0]), model.getAttribute(strings[123]).toString());
        }
        if (model.getAttribute(strings[81]) != null) {
            addLabelRow(Messages.get(strings[83], new Object[0]), model.getAttribute(strings[81]).toString(), 2, true);
        }
        addIconRowSimple(Messages.get(strings[168], new Object[0]), statusIcon);
        addIconRowWithFlag(Messages.get(strings[92], new Object[0]), quaternaryIcon, true);
    }
    
    /**
     * Adds the same rows as addStatusRows(), plus one more padded row for quinaryIcon. That icon
     * comes from the fixed status code read in rebuild().
     */
    private void addTimingRows() {
        addRow(strings[147], model.getTitle());
        addRow(strings[150], model.getKind());
        if (model.getAttribute(strings[123]) != null) {
            addRow(Messages.get(strings[58], new Object[0]), model.getAttribute(strings[123]).toString());
        }
        if (model.getAttribute(strings[81]) != null) {
            addLabelRow(Messages.get(strings[83], new Object[0]), model.getAttribute(strings[81]).toString(), 2, true);
        }
        addIconRowSimple(Messages.get(strings[168], new Object[0]), statusIcon);
        addIconRowWithFlag(Messages.get(strings[92], new Object[0]), quaternaryIcon, true);
        addIconRowWithFlag(Messages.get(strings[61], new Object[0]), quinaryIcon, true);
    }
    
    /**
     * Matches addTimingRows() except for the message key of the final row.
     */
    private void addAuditRows() {
        addRow(strings[147], model.getTitle());
        addRow(strings[150], model.getKind());
        if (model.getAttribute(strings[123]) != null) {
            addRow(Messages.get(strings[58], new Object[0]), model.getAttribute(strings[123]).toString());
        }
        if (model.getAttribute(strings[81]) != null) {
            addLabelRow(Messages.get(strings[83], new Object[0]), model.getAttribute(strings[81]).toString(), 2, true);
        }
        addIconRowSimple(Messages.get(strings[168], new Object[0]), statusIcon);
        addIconRowWithFlag(Messages.get(strings[92], new Object[0]), quaternaryIcon, true);
        addIconRowWithFlag(Messages.get(strings[146], new Object[0]), quinaryIcon, true);
    }
    
    /**
     * Attributes are cast to String, so a value of another type throws ClassCastException to the
     * caller. The label row shows the mode-dependent text that rebuild() chose.
     */
    private void addReferenceRows() {
        addRow(strings[147], model.getTitle());
        addRow(strings[150], model.getKind());
        if (model.getAttribute(strings[82]) != null) {
            addRow(Messages.get(strings[16], new Object[0]), (String)model.getAttribute(strings[131]));
        }
        if (model.getAttribute(strings[19]) != null) {
            addRow(Messages.get(strings[103], new Object[0]), (String)model.getAttribute(strings[84]));
        }
        if (model.getAttribute(strings[102]) != null) {
            addRowWithFlag(Messages.get(strings[106], new Object[0]), (String)model.getAttribute(strings[127]), true);
        }
        addRow(Messages.get(strings[155], new Object[0]), label);
        addIconRowSimple(Messages.get(strings[168], new Object[0]), statusIcon);
        // The secondary icon row is indented only. The last row gets both an indent and top
        // padding.
        addIconRowWithIndent(Messages.get(strings[153], new Object[0]), secondaryIcon, 2);
        addIconRow(Messages.get(strings[92], new Object[0]), quaternaryIcon, 2, true);
    }
    
    /**
     * Like addStatusRows(), except that the last icon row is also indented and any exception is
     * logged rather than thrown.
     */
    private void addErrorRows() {
        try {
            addRow(strings[147], model.getTitle());
            addRow(strings[150], model.getKind());            
            if (model.getAttribute(strings[123]) != null) {
                addRow(Messages.get(strings[58], new Object[0]), model.getAttribute(strings[123]).toString());
            }
            if (model.getAttribute(strings[81]) != null) {
                addLabelRow(Messages.get(strings[83], new Object[0]), model.getAttribute(strings[81]).toString(), 2, true);
            }
            addIconRowSimple(Messages.get(strings[168], new Object[0]), statusIcon);
            addIconRow(Messages.get(strings[92], new Object[0]), quaternaryIcon, 2, true);
        }
        catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
    
    /**
     * Adds two cells to content. The bold, right-aligned label has a border open on its right, and
     * the value has a border open on its left, so the pair reads as one boxed row. Exceptions are
     * logged.
     */
    private void addLabelRow(String labelText, String value, int indentLevel, boolean isTopPadding) {
        try {
            JLabel label = new JLabel("");
            JLabel value2 = new JLabel("");
            String padding = "";
            // A null value shows as a single space because of the leading space added below.
            if (value == null) value = "";
            label.setText(labelText);
            label.setOpaque(true);
            Color bgColor = new Color(240, 240, 240);
            label.setBackground(bgColor);
            label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            makeBold(label);
            // The label takes a fixed constraint. The value's constraint is extended by the
            // padding suffix built below.
            content.add(label, strings[27]);
            value2.setText(" " + value);
            value2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            value2.setOpaque(true);
            value2.setBackground(bgColor);
            // Top padding is appended first. The indent level is then appended as a bare number
            // after its constraint text, so level 2 adds that text followed by "2".
            if (isTopPadding) padding += strings[39];
            if (indentLevel > 0) padding += strings[118] + indentLevel;
            content.add(value2, strings[21] + padding);
        }
        catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
    
    /**
     * Plain row with no indent and no top padding.
     */
    private void addRow(String labelText, String value) {
        try {
            addLabelRow(labelText, value, 0, false);
        }
        catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
    
    private void addRowWithFlag(String labelText, String value, boolean isTopPadding) {
        addLabelRow(labelText, value, 0, isTopPadding);
    }
    
    /**
     * Builds an icon row with the same two-cell border pattern as addLabelRow(). Unlike that
     * method it has no exception handling.
     */
    private void addIconRow(String labelText, ImageIcon icon, int indentLevel, boolean isTopPadding) {
        JLabel label = new JLabel();
        JLabel value2 = new JLabel();
        String padding = "";
        label.setText(labelText);
        label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setOpaque(true);
        Color bgColor = new Color(240, 240, 240);
        makeBold(label);
        content.add(label, strings[2]);
        value2.setIcon(icon);
        value2.setOpaque(true);
        // Both cells start grey and are tinted by the icon's identity: red for error, green for
        // ok, yellow for warning. The checks compare references and run in this order, so when
        // several icon fields are the same object, the last matching check wins. For example, if
        // every icon failed to load, a null icon ends up yellow.
        if (icon == iconError) bgColor = new Color(255, 220, 220);
        if (icon == iconOk) bgColor = new Color(230, 255, 230);
        if (icon == iconWarning) bgColor = new Color(255, 255, 230);
        // The label's background is set only after the tint, so both cells share the same colour.
        label.setBackground(bgColor);
        value2.setBackground(bgColor);
        value2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        // Here the indent is appended before the top padding, the reverse of the order in
        // addLabelRow().
        if (indentLevel > 0) padding += strings[121] + indentLevel;
        if (isTopPadding) padding += strings[101];
        content.add(value2, strings[65] + padding);
    }
    
    private void addIconRowSimple(String labelText, ImageIcon icon) {
        addIconRow(labelText, icon, 0, false);
    }
    
    private void addIconRowWithFlag(String labelText, ImageIcon icon, boolean isTopPadding) {
        addIconRow(labelText, icon, 0, isTopPadding);
    }
    
    private void addIconRowWithIndent(String labelText, ImageIcon icon, int indentLevel) {
        addIconRow(labelText, icon, indentLevel, false);
    }
    
    /**
     * Adds each CSS rule in turn to the HTML kit's style sheet. By default that sheet is shared by
     * every HTMLEditorKit in the application, so rules added here can affect other HTML views.
     */
    public void addStyleRules(String[] rules) {
        StyleSheet sheet = htmlKit.getStyleSheet();
        for (String rule : rules) {
            sheet.addRule(rule);
        }
    }
    /**
     * Writes a five-cell header row into content. It then adds one five-cell row for each check
     * that the settings report for this model, in this fixed order. referenceId and resultId are
     * passed on to addValueRow() as direction and row index.
     */
    private JPanel createGroupPanel(int referenceId, int resultId) {
        JLabel col1 = new JLabel();
        JLabel col2 = new JLabel();
        JLabel col3 = new JLabel();
        JLabel col4 = new JLabel();
        JLabel col5 = new JLabel();
        Font baseFont = col1.getFont();
        styleLabel(col1, baseFont, strings[85]);
        styleLabel(col2, baseFont, strings[112]);
        styleLabel(col3, baseFont, strings[64]);
        styleLabel(col4, baseFont, strings[41]);
        styleLabel(col5, baseFont, strings[74]);
        content.add(col1, strings[56]);
        content.add(col2, strings[56]);
        content.add(col3, strings[56]);
        content.add(col4, strings[56]);
        content.add(col5, strings[96]);
        // With no model, only the header is shown.
        if (model == null) return content;
        String categoryKey = model.getTypeName();
        if (Settings4.hasValueFor(strings[136], model)) {
            // addValueRow() returns the panel it was given, so reassigning content keeps the same
            // panel.
            content = addValueRow(strings[50], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[167], model)) {
            content = addValueRow(strings[31], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[37], model)) {
            content = addValueRow(strings[32], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[33], model)) {
            content = addValueRow(strings[165], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[98], model)) {
            content = addValueRow(strings[89], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[134], model)) {
            content = addValueRow(strings[55], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[48], model)) {
            content = addValueRow(strings[80], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[113], model)) {
            content = addValueRow(strings[3], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[18], model)) {
            content = addValueRow(strings[46], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[22], model)) {
            content = addValueRow(strings[15], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[135], model)) {
            content = addValueRow(strings[52], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[53], model)) {
            content = addValueRow(strings[20], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[100], model)) {
            content = addValueRow(strings[162], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[14], model)) {
            content = addValueRow(strings[116], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[149], model)) {
            content = addValueRow(strings[5], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[156], model)) {
            content = addValueRow(strings[94], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[17], model)) {
            content = addValueRow(strings[63], referenceId, resultId, content);
        }
        // These two rows depend only on the type name, compared without regard to case, and not on
        // the settings. They are inserted at this point among the other checks.
        if (categoryKey.equalsIgnoreCase(strings[54]) || categoryKey.equalsIgnoreCase(strings[122])) {
            content = addValueRow(strings[90], referenceId, resultId, content);
            content = addValueRow(strings[34], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[119], model)) {
            content = addValueRow(strings[126], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[88], model)) {
            content = addValueRow(strings[93], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[125], model)) {
            content = addValueRow(strings[140], referenceId, resultId, content);
        }
        if (Settings4.hasValueFor(strings[148], model)) {
            content = addValueRow(strings[108], referenceId, resultId, content);
        }
        return content;
    }

    /**
     * Styles a header cell: text from Messages, centred, grey outline, white fill. The style is
     * XORed with 1, which is Font.BOLD. Plain (0) becomes bold (1), and bold italic (3) becomes
     * italic (2), so an already bold base font turns non-bold.
     */
    private void styleLabel(JLabel label, Font font, String textKey) {
        label.setText(Messages.get(textKey, new Object[0]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        label.setFont(font.deriveFont(font.getStyle() ^ 1));
    }

    /**
     * The header cells go into content, but the item rows go into container. rebuild() passes
     * content, so both end up in the same grid.
     */
    private JPanel createFooterPanel(JPanel container) {
        JLabel col1 = new JLabel();
        JLabel col2 = new JLabel();
        JLabel col3 = new JLabel();
        JLabel col4 = new JLabel();
        JLabel col5 = new JLabel();
        Font baseFont = col1.getFont();
        styleLabel(col1, baseFont, strings[79]);
        styleLabel(col2, baseFont, strings[171]);
        styleLabel(col3, baseFont, strings[77]);
        styleLabel(col4, baseFont, strings[25]);
        styleLabel(col5, baseFont, strings[9]);
        content.add(col1, strings[56]);
        content.add(col2, strings[70]);
        content.add(col4, strings[56]);
        content.add(col5, strings[96]);
        // Without a model, only the header cells are added.
        if (model == null) return container;
        model.getKind();
        if (Settings4.hasValueFor(strings[59], model)) {
            addItemRow(container, strings[59]);
        }
        if (Settings4.hasValueFor(strings[130], model)) {
            addItemRow(container, strings[130]);
        }
        if (Settings4.hasValueFor(strings[111], model)) {
            addItemRow(container, strings[111]);
        }
        if (Settings4.hasValueFor(strings[137], model)) {
            addItemRow(container, strings[137]);
        }
        if (Settings4.hasValueFor(strings[57], model)) {
            addItemRow(container, strings[57]);
        }
        if (Settings4.hasValueFor(strings[157], model)) {
            addItemRow(container, strings[157]);
        }
        return container;
    }
    
    /**
     * Adds a four-cell row (title, detail, value, status icon) for one of six recognised keys. Any
     * other key adds nothing and returns the panel unchanged, as does a null model.
     */
    private JPanel addItemRow(JPanel panel, String key) {
        if (model == null) return panel;
        String title;
        String detail;
        String value;
        int state;
        String prefix = Messages.get(strings[160], new Object[0]);
        String text;
        if (key.equals(strings[12])) {
            title = strings[161];
            text = Settings4.formatDurationText();
            // detail is the prefix followed by the settings text, or empty when that text is null
            // or empty. For example, "" gives "", while "3" gives the prefix then "3". Testing
            // equals() before the null check still works because "".equals(null) is false.
            detail = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = model.getParameter(ModelKeys.build(key, -1, -1, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, 1, -1));
        }
        else if (key.equals(strings[170])) {
            title = strings[43];
            text = Settings4.formatSpeedText();
            detail = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = model.getParameter(ModelKeys.build(key, -1, -1, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, 1, -1));
        }
        else if (key.equals(strings[6])) {
            title = strings[1];
            text = Settings4.getMaxAngleText();
            detail = !"".equals(text) && text != null ? prefix + text + "" : "";
            // Only this branch reads its parameter with the last build flag false. The other five
            // pass true.
            value = model.getParameter(ModelKeys.build(key, -1, -1, false, false, false, false, false));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, 1, -1));
        }
        else if (key.equals(strings[60])) {
            title = strings[99];
            text = Settings4.formatDurationText();
            detail = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = model.getParameter(ModelKeys.build(key, -1, -1, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, 1, -1));
        }
        else if (key.equals(strings[145])) {
            title = strings[51];
            text = Settings4.formatLimitText();
            detail = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = model.getParameter(ModelKeys.build(key, -1, -1, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, 1, -1));
        }
        else if (key.equals(strings[71])) {
            title = strings[49];
            text = Settings4.formatDurationText();
            detail = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = model.getParameter(ModelKeys.build(key, -1, -1, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, 1, -1));
        }
        else {
            return panel;
        }
        // Status code 1 maps to the ok icon, 0 to the error icon, and any other code to no icon. A
        // code of -1, for example, leaves the last cell blank.
        ImageIcon icon = state == 1 ? iconOk : state == 0 ? iconError : iconNone;
        JLabel col1 = createCell(title, true);
        panel.add(col1, strings[30]);
        JLabel col2 = createCell(detail, false);
        panel.add(col2, strings[97]);
        JLabel col3 = createCell(value, false);
        panel.add(col3, strings[56]);
        JLabel col4 = createCell("", false);
        // Because iconNone is null, this is really a null check. It also leaves the cell blank
        // when the mapped icon failed to load.
        if (icon != iconNone) col4.setIcon(icon);
        panel.add(col4, strings[68]);
        return panel;
    }
    
    /**
     * Appends a five-cell row: title, summary, value, limit and status icon. Every recognised key
     * needs a non-null model. An unrecognised key leaves the four texts null and the state at -1,
     * which gives a row of empty cells with no icon. Returns panel so callers can chain.
     */
    public JPanel addValueRow(String key, int direction, int rowIndex, JPanel panel) {
        String summary = null;
        String value = null;
        String limit = null;
        int state = -1;
        String title = null;
        String prefix = Messages.get(strings[158], new Object[0]);
        String text;
        String unit;
        // For factor keys, the summary joins three parts: the parameter read with the first build
        // flag set, a separator and a unit text from the settings. The limit is read from a
        // companion key rather than from key itself.
        if (key.equals(strings[45])) {
            title = strings[23];
            text = model.getParameter(ModelKeys.build(key, direction, rowIndex, true, false, false, false, true));
            unit = Settings4.formatFactorText();
            summary = text + strings[13] + unit + "";
            value = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            limit = model.getParameter(ModelKeys.build(strings[124], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[114])) {
            title = strings[69];
            text = model.getParameter(ModelKeys.build(key, direction, rowIndex, true, false, false, false, true));
            unit = Settings4.formatFactorText();
            summary = text + strings[13] + unit + "";
            value = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            limit = model.getParameter(ModelKeys.build(strings[151], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[63])) {
            // For these keys the value cell is a single space, and the summary is the prefix plus
            // the settings text, or empty. These first two read their limit with the last build
            // flag false.
            title = Messages.get(strings[29], new Object[0]);
            text = Settings4.getTiltDegreesText();
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, false));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[94])) {
            title = Messages.get(strings[0], new Object[0]);
            text = Settings4.formatSeconds(model.getTimeText());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, false));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[52])) {
            title = strings[52];
            text = Settings4.formatValueText(model.getValueText());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[3])) {
            title = strings[3];
            text = Settings4.formatRangeByName(strings[165], model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[46])) {
            title = strings[46];
            text = Settings4.formatRangeByName(strings[89], model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[5])) {
            title = strings[5];
            text = Settings4.formatValueText(model.getValueText());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[20])) {
            title = strings[20];
            text = Settings4.formatRangeByName(strings[165], model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[162])) {
            title = strings[162];
            text = Settings4.formatRangeByName(strings[89], model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[15])) {
            title = Messages.get(strings[66], new Object[0]);
            text = Settings4.formatRangeByName(strings[55], model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[116])) {
            title = strings[116];
            text = Settings4.formatRangeByName(strings[55], model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[126])) {
            title = strings[42];
            text = Settings4.formatRange(model.getDistance());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[93])) {
            title = Messages.get(strings[128], new Object[0]);
            text = Settings4.describe(model);
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[140])) {
            title = Messages.get(strings[104], new Object[0]);
            text = Settings4.describe(model);
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[108])) {
            title = Messages.get(strings[169], new Object[0]);
            text = Settings4.describe(model);
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[80])) {
            // In the next three branches the title cell is empty, and the limit is read from a
            // separate companion key.
            title = "";
            text = Settings4.formatValueText(model.getValueText());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(strings[72], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[165])) {
            title = "";
            text = Settings4.formatRangeByName(key, model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(strings[11], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[89])) {
            title = "";
            text = Settings4.formatRangeByName(key, model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(strings[26], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[50])) {
            // In the next three branches the unit comes from the model's detail for the key rather
            // than from the settings. This branch also uses a different separator.
            title = "";
            text = model.getParameter(ModelKeys.build(key, direction, rowIndex, true, false, false, false, true));
            unit = model.getDetailFor(key);
            summary = text + strings[47] + unit + "";
            value = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            limit = model.getParameter(ModelKeys.build(strings[87], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[31])) {
            title = "";
            text = model.getParameter(ModelKeys.build(key, direction, rowIndex, true, false, false, false, true));
            unit = model.getDetailFor(key);
            summary = text + strings[13] + unit + "";
            value = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            limit = model.getParameter(ModelKeys.build(strings[115], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[32])) {
            title = "";
            text = model.getParameter(ModelKeys.build(key, direction, rowIndex, true, false, false, false, true));
            unit = model.getDetailFor(key);
            summary = text + strings[13] + unit + "";
            value = model.getParameter(ModelKeys.build(key, direction, rowIndex, false, false, false, false, true));
            limit = model.getParameter(ModelKeys.build(strings[78], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        else if (key.equals(strings[55])) {
            title = Messages.get(strings[117], new Object[0]);
            text = Settings4.formatRangeByName(key, model.getCaption());
            summary = !"".equals(text) && text != null ? prefix + text + "" : "";
            value = " ";
            limit = model.getParameter(ModelKeys.build(strings[159], direction, rowIndex, false, false, false, false, true));
            state = model.getStatusCode(ModelKeys.buildStatusKey(key, direction, rowIndex));
        }
        // Maps the status code to an icon the same way as addItemRow(): 1 to ok, 0 to error,
        // anything else to none.
        ImageIcon icon = state == 1 ? iconOk : state == 0 ? iconError : iconNone;
        JLabel col1 = createCell(title, true);
        panel.add(col1, strings[56]);
        JLabel col2 = createCell(summary, false);
        panel.add(col2, strings[56]);
        JLabel col3 = createCell(value, false);
        panel.add(col3, strings[56]);
        JLabel col4 = createCell(limit, false);
        panel.add(col4, strings[56]);
        JLabel col5 = createCell("", false);
        if (icon != iconNone) col5.setIcon(icon);
        panel.add(col5, strings[96]);
        return panel;
    }
    
    /**
     * Table body cell: centred text, light grey outline, white fill, and bold only when asked.
     */
    private JLabel createCell(String text, boolean isBold) {
        JLabel label = new JLabel();
        label.setText(text);
        label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        if (isBold) makeBold(label);
        label.setOpaque(true);
        label.setBackground(Color.white);
        return label;
    }
    /**
     * ORs the bold bit into the style, so other styles are kept. Italic (2) becomes bold italic
     * (3), and an already bold font is unchanged.
     */
    private void makeBold(JLabel label) {
        Font font = label.getFont();
        label.setFont(font.deriveFont(font.getStyle() | java.awt.Font.BOLD));
    }
    
    /**
     * Single path that rebuilds the whole display. Callers on other threads reach it through
     * setModel()'s queued task.
     */
    final void rebuild() {
        if (modelView == null) return;
        // The grid is cleared before anything else so rows from the previous model never remain.
        // revalidate and repaint make Swing lay out and redraw the emptied panel.
        content.removeAll();
        content.revalidate();
        content.repaint();
        // A fresh layout each time keeps column and row constraints from carrying over out of the
        // previous grid.
        content.setLayout(new MigLayout(strings[138], strings[10], strings[132]));
        int mode = modelView.getDisplayMode();
        // Mode 2 selects one label text, and every other mode selects the other.
        label = mode == 2 ? strings[133] : strings[144];
        // With no model, the panel stays empty once the label is set.
        if (model == null) return;
        String typeKey = model.getTypeName();
        if (model.isActiveFor(mode)) {
            statusIcon = iconOk;
        }
        else {
            statusIcon = iconNone;
        }
        // The three chained icons are reset before deciding, so a state not matched below shows no
        // icon instead of the previous object's.
        secondaryIcon = tertiaryIcon = quaternaryIcon = iconNone;
        int state = model.getDisplayState();
        // Display state 1 shows the accepted icon, plus a warning (check state 1) or an error
        // (check state 0) in the tertiary slot. State 0 shows rejected. Any other value leaves
        // both slots empty.
        if (state == 1) {
            secondaryIcon = iconAccepted;
            if (model.getCheckState() == 1) {
                tertiaryIcon = iconWarning;
            }
            else if (model.getCheckState() == 0) {
                tertiaryIcon = iconError;
            }
        }
        else if (state == 0) {
            secondaryIcon = iconRejected;
        }
        // The level for this mode maps 1 to ok, 0 to error, and anything else to no icon.
        state = model.getLevel(mode);
        if (state == 1) {
            quaternaryIcon = iconOk;
        }
        else if (state == 0) {
            quaternaryIcon = iconError;
        }
        // Unlike the other icons, quinaryIcon has no "none" case. Any code other than 1, including
        // -1, shows the error icon.
        state = model.getStatusCode(strings[24]);
        if (state == 1) {
            quinaryIcon = iconOk;
        }
        else {
            quinaryIcon = iconError;
        }
        // The type name selects exactly one row builder. An unknown type gets a single row with an
        // empty label and a message.
        if (typeKey.equals(strings[109])) {
            addTimingRows();
        }
        else if (typeKey.equals(strings[120]) || typeKey.equals(strings[142])) {
            addReferenceRows();
        }
        else if (typeKey.equals(strings[8])) {
            addAuditRows();
        }
        else if (typeKey.equals(strings[141])) {
            addErrorRows();
        }
        else if (typeKey.equals(strings[129])) {
            addStatusRows();
        }
        else if (typeKey.equals(strings[105])) {
            addOverviewRows();
        }
        else {
            addRow("", Messages.get(strings[76], new Object[0]));
        }
        // The check table follows the type rows in the same grid. It uses the display mode as
        // direction and -1 as row index, and its returned panel is not needed.
        createGroupPanel(mode, -1);
        BaseObject pair = Settings4.getPairedComponent(model);
        // The pair row and footer are added only when the paired component is a QuadShape whose
        // kind equals a fixed text. The row shows this model's label and the pair's label joined
        // by a separator.
        if (pair != null && (Object) pair instanceof QuadShape) {
            if (strings[7].equals(pair.getKind())) {
                String note = Messages.get(strings[38], new Object[0]);
                String value = model.getLabel();
                String valueLabel = pair.getLabel();
                addRowWithFlag(note, value + strings[62] + valueLabel, true);
                createFooterPanel(content);
            }
        }
    }

    /**
     * Naming, grouping, comment, hyperlink and create-mode changes always trigger a rebuild.
     * Structure and matrix changes trigger one only when the event carries no item. All other
     * event types are ignored. The rebuild runs on whichever thread delivers the event.
     */
    @Override
    public void onItemChange(ItemEvent2 event) {
        switch (event.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                rebuild();
                break;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                if (!(event.hasItem())) {
                    rebuild();
                }
                break;
            default:
                break;
        }
    }
}
