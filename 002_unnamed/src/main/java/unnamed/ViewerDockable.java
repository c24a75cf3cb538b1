/*
 * Hosts one SidePanel 3D viewer inside a dockable and drives its life cycle together with the
 * owning Context2. The constructor builds the viewer and its action buttons. activate tears the
 * viewer down on the Swing thread after saving its camera transform, look-at point, zoom and
 * smoothing. close rebuilds the viewer through restoreState and hands it the current project. The
 * started flag guards both paths, so a call made while either one is running returns at once;
 * titles combine the viewer's title with level-loading progress, and canShow, canUpdate and
 * getDisabledReason gate the dockable on the owner's render level and active state.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import geometry.Geometry2;
import geometry.Transform;
import org.jogamp.java3d.Transform3D;

public class ViewerDockable extends DockableBase<Context2> {

	/**
	 * Camera matrix captured from the canvas by saveState or restoreState and put back onto the
	 * rebuilt canvas; it stays null until the first capture.
	 */
	private Transform savedTransform = null;

	private geometry2.DoublePoint3 savedView = null;

	/**
	 * Canvas scale applied on every restore, so before any capture the rebuilt viewer gets 20; it
	 * is cast to float when applied.
	 */
	private double zoomLevel = 20d;

	/**
	 * Boxed so that restoreState can skip smoothing when the value is null; it starts as true.
	 */
	private Boolean smoothing = true;

	private SidePanel viewer = null;
	/**
	 * Reentrancy guard shared by activate and close; while it is true, both return without doing
	 * anything.
	 */
	private boolean started = false;
	private SimpleSelectableAction toggleAction = null;
	private String selectedIconName;
	private String iconName;

	public SidePanel getViewer() {
		return viewer;
	}

	public SidePanel getViewerComponent() {
		return getViewer();
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * The icon names must be set before addActions, which reads them through addToggleAction.
	 * createViewer runs before addActions, so the refresh and toggle listeners find a panel in the
	 * viewer field when they are clicked.
	 */
	public ViewerDockable(Context2 controller, String typename, String viewertype, int level,
			String storageLayout) {
		
		super(controller, new Path(storageLayout));
		
		selectedIconName = strings[23];
		iconName = strings[16];
		initDefaults();
		
		DefaultDockActionSource actionSource = createActionSource();

		setLayout(new BorderLayout());

		createViewer(typename, viewertype, level);
		addActions(actionSource);
		this.setActionOffers(actionSource);
	}

	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD,
				LocationHint.LEFT_OF_ALL));
	}

	/**
	 * Actions are added to the source in this order, and the reset-all button is left out when the
	 * application runs in a single window.
	 */
	private void addActions(DefaultDockActionSource source) {
		if (!AppContext3.getCurrent().isSingleWindow()) {
			addActionButton(source);
		}
		addToggleAction(source);
		addHelpButton(source);
		// Refresh button with an 18-pixel icon; each click reloads the current viewer.
		DockActions.addButtonAction(source, strings[20], strings[13], 18, (ActionListener) event -> {
			viewer.refreshViewer();
		});
		addPopupButton(source);
	}

	private void addActionButton(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.getMessage(strings[12], new Object[0]));
		action.setIcon(IconLoader.load("", strings[11], 18));
		action.addActionListener(event -> getOwner().resetAll());
		source.add(action);
	}

	private void addToggleAction(DefaultDockActionSource source) {
		// The Check variant keeps a selected state, and its selectable listener fires on each
		// change of that state.
		toggleAction = new SimpleSelectableAction.Check();
		toggleAction.setText(Messages.getMessage(strings[19], new Object[0]));
		toggleAction.setIcon(IconLoader.load("", iconName, 18));
		toggleAction.setSelectedIcon(IconLoader.load("", selectedIconName, 18));
		toggleAction.addSelectableListener((action, set) -> onToggle());
		source.add(toggleAction);
	}

	private void onToggle() {
		// The selection is pushed to the viewer first, then the label switches between two message
		// keys; before the first change, the label is the one set in addToggleAction.
		viewer.setViewFlag(toggleAction.isSelected());
		updateToggleText();
	}

	private void updateToggleText() {
		toggleAction.setText(
				toggleAction.isSelected() ? Messages.getMessage(strings[4], new Object[0])
						: Messages.getMessage(strings[5], new Object[0]));
	}

	private void addPopupButton(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.getMessage(strings[9], new Object[0]));
		action.setIcon(IconLoader.load(strings[17], strings[7], 18));
		action.addActionListener(event -> togglePopup());
		source.add(action);
	}

	/**
	 * The tab and the position are reset on every call, even when the call hides the dialog;
	 * visibility flips, so two calls return the dialog to its prior state.
	 */
	public void togglePopup() {
		Util settingsDialog = getManager().getDialog();
		settingsDialog.selectTab(2);
		settingsDialog.setLocationRelativeTo(getController().findRootWindow());
		settingsDialog.setVisible(!settingsDialog.isVisible());
	}

	private void addHelpButton(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.getMessage(strings[14], new Object[0]));
		action.setIcon(IconLoader.load(strings[24], strings[21], 18));
		action.addActionListener(this::showHelp);
		source.add(action);
	}

	// the help pages in the browser (GUESS from its name; the icon and text are in the hidden table)
	private void showHelp(java.awt.event.ActionEvent event) {
		try {
			java.awt.Desktop.getDesktop().browse(ResourceLocator2.getHelpUrl().toURI());
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/**
	 * The work runs later on the Swing event thread, and started stays true until that task ends,
	 * so calls made in between return at the guard. The viewer is saved and destroyed only when it
	 * is open, but the manager marks this dockable inactive either way.
	 */
	@Override
	public synchronized void activate() {
		if (isStarted()) {
			return;
		}
		setStarted(true);
		SwingUtilities.invokeLater(() -> {
			try {
				super.activate();
			} catch (Exception e) {
				Log.logger.error(strings[0]);
				return;
			}
			if (viewer != null && viewer.isOpen()) {
				viewer.setBusy(false);
				// saveState must run before destroyViewer, because it reads from the live canvas.
				saveState();
				viewer.reloadData();
				destroyViewer();
			}
			getManager().setActive(this, false);
			setStarted(false);
		});
	}

	/**
	 * Requires an existing viewer. A fresh Transform receives a copy of the canvas matrix through
	 * Transform3D.get, and the look-at point and scale are read alongside it.
	 */
	public void saveState() {
		smoothing = viewer.getSmoothing();
		Transform3D currentTransform = viewer.getCanvas().getTransform();
		savedTransform = new Transform();
		currentTransform.get(savedTransform);
		savedView = viewer.getCanvas().getLookAt(null);
		zoomLevel = viewer.getCanvas().getScale();
	}

	@Override
	public void close() {
		if (isStarted() || !getOwner().isActive()) {
			return;
		}
		setStarted(true);
		super.close();
		restoreState();
		viewer.setBusy(true);
		AppContext6 project = SelectionManager.getContext();
		viewer.setProject(project);
		loadContent();
		getManager().setActive(this, true);
		getOwner().fireEvent(EventType.UPDATE_3DVIEW, null);
		setStarted(false);
	}

	// the dock button's undock: the view is taken out of its station (DockableBase.close)
	public void deactivate() {
		close();
	}

	public boolean isReady() {
		return viewer.isOpen();
	}

	// the dockable's default title until its viewer gives one (buildTitle's fallback; the viewer is made after this)
	private void initDefaults() {
		setTitleText(Messages.getMessage(strings[6], new Object[0]));
	}

	// the title again once the viewer shows the project (the 001 twin ViewerPanel.refresh's updateDockable)
	private void loadContent() {
		setTitleText(getTitleText());
	}

	// the context keeps the viewers and their settings dialog (the 001 twin's getWindowManager)
	private Context2 getManager() {
		return getOwner();
	}

	@Override
	public String getShortTitle() {
		return buildTitle(null);
	}

	@Override
	public String getTitleText() {
		// findAny takes the settings of any one item, not necessarily the first.
		LevelSettings levelInfo = AppContext5.getCurrent().getItems(true).stream()
				.map(Document5::getLevelSettings).filter(Objects::nonNull).findAny().orElse(null);
		// The list returned by getTitleParts must accept add, because a progress part may be
		// appended to it.
		List<String> parts = getViewer().getTitleParts(levelInfo != null);
		// The percentage part is added only while loading, so a scale of 0.5 is passed to the
		// pattern as 50.0.
		if (levelInfo != null && levelInfo.canLoad() && levelInfo.isLoading()) {
			parts.add(MessageFormat.format(Localizer.getText(strings[22]),
					levelInfo.getScale() * 100));
		}
		return buildTitle(parts);
	}

	/**
	 * Falls back to the default title message when the viewer has none. Non-empty parts follow one
	 * separator and are joined by another, so parts [a, b] give title + separator + a + joiner +
	 * b.
	 */
	public String buildTitle(List<String> parts) {
		String title = getViewer().getTitle() != null ? getViewer().getTitle()
				: Messages.getMessage(strings[6], new Object[0]);
		if (!CollectionUtils.isEmpty(parts)) {
			title = title + strings[8] + String.join(strings[10], parts);
		}
		return title;
	}

	@Override
	protected boolean canShow() {
		if (!super.canShow()) {
			return false;
		}
		boolean isModelActive = getOwner().getRenderLevel() != Level3.VERY_LOW;
		boolean isViewerActive = getOwner().isActive();
		return isModelActive && isViewerActive;
	}

	@Override
	protected boolean canUpdate() {
		// Updates are refused only when the owner is inactive and the registry is available; every
		// other case allows them.
		if (!getOwner().isActive() && DomainRegistry.isAvailable()) {
			return false;
		}
		return true;
	}

	@Override
	protected java.nio.file.Path getStoragePath() {
		return Paths.get(strings[15], strings[3]);
	}

	@Override
	protected String getDisabledReason() {
		// Checks run in order, so a VERY_LOW render level takes precedence over an inactive owner;
		// otherwise the base reason is returned.
		if (!(getOwner().getRenderLevel() != Level3.VERY_LOW)) {
			return Messages.getMessage(strings[18], new Object[0]);
		}
		if (!getOwner().isActive() && !DomainRegistry.isAvailable()) {
			return Messages.getMessage(strings[2],
					Selection2.getCurrent().getContext().getTarget().getArguments());
		}
		return super.getDisabledReason();
	}

	/**
	 * Any previous viewer is torn down first, so only one panel is registered with the owner at a
	 * time. The panel must implement HostListener, or the cast throws ClassCastException; its
	 * canvas is initialized before the panel is added to this container.
	 */
	private synchronized SidePanel createViewer(String typename, String viewertype, int level) {
		destroyViewer();
		viewer = new SidePanel(AppContext3.getInstance(), ViewMode.AUTOMATIC, true, null);
		viewer.setMovable(false);
		viewer.setVisibleFlags(false, false);
		viewer.setStretched(true);
		viewer.enableScanMode(JobType.SCAN, true, true);
		viewer.enableScanMode(JobType.UHD, true, true);
		viewer.enableScanMode(JobType.SCANUHD, true, true);
		viewer.setFloating(false);
		viewer.setDetachable(false);
		// Lets the dock shrink the panel down to 20 by 20 pixels.
		viewer.setMinimumSize(new Dimension(20, 20));
		viewer.setViewerName(typename);
		viewer.setViewerType(viewertype);
		viewer.setLevel(level);
		viewer.setAlignment(Alignment2.CENTER);
		getOwner().addViewer(viewer);
		getOwner().addHostListener((HostListener) viewer);
		viewer.getCanvas().initialize();
		add(viewer);
		return viewer;
	}

	/**
	 * When a viewer exists, its current transform, look-at point and scale replace the saved
	 * values. A new viewer is then built from the old one's name, title and level, or from null,
	 * null and -1 when there is none. The saved values are applied to the new canvas, and
	 * smoothing waits until that canvas is ready.
	 */
	public void restoreState() {
		if (viewer != null) {
			if (savedTransform == null) {
				savedTransform = new Transform();
			}
			Transform3D currentTransform = viewer.getCanvas().getTransform();
			currentTransform.get(savedTransform);
			savedView = viewer.getCanvas().getLookAt(null);
			zoomLevel = viewer.getCanvas().getScale();
		}
		createViewer((viewer != null ? viewer.getViewerName() : null),
				(viewer != null ? viewer.getTitle() : null), (viewer != null ? viewer.getLevel() : -1));
		if (savedTransform != null) {
			viewer.getCanvas().setViewTransform(savedTransform, null, false);
		}
		if (savedView != null) {
			viewer.getCanvas().setTarget(savedView, null);
		}
		// Applied even when nothing was captured, in which case the default of 20 is used.
		viewer.getCanvas().setScale((float) zoomLevel);
		if (smoothing != null) {
			viewer.getCanvas().runWhenReady(true,
					() -> viewer.setSmoothing(smoothing.booleanValue()));
		}
	}

	/**
	 * Disposes the panel, unregisters it as viewer and host listener, then stops its canvas. The
	 * field keeps the disposed panel, so restoreState can still read its name, title and level; a
	 * failure while clearing the content pane is logged, not thrown.
	 */
	private synchronized void destroyViewer() {
		if (viewer == null) {
			return;
		}
		viewer.dispose();
		getOwner().removeViewer(viewer);
		getOwner().removeHostListener((HostListener) viewer);
		viewer.getCanvas().stop();
		try {
			getContentPane().removeAll();
		} catch (Exception e) {
			Log.logger.error(strings[1]);
		}
	}

	@Override
	public ComponentHost getPathTarget() {
		return getViewer();
	}

	@Override
	public Component getComponent() {
		return getViewerComponent();
	}
	
	
	/**
	 * Lookup table for the message keys, icon names, log lines and path segments used above; it is
	 * filled once by the static block.
	 */
	private final static String strings[];

	// Decodes the XOR-encoded string table; after each chunk follows the length of the next one.
	static {
		String[] local = new String[25];
		int idx = 0;
		String encData = "";
		int len = "".length();
		char bitsKeyLen = '\u001b';
		int offsetData = -1;
		int key = 106;
		boolean lastPart = false;
		while (true) {
			// Starting from -1, the first increment gives offset 0. After a chunk of 27 characters
			// the offset lands on 27, where the next length is read, and the next increment skips
			// past it to 28.
			offsetData++;
			char[] chars = encData.substring(offsetData, offsetData + bitsKeyLen).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 89;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			local[idx++] = new String(chars).intern();
			if ((offsetData += bitsKeyLen) < len) {
				bitsKeyLen = encData.charAt(offsetData);
				continue;
			}
			if (lastPart) {
				break;
			}
			encData = "";
			len = "".length();
			bitsKeyLen = '$';
			offsetData = -1;
			key = 24;
			lastPart = true;
		}
		strings = local;
	}
}
