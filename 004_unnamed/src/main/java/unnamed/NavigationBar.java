package unnamed;

import annotations.NotNull;

import ui.ClickableWidget;
import ui.Frame2;
import ui.OverlayPanel;
import ui.PaintUtils;
import ui.ToggleButton;
import ui.Control;
import ui.IconFactory;
import ui.Icon2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static unnamed.ItemEventType.EVT_TYPE_MOUSE_PRESSED;
import static unnamed.ItemEventType.EVT_TYPE_MOUSE_RELEASED;

public class NavigationBar extends OverlayPanel {

	private static final int ICON_SIZE = 30;

	private static final Path iconDir;
	private static final Paint backgroundColor;
	private static final Paint hoverColor;
	private static final Paint pressedColor;

	private float scale = 0f;
	private int offset;
	private Alignment2 alignment = Alignment2.CENTER;

	private static final String[] strings;

	static {

		// decodes the string table, stored in two encoded parts of length-prefixed chunks
		final String[] table = new String[64];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = 'F';
		int key = 54;
		boolean lastPart = false;
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 97;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u000f';
			offset = -1;
			key = 96;
			lastPart = true;
		}
		strings = table;

		iconDir = Paths.get(strings[25], strings[18]);
		backgroundColor = new Color(160, 160, 160, 250);
		hoverColor = new Color(160, 160, 160, 150);
		pressedColor = new Color(180, 180, 180, 250);
	}

	NavigationBar(ComponentHost context, Alignment2 alignment) {

		super(context);
		this.primaryPaint = backgroundColor;
		this.secondaryPaint = pressedColor;
		this.tertiaryPaint = hoverColor;
		this.alignment = alignment;
	}

	NavigationBar(NavigationBar nav) {

		super(nav.canvas);
		this.primaryPaint = nav.primaryPaint;
		this.secondaryPaint = nav.secondaryPaint;
		this.tertiaryPaint = nav.tertiaryPaint;
		this.offset = nav.offset;
	}

	// a button put on the bar (as addWidget)
	public void add(ClickableWidget widget) {

		addWidget(widget);
	}

	protected boolean isFlat() {

		return false;
	}

	@Override
	protected int getEventMask() {

		return EVT_TYPE_MOUSE_PRESSED.or(EVT_TYPE_MOUSE_RELEASED);
	}

	@Override
	public int getHeight() {

		return super.getHeight();
	}

	private Integer getLeftOffset() {

		return CollectionUtil.aggregate(children, Control::getWidth, 0);
	}

	@Override
	public RoundRectangle2D getShape(Dimension dimension) {

		final int height = getHeight();
		final int width = getWidth();
		final int leftOffset = 1 + getLeftOffset();
		int topOffset = 5;
		if (alignment == Alignment2.CENTER)
			topOffset = (int)(scale * (dimension.height - height) / 2f);

		return new RoundRectangle2D.Double(leftOffset, topOffset, width, height, 10.0, 10.0);
	}

	private static NavigationBar createWithActions(NavigationBar nav, ViewAction action) {

		NavigationBar bar = new NavigationBar(nav);
		bar.setVisible(false);
		for (ClickableWidget item : createItems(nav.getConfig(), action))
			bar.addWidget(item);

		return bar;
	}

	private static List<ClickableWidget> createItems(ComponentHost context, ViewAction action) {

		final var items = new ArrayList<ClickableWidget>();
		switch (action){

			case ZOOM:
				items.add(createMoveButton(context, MoveDirection.MOVE_FORWARD, strings[54]));
				items.add(createMoveButton(context, MoveDirection.MOVE_BACKWARD, strings[48]));
				break;
			case MOVE_LEGACY:
				items.add(createMoveButton(context, MoveDirection.MOVE_RIGHT, strings[33]));
				items.add(createMoveButton(context, MoveDirection.MOVE_LEFT, strings[2]));
				items.add(createMoveButton(context, MoveDirection.MOVE_UP, strings[17]));
				items.add(createMoveButton(context, MoveDirection.MOVE_DOWN, strings[50]));
				items.add(createMoveButton(context, MoveDirection.MOVE_FORWARD, strings[54]));
				items.add(createMoveButton(context, MoveDirection.MOVE_BACKWARD, strings[48]));
				break;
			case MOVE_AROUND:
				items.add(createDirectionButton(
						context, PredefinedView.FRONT, strings[23]));
				items.add(createDirectionButton(
						context, PredefinedView.RIGHT, strings[4]));
				items.add(createDirectionButton(
						context, PredefinedView.BACK, strings[46]));
				items.add(createDirectionButton(
						context, PredefinedView.LEFT, strings[56]));
				items.add(createDirectionButton(
						context, PredefinedView.UP, strings[44]));
				items.add(createDirectionButton(
						context, PredefinedView.DOWN, strings[32]));
				items.add(createDirectionButton(
						context, PredefinedView.LEFT_45, strings[9]));
				items.add(createDirectionButton(
						context, PredefinedView.RIGHT_45, strings[47]));
		}

		return items;
	}

	private static ClickableWidget createDirectionButton(ComponentHost context, PredefinedView direction, String iconName) {

		final Path path = iconDir.resolve(iconName);
		final Icon2 icon = IconFactory.create(path, ICON_SIZE, context);
		final ClickableWidget button = new ClickableWidget(
				icon,
				icon,
				Color.DARK_GRAY.brighter(),
				new Messages(strings[12].concat(direction.name())),
				EVT_TYPE_MOUSE_PRESSED,
				EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> context.showView(direction));

		return button;
	}

	private static ClickableWidget createMoveButton(ComponentHost context, MoveDirection move, String iconName) {

		final Path path = iconDir.resolve(iconName);
		final Icon2 icon = IconFactory.create(path, ICON_SIZE, context);
		final ClickableWidget button = new ClickableWidget(
				icon,
				icon,
				Color.DARK_GRAY.brighter(),
				new Messages(strings[13].concat(move.name())),
				EVT_TYPE_MOUSE_PRESSED,
				EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> move.apply(context));

		return button;
	}

	public static NavigationBar create(@NotNull ComponentHost context, List<ViewAction> actions, Alignment2 alignment) {

		final NavigationBar bar = new NavigationBar(context, alignment);
		bar.scale = 1f;
		populate(bar, actions);

		return bar;
	}

	private static void populate(
			NavigationBar bar,
			List<ViewAction> actions) {

		if (bar == null
				|| actions == null) return;

		actions.forEach(action -> {
			switch (action){

				case MOVE_AROUND -> addMoveAroundButton(bar);
				case MOVE_LEGACY -> addMoveLegacyButton(bar);
				case FLY_WALK -> addCloudButton(bar);
				case HUMAN_HEIGHT -> addResetButton(bar);
				case PROJECTION_CAMERA -> addProjectionToggle(bar);
				case RESET_VIEW -> addCameraButton(bar);
				case DISPLAY_POINT_CLOUD -> addViewModeButton(bar);
				case DISPLAY_STATIONS -> addLocalizeButton(bar);
				case DISPLAY_AUTOLOAD -> addAutoloadToggle(bar);
				case SEPARATOR -> addBorder(bar);
				case LOCALIZE_ON_2D -> addSelectionButton(bar);
				case SCREENSHOT -> addAppButton(bar);
				case SWITCH_STATIONS -> addSceneButtons(bar);
				case ZOOM -> addZoomItems(bar);
				case FOREIGN_STATIONS -> {
					if (AppState.isLive())
						addLiveToggle(bar);
				}
			}
		});
	}

	private static void addZoomItems(NavigationBar bar) {

		List<ClickableWidget> buttons = createItems(bar.getConfig(), ViewAction.ZOOM);
		buttons.forEach(bar::add);
	}

	private static void addSceneButtons(@NotNull NavigationBar bar) {

		addButton(
				bar,
				strings[14],
				strings[16],
				strings[37],
				event -> {
					final ComponentHost context = bar.getConfig();
					if (context != null)
						context.rotateLeft();
				});

		addButton(
				bar,
				strings[6],
				strings[53],
				strings[24],
				event -> {
					final ComponentHost context = bar.getConfig();
					if (context != null)
						context.rotateRight();
				});
	}

	private static void addAppButton(NavigationBar bar) {

		addButton(
				bar,
				strings[45],
				strings[41],
				strings[11],
				event -> AppContext4.getInstance().saveView(bar.getConfig()));
	}

	private static void addSelectionButton(NavigationBar bar) {

		addButton(
				bar,
				strings[5],
				strings[52],
				strings[34],
				event -> {
					final ComponentHost context = bar.getConfig();
					Context document = null;
					if (context != null)
						document = context.getDocument();
					if (document != null)
						AppContext4.getInstance().showContext(document, true, true);
				});
	}

	public static NavigationBar addButton(
			NavigationBar nav,
			ComponentHost context,
			String label,
			String iconPath1,
			String iconPath2,
			Consumer<KeyContext> action) {

		if (nav == null)
			nav = NavigationBar.create(context, null, Alignment2.CENTER);

		addButton(nav, label, iconPath1, iconPath2, action);

		return nav;
	}

	private static void addCameraButton(NavigationBar bar) {

		final Icon2 iconOn = IconFactory.create(iconDir.resolve(strings[22]), ICON_SIZE, bar);
		final Icon2 iconOff = IconFactory.create(iconDir.resolve(strings[40]), ICON_SIZE, bar);
		final ClickableWidget button = new ClickableWidget(
				iconOn, iconOff, Color.DARK_GRAY, new Messages(strings[7]),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		button.setClickListener(event -> bar.getConfig().showCloud());

		bar.addWidget(button);
	}

	public static void addButton(
			NavigationBar bar,
			String label,
			String path1,
			String path2,
			Consumer<KeyContext> action) {

		final Icon2 iconOn = IconFactory.create(iconDir.resolve(path1), ICON_SIZE, bar);
		final Icon2 iconOff = IconFactory.create(iconDir.resolve(path2), ICON_SIZE, bar);
		final ClickableWidget button = new ClickableWidget(
				iconOn, iconOff, Color.DARK_GRAY, new Messages(label),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);

		button.setAction(action);
		bar.addWidget(button);
	}

	private static void addBorder(OverlayPanel panel) {

		final Frame2 border = new Frame2();
		PaintUtils.applyPaints(border, Color.BLACK);
		panel.addWidget(border);
	}

	private static void addProjectionToggle(NavigationBar bar) {

		final ClickableWidget button = new ClickableWidget(ICON_SIZE, new Messages(strings[20]));
		bindToggle(
				button,
				IconFactory.create(iconDir.resolve(strings[3]), ICON_SIZE, bar),
				IconFactory.create(iconDir.resolve(strings[61]), ICON_SIZE, bar),
				() -> {
						return bar.getConfig().getProjection() == Projection.PERSPECTIVE;
					});
		button.setClickListener(event -> {
			final ComponentHost context = bar.getConfig();
			Projection mode = Projection.PERSPECTIVE;
			if (context.getProjection() == mode)
				mode = Projection.ORTHOGRAPHIC;
			context.setProjection(mode);
		});
		bar.addWidget(button);
	}

	private static void addAutoloadToggle(NavigationBar bar) {

		if (!Feature.ImportAutoload.isEnabled()) return;

		final Icon2 iconOn = IconFactory.create(iconDir.resolve(strings[36]), ICON_SIZE, bar);
		final ClickableWidget button = new ClickableWidget(
				iconOn, iconOn, Color.DARK_GRAY, new Messages(strings[58]),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		final ClashContext clash = AppState.getContext().getClash();
		if (clash != null) {
			final AnchorLink directory = clash.getProjectState().get(ContentEncoding.AutoloadFiles);
			final ComponentHost context = bar.getConfig();

			if (directory != null && directory.isAutoload()) {
				button.setContent(new Messages(strings[57]));
				final Icon2 iconOff = IconFactory.create(iconDir.resolve(strings[59]), ICON_SIZE, bar);
				if (context instanceof WalkView) {
					bindToggle(button, iconOff, iconOn, directory::isVisible3D);
					button.setClickListener(event -> {
						directory.setDrawMode(DrawMode.DRAWN_IN_3D, !directory.isDrawn(context), true);
					});
				}
				else if (context instanceof ScenePane) {
					bindToggle(button, iconOff, iconOn, directory::isVisibleMap);
					button.setClickListener(event -> {
						directory.setDrawMode(DrawMode.DRAWN_IN_MAP, !directory.isDrawn(context), true);
					});
				}
			}
		}
		bar.addWidget(button);
	}

	private static void addLiveToggle(NavigationBar bar) {

		final Icon2 iconOn = IconFactory.create(iconDir.resolve(strings[28]), ICON_SIZE, bar);
		final Icon2 iconOff = IconFactory.create(iconDir.resolve(strings[29]), ICON_SIZE, bar);
		final ClickableWidget button = new ClickableWidget(
				iconOn, iconOff, Color.DARK_GRAY, new Messages(strings[30]),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> AppContext4.getInstance()
				.setFlag(!AppContext4.getInstance().isWalkingMode(), true));
		bindToggle(button, iconOn, iconOff, () -> AppContext4.getInstance().isWalkingMode());

		bar.addWidget(button);
	}

	private static void addLocalizeButton(NavigationBar bar) {

		if (AppContext4.getInstance().isReady()
				|| AppState.getContext().getVisible(true).isEmpty()
				&& !AppContext4.getInstance().hasPending()) return;

		final Icon2 iconOn = IconFactory.create(iconDir.resolve(strings[55]), ICON_SIZE, bar);
		final ClickableWidget button = new ClickableWidget(
				iconOn, iconOn, Color.DARK_GRAY.brighter(), new Messages(strings[43]),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> {
			final ComponentHost context = bar.getConfig();
			context.setStationsShown(!context.isStationsShown(), true);
		});
		bindToggle(button, iconOn, IconFactory.create(iconDir.resolve(strings[39]), ICON_SIZE, bar), bar.getConfig()::isStationsShown);

		bar.addWidget(button);
	}

	private static void addViewModeButton(NavigationBar bar) {

		final AppContext4 app = AppContext4.getInstance();
		if (app == null) {
			Log.logger.error(strings[26]);
			return;
		}

		boolean hasMapImports = AppState.getContext().getLayers(true).stream().anyMatch(clash -> clash.getRoot() != null);

		final ClickableWidget button = new ClickableWidget(
				ICON_SIZE,
				hasMapImports ?
						new Messages(strings[21]) :
						new Messages(strings[27]));
		final Icon2 iconOn2D = IconFactory.create(iconDir.resolve(strings[63]), ICON_SIZE, bar);

		button.setClickListener(event -> app.setViewMode(!bar.getConfig().getViewMode(), Options2.VIEW3D));
		if (hasMapImports) {

			bindToggle(button, IconFactory.create(iconDir.resolve(strings[8]), ICON_SIZE, bar), iconOn2D, bar.getConfig()::getViewMode);
			bar.addWidget(button);
			return;
		}
		bindToggle(button, iconOn2D, iconOn2D, bar.getConfig()::getViewMode);

		bar.addWidget(button);
	}

	private static void addCloudButton(NavigationBar bar) {

		if (!(bar.getConfig() instanceof WalkView)) {
			Log.logger.error(strings[42]);
			return;
		}

		final WalkView context = (WalkView)bar.getConfig();
		final ClickableWidget button = new ClickableWidget(ICON_SIZE, new Messages(strings[31]));
		final Icon2 iconOn2D = IconFactory.create(iconDir.resolve(strings[15]), ICON_SIZE, bar);

		bindToggle(button, IconFactory.create(iconDir.resolve(strings[35]), ICON_SIZE, bar), iconOn2D, context::isWalking);
		button.setClickListener(event -> context.toggleWalk());

		bar.addWidget(button);
	}

	private static void addResetButton(NavigationBar bar) {

		if (!(bar.getConfig() instanceof WalkView)) {
			Log.logger.error(strings[0]);
			return;
		}

		final WalkView context = (WalkView)bar.getConfig();
		final Icon2 icon = IconFactory.create(iconDir.resolve(strings[19]), ICON_SIZE, bar);
		final ClickableWidget button = new ClickableWidget(
				icon,
				icon,
				Color.DARK_GRAY.brighter(),
				new Messages(strings[38]),
				EVT_TYPE_MOUSE_PRESSED,
				EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> context.snapToGround());

		bar.addWidget(button);
	}

	private static void bindToggle(
			@NotNull ClickableWidget button,
			@NotNull Paint iconUnbound,
			@NotNull Paint iconBound,
			@NotNull BooleanSupplier isToggled) {

		PaintUtils.setPrimaryPaint(button, IconFactory.bind(iconUnbound, iconBound, isToggled));
		PaintUtils.setSecondaryPaint(button, IconFactory.bind(iconBound, iconUnbound, isToggled));
	}

	private static void addMoveAroundButton(NavigationBar bar) {

		final NavigationBar submenu = NavigationBar.createWithActions(bar, ViewAction.MOVE_AROUND);
		bar.addWidget((Control) submenu);

		final Icon2 iconOn2D = IconFactory.create(iconDir.resolve(strings[51]), ICON_SIZE, bar);
		final Icon2 iconOn3D = IconFactory.create(iconDir.resolve(strings[60]), ICON_SIZE, bar);
		final ToggleButton button = new ToggleButton(
				iconOn2D, iconOn2D, iconOn3D, Color.DARK_GRAY.brighter(), new Messages(strings[10]),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> submenu.setVisible(!submenu.isVisible()));

		bar.addWidget((Control) button);
	}

	private static void addMoveLegacyButton(NavigationBar bar) {

		final NavigationBar submenu = NavigationBar.createWithActions(bar, ViewAction.MOVE_LEGACY);
		bar.addWidget((Control) submenu);

		final Icon2 iconOn2D = IconFactory.create(iconDir.resolve(strings[62]), ICON_SIZE, bar);
		final Icon2 iconOn3D = IconFactory.create(iconDir.resolve(strings[1]), ICON_SIZE, bar);
		final ToggleButton button = new ToggleButton(
				iconOn2D, iconOn2D, iconOn3D, Color.DARK_GRAY.brighter(), new Messages(strings[49]),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);

		button.setClickListener(event -> submenu.setVisible(!submenu.isVisible()));

		bar.addWidget((Control) button);
	}
}
