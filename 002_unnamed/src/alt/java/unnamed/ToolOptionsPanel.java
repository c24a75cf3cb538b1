/*
 * Builds a row of mutually exclusive radio buttons for editing modes, highlighting, and translate
 * and rotate transforms, and keeps their selected and enabled states in step with the editor. The
 * constructor calls buildControls, which runs seven add methods in a fixed order. Each add method
 * either creates its button, wires its action to a Registry2 toggle and appends it, or leaves its
 * field null when its conditions fail. Every add method skips its button when the touch-screen
 * flag is on. syncButtons and updateControlVisibility later read the editor, Manipulator3 and the
 * current SelectionManager source to refresh state, null-checking each optional button.
 */
package unnamed;

import annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

public class ToolOptionsPanel extends BaseOptionsPanel
{
    private static final long serialVersionUID = 1L;
    private JRadioButton firstModeButton;
    private JRadioButton secondModeButton;
    private JRadioButton thirdModeButton;
    private JRadioButton fourthModeButton;
    /**
     * These nullable fields stay null whenever their add method skips creation, so every later
     * access must check them first.
     */
    private @Nullable
    JRadioButton highlightButton;
    private @Nullable
    JRadioButton translateButton;
    private @Nullable
    JRadioButton rotateButton;
    /**
     * Each panel is created together with its button and left null together with it, so a non-null
     * button implies a non-null panel; updateControlVisibility relies on this pairing.
     */
    private @Nullable
    TransformControl translatePanel;
    private @Nullable
    TransformControl rotatePanel;
    
    /**
     * Returns null when the editor is view-only or the touch-screen flag is on, because
     * addTranslateControls then skips the button.
     */
    public @Nullable
    JRadioButton getTranslateButton() {
	return this.translateButton;
    }

    static
    {
	// Decodes the label table: two packed sources, each a run of
	// length-prefixed chunks masked with a per-source key.
	final String[] decoded = new String[30];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	int chunkLength = '\u0016';
	int position = -1;
	int key = 27;
	boolean lastSource = false;
	while (true) {
	    position++;
	    final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
	    int index = 0;
	    do {
		int mask;
		switch (index % 7) {
		case 0:
		    mask = 69;
		    break;
		case 1:
		    mask = 65;
		    break;
		case 2:
		    mask = 5;
		    break;
		case 3:
		    mask = 36;
		    break;
		case 4:
		    mask = 88;
		    break;
		case 5:
		    mask = 105;
		    break;
		default:
		    mask = 103;
		}
		chars[index] = (char) (chars[index] ^ (key ^ mask));
		index++;
	    } while (index < chars.length);
	    decoded[count++] = new String(chars).intern();
	    if ((position += chunkLength) < packedLength) {
		chunkLength = packed.charAt(position);
		continue;
	    }
	    if (lastSource)
		break;
	    packed = "";
	    packedLength = packed.length();
	    chunkLength = '\t';
	    position = -1;
	    key = 127;
	    lastSource = true;
	}
	// This is the only assignment of labels, so all instances share one table that is filled
	// before any constructor runs.
	labels = decoded;
    }

    /**
     * The base constructor must finish first, because the add methods use getButtonGroup,
     * getIconSize and getEditor from it.
     */
    ToolOptionsPanel(final Context2 theContext, final int size)
    {
	super(theContext, size);
	buildControls();
    }

    /**
     * Each add method appends to the panel, so this call order fixes the on-screen order of the
     * buttons; the method returns true no matter which buttons were skipped.
     */
    @Override
    public final boolean buildControls()
    {
	addFirstModeButton();
	addSecondModeButton();
	addThirdModeButton();
	addFourthModeButton();
	addHighlightButton();
	addTranslateControls();
	addRotateControls();

	return true;
    }

    public void addFirstModeButton() {
	if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
	    this.firstModeButton = null;
	    return;
	}

	// The list of labels becomes the button's menu, and the separate Messages label is passed as
	// its own argument.
	final List menu =
		ButtonFactory.listOf(labels[28], labels[8], labels[7]);

	this.firstModeButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[6]), getIconSize());
	this.firstModeButton.addActionListener(event -> Registry2.toggleFirstMode());

	add(this.firstModeButton);
    }

    public void addSecondModeButton() {
	if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
	    this.secondModeButton = null;
	    return;
	}

	final List menu =
		ButtonFactory.listOf(labels[14], labels[5], labels[20]);

	this.secondModeButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[4]), getIconSize());
	this.secondModeButton.addActionListener(
		event -> Registry2.toggleSecondMode());
	add(this.secondModeButton);
    }

    public void addThirdModeButton() {
	// Because && binds tighter than ||, the last two tests act as one case: the button is skipped
	// only when there are no entries and the context is also offline.
	if (!isMultiEditAllowed() ||
		(FeatureFlags2.TOUCH_SCREEN.isEnabled()) ||
		AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isRestricted) ||
		AppContext5.getInstance().getEntries(true).isEmpty() &&
			!AppContext3.current().isOnline()) {
	    this.thirdModeButton = null;
	    return;
	}

	final List menu =
		ButtonFactory.listOf(labels[15], labels[2], labels[16], labels[10]);

	this.thirdModeButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[26]), getIconSize());
	this.thirdModeButton.addActionListener(
		event -> Registry2.toggleThirdMode());
	add(this.thirdModeButton);
    }

    public void addFourthModeButton() {
	if (!AppContext3.sharingEnabled || FeatureFlags2.TOUCH_SCREEN.isEnabled() ||
		AppContext3.current().isRestricted() ||
		AppContext5.getInstance().getEntries(true).isEmpty() &&
			!AppContext3.current().isOnline()) {
	    this.fourthModeButton = null;
	    return;
	}

	final List menu =
		ButtonFactory.listOf(labels[18], labels[0], labels[24], labels[21]);

	this.fourthModeButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[19]), getIconSize());
	this.fourthModeButton.addActionListener(
		event -> Registry2.toggleFourthMode());
	// The button is created and wired in all cases that pass the guard, but it starts hidden
	// unless advanced mode is on.
	this.fourthModeButton.setVisible(
		AppContext5.getInstance().isAdvancedMode());

	add(this.fourthModeButton);
    }

    public void addHighlightButton() {
	if (getEditor().isViewOnly() ||
		FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
	    this.highlightButton = null;

	    return;
	}

	final List menu =
		ButtonFactory.listOf(labels[3], labels[12], labels[9]);

	this.highlightButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[13]), getIconSize());
	this.highlightButton.addActionListener(
		event -> Registry2.toggleHighlight());
	final Manipulator3 manipulator = Manipulator3.getInstance();
	// The initial selection mirrors the manipulator's lock state, which syncButtons later
	// reapplies the same way.
	this.highlightButton.setSelected(manipulator.isLocked());

	add(this.highlightButton);
    }

    public void addTranslateControls() {
	if (getEditor().isViewOnly() ||
		FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
	    this.translateButton = null;
	    this.translatePanel  = null;
	    return;
	}

	final List menu =
		ButtonFactory.listOf(labels[25], labels[1], labels[27]);

	this.translateButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[22]), getIconSize());
	this.translateButton.addActionListener(
		event -> Registry2.toggleTranslate());
	// The panel starts hidden and is not added here; updateControlVisibility attaches it to the
	// button and shows it only while translate is selected.
	this.translatePanel = new TransformControl(
		getEditor(), DebugTrace.TRANSLATE);
	this.translatePanel.setVisible(false);

	add(this.translateButton);
    }

    public void addRotateControls() {
	if (getEditor().isViewOnly() ||
		FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
	    this.rotateButton = null;
	    this.rotatePanel  = null;
	    return;
	}

	final List menu =
		ButtonFactory.listOf(labels[11], labels[29], labels[23]);

	this.rotateButton = ButtonFactory.createRadioButton(
		Messages.NONE, menu, getButtonGroup(), null, null,
		new Messages(labels[17]), getIconSize());
	this.rotateButton.addActionListener(
		event -> Registry2.toggleRotate());
	this.rotatePanel = new TransformControl(
		getEditor(), DebugTrace.ROTATE);
	this.rotatePanel.setVisible(false);

	add(this.rotateButton);
    }

    /**
     * Multi-edit needs the global switch on and the touch-screen flag off.
     */
    private boolean isMultiEditAllowed() {
	return AppContext3.multiEditEnabled && (!FeatureFlags2.TOUCH_SCREEN.isEnabled());
    }

    /**
     * The request is ignored when the button was never created or is disabled because the mode is
     * locked. Otherwise the editor is updated and a full resync runs with a null property.
     */
    public void setFlagAndRefresh(boolean b)
    {
	if (this.secondModeButton == null || !this.secondModeButton.isEnabled()) return;
	
	getEditor().setSecondMode(b);
	syncButtons((String) null);
    }

    /**
     * Transform visibility is only managed when both transform buttons exist.
     */
    private boolean hasBothControls()
    {
	if (translateButton == null || rotateButton == null) return false;
	
	return true;
    }
    
    /**
     * Nothing is touched until the editor reports ready. Each existing button then copies its
     * state from the editor or the manipulator, and the transform controls are refreshed last.
     */
    public void syncButtons(String property) {
	if (!getEditor().isReady()) return;

	final Manipulator3 manipulator = Manipulator3.getInstance();
	if (firstModeButton != null)
	    firstModeButton.setSelected(getEditor().isFirstMode());
	if (secondModeButton != null) {
	    secondModeButton.setEnabled(!getEditor().isSecondModeLocked());
	    // The enabled state is set first so that a locked mode also forces the button unselected.
	    secondModeButton.setSelected(secondModeButton.isEnabled() && getEditor().isSecondMode());
	}
	if (thirdModeButton != null)
	    thirdModeButton.setSelected(getEditor().isThirdMode());
	if (fourthModeButton != null)
	    fourthModeButton.setSelected(getEditor().isFourthMode());
	if (highlightButton != null)
	    highlightButton.setSelected(manipulator.isLocked());
	updateControlVisibility();
	if (property == null)
	    return;
    }
    
    public void updateControlVisibility()
    {
	// Linked mode is read before the early return, and it decides both how axes enable buttons and
	// whether rotate also selects translate.
	boolean linked = BaseOptionsPanel.isLinkedMode();

	if (!hasBothControls())
	    return;

	final Manipulator3 manipulator = Manipulator3.getInstance();

	final DataSource2 curTool = SelectionManager.currentSource();
	// Transforms apply only when there is a current source and it supports them; with no source
	// the axis list is empty.
	final boolean show = (curTool != null) && curTool.supportsTransform();
	final DebugTrace[] axes = (curTool != null) ?
		curTool.getTransformModes() : new DebugTrace[0];
	if (curTool != null) {
	    ToolUpdater.refresh();
	}
	// With no usable source, no axes or a multi-selection, both buttons are cleared and disabled
	// and both panels hidden. In linked mode this ends the method; otherwise control continues
	// into the axis loop.
	if (!show || CollectionUtils.isEmpty(axes) ||
		SelectionManager.getInstance().isMultiSelection()) {
	    translateButton.setSelected(false);
	    translateButton.setEnabled(false);
	    translatePanel.setVisible(false);

	    rotateButton.setSelected(false);
	    rotateButton.setEnabled(false);
	    rotatePanel.setVisible(false);

	    if (linked)
		return;
	}

	// Outside linked mode the first axis is handled before any bounds check.
	int index = 0;
	do {
	    if (linked && index >= axes.length)
		break;
	    // Example: with axes {ROTATE} and linked off, both rotate and translate become enabled;
	    // with linked on, only rotate does.
	    switch (axes[index]) {
	    case TRANSLATE:
		translateButton.setEnabled(true);
		break;
	    case ROTATE:
		rotateButton.setEnabled(true);
		if (!linked)
		    translateButton.setEnabled(true);
		break;
	    default:
	    }
	    index++;
	} while (index < axes.length);

	// Selection follows the manipulator's mode but only while show is true. Outside linked mode,
	// ROTATE also selects translate.
	boolean selectTranslate = false;
	boolean selectRotate = false;
	if (manipulator != null) {
	    switch (manipulator.mode) {
	    case TRANSLATE:
		selectTranslate = show;
		break;
	    case ROTATE:
		selectRotate = show;
		if (linked)
		    break;
		selectTranslate = show;
		break;
	    default:
	    }
	}

	translateButton.setSelected(selectTranslate);
	// The panel is attached to its button before it is made visible, and it is hidden whenever its
	// button is not selected.
	if (selectTranslate)
	    translatePanel.attachTo(translateButton);
	translatePanel.setVisible(selectTranslate);

	rotateButton.setSelected(selectRotate);
	if (selectRotate)
	    rotatePanel.attachTo(rotateButton);
	rotatePanel.setVisible(selectRotate);
    }

    private final static String[] labels;

}
