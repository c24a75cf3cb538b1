/*
 * Builds a row of radio-button options (snap, grid, guide, ruler, auto constraints, translate and
 * rotate) and keeps their state in step with the shared context. Each init method checks its own
 * availability conditions and, if they fail, leaves its field null so that option is simply
 * absent; otherwise it builds the button from a slice of the decoded text table, wires it to a
 * toggle on AppController and adds it to the panel. refreshSelection copies the context's current
 * flags onto whichever buttons exist. updateHandles then enables, selects and shows the translate
 * and rotate handles from the selected item's transform modes and the constraint manager's mode.
 */
package unnamed;

import annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

public class OptionsPanel2 extends BasePanel2 {

	private static final long serialVersionUID = 1L;

	private JRadioButton snapRadio;
	private JRadioButton gridRadio;
	private JRadioButton guideRadio;
	private JRadioButton rulerRadio;
	@Nullable private JRadioButton autoRadio;
	@Nullable private JRadioButton translateRadio;
	@Nullable private JRadioButton rotateRadio;
	@Nullable private TransformHandle translateHandle;
	@Nullable private TransformHandle rotateHandle;

	private static final String[] strings;

	static {
		// Decodes the option texts from two encoded blocks of length-prefixed segments
		String[] decoded = new String[30];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 15, 17 };
		int[] seeds = { 62, 125 };
		int[] mask = { 106, 72, 79, 103, 123, 47, 72 };
		for (int block = 0; block < blocks.length; block++) {
			String encoded = blocks[block];
			int pos = 0;
			// Only the first segment's length comes from this table; every later length is read
			// from the character stored just before that segment's text.
			int segmentLength = firstLengths[block];
			while (true) {
				char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
				int index = 0;
				do {
					// The key for a character is the block seed XORed with a seven-entry mask
					// cycled by position, so index 9 reuses mask[2] and index 14 reuses mask[0].
					chars[index] = (char) (chars[index] ^ (seeds[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				// Interning makes identical decoded texts share one String instance.
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= encoded.length())
					break;
				// The length character itself is skipped by the increment below, so pos lands on
				// the first character of the next segment.
				segmentLength = encoded.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	OptionsPanel2(AppContext5 controller, int fontSize) {
		super(controller, fontSize);
		// All buttons are created during construction; init is final so a subclass cannot override
		// it and have its version run before the subclass has finished constructing.
		init();
	}

	@Nullable
	public JRadioButton getTranslateRadio() {
		return translateRadio;
	}

	/**
	 * Order matters only for layout, since each init method adds its button to the panel as it is
	 * created.
	 */
	@Override
	public final boolean init() {
		initSnapRadio();
		initGridRadio();
		initGuideRadio();
		initRulerRadio();

		initAutoRadio();
		initTranslateRadio();
		initRotateRadio();

		return true;
	}

	public void initSnapRadio() {
		// On touch screens the field is cleared and nothing is added, so later code must treat
		// snapRadio as optional.
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			snapRadio = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[19],
				strings[27],
				strings[13] });

		snapRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[18]), getFontSize());
		snapRadio.addActionListener(e -> AppController.toggleSnap());
		add(snapRadio);
	}

	public void initGridRadio() {
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			gridRadio = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[11],
				strings[10],
				strings[24] });

		gridRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[22]), getFontSize());
		gridRadio.addActionListener(e -> AppController.toggleGrid());
		add(gridRadio);
	}

	public void initGuideRadio() {
		// Guides require guidesAvailable, no touch screen and no EventBus instance that reports
		// itself active.
		boolean available = isOptionAvailable() && !FeatureFlags.TOUCH_SCREEN.isEnabled()
				&& !EventBus.anyMatch((Predicate<EventBus>) EventBus::isActive);
		// Even when available, the button is created only if Services has entries or the EventBus
		// is locked.
		if (!available || (Services.getInstance().getEntries(true).isEmpty() && !EventBus.getInstance().isLocked())) {
			guideRadio = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[25],
				strings[26],
				strings[9],
				strings[20] });

		guideRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[7]), getFontSize());
		guideRadio.addActionListener(e -> AppController.toggleGuide());
		add(guideRadio);
	}

	public void initRulerRadio() {
		boolean available = EventBus.rulerAvailable && !FeatureFlags.TOUCH_SCREEN.isEnabled() && !EventBus.getInstance().isActive();
		if (!available || (Services.getInstance().getEntries(true).isEmpty() && !EventBus.getInstance().isLocked())) {
			rulerRadio = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[14],
				strings[8],
				strings[17],
				strings[3] });

		rulerRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[2]), getFontSize());
		rulerRadio.addActionListener(e -> AppController.toggleRuler());
		// The ruler button may exist but start hidden, depending on Services.isRulerVisible.
		rulerRadio.setVisible(Services.getInstance().isRulerVisible());
		add(rulerRadio);
	}

	public void initAutoRadio() {
		boolean available = !getContext().isLocked() && !FeatureFlags.TOUCH_SCREEN.isEnabled();
		if (!available) {
			autoRadio = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[4],
				strings[23],
				strings[29] });

		autoRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[16]), getFontSize());

		autoRadio.addActionListener(e -> AppController.toggleAuto());
		ConstraintManager cManager = ConstraintManager.getInstance();
		// Initial selection mirrors the constraint manager's visibility; refreshSelection
		// reapplies the same rule later.
		autoRadio.setSelected(cManager.isVisible());
		add(autoRadio);
	}

	public void initTranslateRadio() {
		boolean available = !getContext().isLocked() && !FeatureFlags.TOUCH_SCREEN.isEnabled();
		if (!available) {
			translateRadio = null;
			translateHandle = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[0],
				strings[6],
				strings[28] });

		translateRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[1]), getFontSize());

		translateRadio.addActionListener(e -> AppController.toggleTranslate());
		// Radio and handle are created together here and cleared together above, so a non-null
		// translateRadio always comes with a non-null translateHandle; hasHandles relies on this.
		translateHandle = new TransformHandle(getContext(), TransformMode.TRANSLATE);
		// The handle starts hidden; only updateHandles shows it, and only after attaching it to
		// the radio.
		translateHandle.setVisible(false);

		add(translateRadio);
	}

	public void initRotateRadio() {
		boolean available = !getContext().isLocked() && !FeatureFlags.TOUCH_SCREEN.isEnabled();
		if (!available) {
			rotateRadio = null;
			rotateHandle = null;
			return;
		}

		List options = ButtonFactory.toList(new String[] {
				strings[5],
				strings[21],
				strings[15] });

		rotateRadio = ButtonFactory.createRadioButton(Messages.DEFAULT,
				options, getButtonGroup(), null, null, new Messages(strings[12]), getFontSize());

		rotateRadio.addActionListener(e -> AppController.toggleRotate());
		rotateHandle = new TransformHandle(getContext(), TransformMode.ROTATE);
		rotateHandle.setVisible(false);

		add(rotateRadio);
	}

	private boolean isOptionAvailable() {
		if(EventBus.guidesAvailable && !FeatureFlags.TOUCH_SCREEN.isEnabled())
			return true;
		return false;
	}

	public void setGridEnabled(boolean enabled) {
		// refreshSelection disables the grid button while the grid is locked, so requests made
		// during that time are ignored.
		if (!gridRadio.isEnabled())
			return;

		getContext().setGridEnabled(enabled);
		// Passing null re-reads every flag from the context without naming a button.
		refreshSelection(null);
	}

	private boolean hasHandles() {
		// Checking the radios is enough because each handle is non-null exactly when its radio is.
		return !(translateRadio == null || rotateRadio == null);
	}

	public void refreshSelection(final String selectedButton) {
		// Nothing is synced until the context is ready, so buttons keep their previous state.
		if (!getContext().isReady())
			return;

		ConstraintManager cManager = ConstraintManager.getInstance();
		if (snapRadio != null)
			snapRadio.setSelected(getContext().isSnapEnabled());

		if (gridRadio != null) {
			gridRadio.setEnabled(!getContext().isGridLocked());
			// A locked grid is shown as disabled and unselected even if the context still reports
			// it enabled.
			gridRadio.setSelected(gridRadio.isEnabled() && getContext().isGridEnabled());
		}

		if (guideRadio != null)
			guideRadio.setSelected(getContext().isGuideEnabled());

		if (rulerRadio != null)
			rulerRadio.setSelected(getContext().isRulerEnabled());

		if (autoRadio != null)
			autoRadio.setSelected(cManager.isVisible());

		// Handles are updated last, after the plain toggles, because they depend on the selected
		// item rather than on context flags.
		updateHandles();

		if (selectedButton == null)
			return;

	}

	public void updateHandles() {
		// The selected tab changes two rules below: it keeps the method running after the
		// deactivation step and lets a rotate mode also enable translate.
		String selectedTab = BasePanel2.getSelectedTab();
		if (!hasHandles())
			return;

		ConstraintManager cManager = ConstraintManager.getInstance();
		final Item2 anima = Session2.getSelectedItem();
		final boolean serverActive = anima != null && anima.isActive();
		// With no selected item the mode array is empty, so the enabling loop does nothing.
		TransformMode[] handles = (anima != null) ? anima.getTransformModes() : new TransformMode[0];
		if (anima != null) {
			Diagnostics.initialize();
		}

		// Nothing usable selected: deactivate both handles.
		if (!serverActive || CollectionUtil.isEmpty(handles) || Session2.getInstance().isBusy()) {
			translateRadio.setSelected(false);
			translateRadio.setEnabled(false);
			translateHandle.setVisible(false);

			rotateRadio.setSelected(false);
			rotateRadio.setEnabled(false);
			rotateHandle.setVisible(false);

			// With a tab selected the method carries on, so the loop and mode check below can
			// still enable or select handles for an item that is present.
			if (selectedTab == null) {
				return;
			}
		}

		// Enable available handles
		for (TransformMode h : handles) {
			// Example: modes {ROTATE} with a selected tab enable both buttons; without a tab only
			// rotate is enabled.
			switch(h) {
			case TRANSLATE:
				translateRadio.setEnabled(true);
				break;
			case ROTATE:
				rotateRadio.setEnabled(true);
				if (selectedTab != null) {
					translateRadio.setEnabled(true);
				}
				break;
			case DEFAULT:
			default:
				break;
			}
		}

		boolean translate = false;
		boolean rotate = false;
		if (cManager != null) {
			// A handle is selected only when the item is active; e.g. mode TRANSLATE on an
			// inactive item leaves both buttons unselected.
			switch (cManager.mode) {
			case TRANSLATE:
				translate = serverActive;
				break;
			case ROTATE:
				rotate = serverActive;
				if (selectedTab != null) {
					translate = serverActive;
				}
				break;
			case DEFAULT:
			default:
				break;
			}
		}

		translateRadio.setSelected(translate);
		// The handle is attached to its radio before being shown, so it never appears
		// unpositioned.
		if (translate)
			translateHandle.attachTo(translateRadio);
		translateHandle.setVisible(translate);
		rotateRadio.setSelected(rotate);
		if (rotate)
			rotateHandle.attachTo(rotateRadio);
		rotateHandle.setVisible(rotate);
	}
}
