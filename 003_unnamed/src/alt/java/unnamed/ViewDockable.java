package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import geom.Matrix2;
import geom.Point32;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

public class ViewDockable extends DockableBase {

	/** The saved view transform */
	private Matrix2 transform = null;
	private Point32 savedState = null;
	private double scale = 20;
	private Boolean visibleFlag = true;
	private View3D view = null;
	private boolean running = false;
	private SimpleSelectableAction toggleAction = null;
	private String selectedIconKey;
	private String iconKey;

	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
	}

	/**
	 * Getter method for view
	 *
	 * @return view
	 */
	public View3D getView() {
		return view;
	}

	public View3D getDockView() {
		return getView();
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Creates the dockable and its view
	 *
	 * @param context the context to use
	 */
	public ViewDockable(AppContext5 context, String viewName, String displayName,
			int fontSize, String dockableName) {

		super(context, new Path(dockableName));
		selectedIconKey = strings[0];
		iconKey = strings[2];
		initDockable();

		DefaultDockActionSource source = createActionSource();

		setLayout(new BorderLayout());
		createView(viewName, displayName, fontSize);
		addActions(source);
		setActionOffers(source);
	}

	private void addActions(DefaultDockActionSource source) {
		if (!Services.getInstance().isEnabled()) {
			addButtonAction(source);
		}
		addToggleAction(source);
		addPopupAction(source);
		DockActions.addButton(source, strings[18], strings[15], 18, (ActionListener) e -> view.showOptions());
		addCommandButton(source);
	}

	// Adds a button to [source] that asks the context to load data
	private void addButtonAction(DefaultDockActionSource source) {

		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.get(strings[13], new Object[0]));
		action.setIcon(IconLoader.load("", strings[9], 18));
		action.addActionListener((e) -> getContext().loadData());
		source.add(action);
	}

	// Adds the toggle action to [source]
	private void addToggleAction(DefaultDockActionSource source) {

		this.toggleAction = new SimpleSelectableAction.Check();
		this.toggleAction.setText(Messages.get(strings[23], new Object[0]));
		this.toggleAction.setIcon(IconLoader.load("", iconKey, 18));
		this.toggleAction.setSelectedIcon(IconLoader.load("", selectedIconKey, 18));
		this.toggleAction.addSelectableListener((e, b) -> applyToggle());
		source.add(this.toggleAction);
	}

	/*
	 * Applies the current toggle button selection to the view
	 */
	private void applyToggle() {

		view.setLayerVisible(this.toggleAction.isSelected());
		updateToggleText();
	}

	/*
	 * Updates the text for the toggle action
	 */
	private void updateToggleText() {

		if (this.toggleAction.isSelected()) {
			this.toggleAction.setText(Messages.get(strings[11], new Object[0]));
		} else {
			this.toggleAction.setText(Messages.get(strings[10], new Object[0]));
		}
	}

	/*
	 * Adds a button that shows or hides the settings dialog to [source]
	 */
	private void addCommandButton(DefaultDockActionSource source) {

		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.get(strings[24], new Object[0]));
		action.setIcon(IconLoader.load(strings[5], strings[3], 18));
		action.addActionListener((e) -> toggleWindow());
		source.add(action);
	}

	/*
	 * Shows or hides the settings dialog
	 */
	public void toggleWindow() {

		SettingsDialog dialog = getManager().getSettingsDialog();
		dialog.selectTab(2);
		dialog.setLocationRelativeTo(getController().findRootWindow());
		dialog.setVisible(!dialog.isVisible());
	}

	/*
	 * Adds the menu button to [source]
	 */
	private void addPopupAction(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.get(strings[14], new Object[0]));
		action.setIcon(IconLoader.load(strings[12], strings[19], 18));
		action.addActionListener(this::onMenuAction);
		source.add(action);
	}

	@Override
	public synchronized void activate() {
		// Not running (prevents re-entrant threads):
		if (isRunning()) {
			return;
		}
		setRunning(true);
		// Run application code on the AWT UI thread:
		SwingUtilities.invokeLater(() -> {
			try {
				super.activate();
			} catch (Exception e) {
				Log.logger.error(strings[7]);
				return;
			}
			// Release the view if it is active:
			if (view != null && view.isActive()) {
				view.setActive(false);
				captureViewState();
				view.release();
				destroyView();
			}
			getManager().setLoaded(this, false);
			setRunning(false);
		});
	}

	/**
	 * Attempts to capture the current state of the view, so it can be re-instantiated to recover
	 * the shown dataset at a later time
	 */
	public void captureViewState() {

		// Save data which identifies the state of the view to this:
		visibleFlag = view.isShown(); // whether the view is shown
		Transform3D transform3D = view.getCamera().getTransform();
		transform = new Matrix2();
		transform3D.get(transform); // the view transform
		savedState = view.getCamera().getRotation((Config2) null); // the view rotation
		scale = view.getCamera().getScale(); // the overall view scale
	}

	/*
	 * Instantiates dataspace and applies settings
	 */
	@Override
	public void load() {

		if (isRunning() || !getContext().isFeatureEnabled()) {
			return;
		}
		setRunning(true);

		// Load the view:
		super.load();
		// Apply the previously saved data to restore the view state:
		applyViewState();
		view.setActive(true);
		AppContext4 appContext = Session2.getContext();
		view.setContext(appContext);
		refresh();
		// Notify the manager that the view is loaded:
		getManager().setLoaded(this, true);
		// Refresh the whole view:
		getContext().fireEvent(ViewEvent.UPDATE_3DVIEW, null);
		setRunning(false);
	}

	/**
	 * Indicates whether the view is active
	 *
	 * @return true if the view is active
	 */
	public boolean isLoaded() {
		return view.isActive();
	}

	/**
	 * Gets the tooltip text associated with this dockable
	 *
	 * @return the tooltip text
	 */
	@Override
	public String getTooltipText() {
		return buildTitle(null);
	}

	@Override
	public String getTitleText() {

		// Access the relevant document, if any:
		ProjectDocument document = (ProjectDocument)
				ConfigRegistry.getInstance().getConfigs(true).stream().map(Config2::getDocument)
				.filter(Objects::nonNull).findAny().orElse(null);

		// Instantiate a collection of additional info fields for the tab title:
		List list = getView().getTitleFields(document != null);

		// Add the document's factor as a percentage field:
		if (document != null && document.isEnabled() && document.isVisible()) {
			String pattern = Messages2.getPattern(strings[22]);
			list.add(MessageFormat.format(pattern, 100 * document.getFactor()));
		}

		return buildTitle(list);
	}

	/**
	 * Constructs the dockable title for different conditions
	 *
	 * @param suffixes the extra fields to append, may be null
	 * @return the title
	 */
	public String buildTitle(List<String> suffixes) {

		// Dataset name or generic if null:
		String text = getView().getDisplayName() != null ? getView().getDisplayName()
				: Messages.get(strings[21], new Object[0]);

		// Suffixes that hold miscellaneous info relevant to the view:
		if (!CollectionUtil.isEmpty(suffixes)) {
			String joined = String.join(strings[1], suffixes);
			text = text + strings[16] + joined;
		}
		return text;
	}

	/*
	 * Only allows showing the view when the detail level is not very low and the feature is enabled
	 */
	@Override
	protected boolean canShow() {

		if (!super.canShow()) {
			return false;
		}
		// Only allow display if not very low detail level:
		boolean v1 = getContext().getDetailLevel() != Level3.VERY_LOW;
		// Requires the context's feature flag:
		boolean v2 = getContext().isFeatureEnabled();
		// Summarize conditions:
		return v1 && v2;
	}

	// Indicates whether rendering this view is currently allowed
	@Override
	protected boolean isAvailable() {
		return !getContext().isFeatureEnabled() && LicenceFeatures.isEnabled() ? false : true;
	}

	// Gets the path required to store data for this dockable
	@Override
	protected java.nio.file.Path getStoragePath() {
		return Paths.get(strings[17], strings[8]);
	}

	// Returns a string indicating the condition under which this can or cannot be shown
	@Override
	protected String getDisabledReason() {

		boolean v1 = getContext().getDetailLevel() != Level3.VERY_LOW;

		if (!v1) {
			return Messages.get(strings[20], new Object[0]);
		}
		if (!getContext().isFeatureEnabled() && !LicenceFeatures.isEnabled()) {
			return Messages.get(strings[4], AppSettings.getInstance().getProduct().getEdition().getName());
		}
		return super.getDisabledReason();
	}

	/**
	 * Creates the 3D view for the dockable, assigns fields
	 */
	private synchronized View3D createView(String viewName, String displayName,
			int fontSize) {
		
		destroyView();
		view = new View3D(getContext(), ViewMode.AUTOMATIC, true, null);
		
		view.setToolbarVisible(false);
		view.setScrollBarsVisible(false, false);
		view.setAutoResize(true);
		view.setSizeAllowed(ViewSize.SCAN, true, true);
		view.setSizeAllowed(ViewSize.UHD, true, true);
		view.setSizeAllowed(ViewSize.SCANUHD, true, true);
		view.setStatusVisible(false);
		view.setPopupEnabled(false);
		view.setMinimumSize(new Dimension(20, 20));
		view.setViewName(viewName);
		view.setDisplayName(displayName);
		view.setFontSize(fontSize);
		view.setAlignment(Alignment.CENTER);
		getContext().addView(view);
		getContext().addViewListener((ViewListener) view);
		// Reset the camera of the new view:
		view.getCamera().reset();
		add(view);

		return view;
	}

	/**
	 * Applies the state in the properties of this object to the View3D, thereby recovering the
	 * dataset view states for the same dataset.
	 */
	public void applyViewState() {
		// if the view exists
		if (view != null) {
			// if there is no transform, create one
			if (this.transform == null) {
				this.transform = new Matrix2();
			}
			// Get the current transform of the view as the method argument:
			view.getCamera().getTransform().get(this.transform);
			// Save the current view rotation:
			savedState = view.getCamera().getRotation((Config2) null);
			// Get the current scale factor of the 3D view
			scale = view.getCamera().getScale();
		}
		// The existing view name
		String viewName = view != null ? view.getViewName() : null;
		// The existing display name
		String displayName = view != null ? view.getDisplayName() : null;
		// The existing font size
		int fontSize = view != null ? view.getFontSize() : -1;
		// Create a new view:
		createView(viewName, displayName, fontSize);
		// Apply the saved transform to the new view:
		if (this.transform != null) {
			view.getCamera().setTransform(this.transform, null, false);
		}
		// Apply the saved rotation to the new view:
		if (savedState != null) {
			view.getCamera().setRotation(savedState, null);
		}
		// Apply the scale factor:
		view.getCamera().setScale((float) scale);
		// Set the view shown state if it exists:
		if (visibleFlag != null) {
			view.getCamera().runAfterUpdate(true, () -> view.setShown(visibleFlag));
		}
	}

	private synchronized void destroyView() {

		if (view == null) {
			return;
		}
		view.detach();
		getContext().removeView(view);
		getContext().removeViewListener((ViewListener) view);
		view.getCamera().dispose();
		try {
			getContentPane().removeAll();
		} catch (Exception e) {
			Log.logger.error(strings[6]);
		}
	}

	@Override
	public EventSource getDockable() {
		return getView();
	}

	@Override
	public Component getComponent() {
		return getDockView();
	}

	/*
	 * Strings used by this class, decoded once when the class loads.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[25];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '$';
		int offset = -1;
		outer:
		while (true) {
			int seed = 88;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentSeed = seed;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						if (limit <= position) {
							String value = new String(buffer).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < dataLength) {
									chunkLength = data.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < dataLength) {
									chunkLength = data.charAt(offset);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\u000f';
								offset = -1;
								break;
							}
							seed = 102;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int charSeed = currentSeed;
					char[] target = buffer;
					int charIndex = position;
					while (true) {
						char c = target[charIndex];
						int mask;
						switch (position % 7) {
						case 0:
							mask = 88;
							break;
						case 1:
							mask = 83;
							break;
						case 2:
							mask = 125;
							break;
						case 3:
							mask = 15;
							break;
						case 4:
							mask = 86;
							break;
						case 5:
							mask = 51;
							break;
						default:
							mask = 59;
							break;
						}
						target[charIndex] = (char) (c ^ (charSeed ^ mask));
						position++;
						if (currentSeed != 0) {
							checkEnd = 1;
							break;
						}
						charSeed = currentSeed;
						target = buffer;
						charIndex = currentSeed;
					}
				}
			}
		}
	}
}
