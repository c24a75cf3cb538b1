/*
 * Builds a translucent overlay of navigation buttons for a component host and decides where the
 * overlay sits. create makes the panel and passes each requested ControlMode to addButtons, which
 * calls one add method per mode. Each add method loads icons from iconDir, wraps them in a
 * ClickableWidget or ToggleButton, sets a click listener that calls into the host (read through
 * getConfig) or the application context, and adds the widget. The movement modes nest a hidden
 * copy of the panel that holds a button group from buildButtons, and a toggle button shows or
 * hides it. Tooltips and icon file names come from the static strings table, which the static
 * initializer fills once before any of this runs.
 */
package unnamed;

import static unnamed.ItemEventType.EVT_TYPE_MOUSE_PRESSED;
import static unnamed.ItemEventType.EVT_TYPE_MOUSE_RELEASED;

import annotations.NonNull;

import ui.ClickableWidget;
import ui.Control;
import ui.Frame2;
import ui.Icon2;
import ui.OverlayPanel;
import ui.PaintUtils;
import ui.ToggleButton;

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

/**
 * Translucent panel of navigation buttons.
 */
public class NavigationOverlay extends OverlayPanel {
	/**
	 * Edge length in pixels passed to every icon load and to the icon-only widgets built with the
	 * size constructor.
	 */
	private static final int ICON_SIZE = 30;
    /**
     * Directory that each icon name is resolved against. It is built from two entries of strings,
     * so it can only be set after the table is filled in the static block.
     */
    private static final Path iconDir;
    private static final Paint normalFill;
    private static final Paint dimFill;
    private static final Paint hoverFill;
    /**
     * Vertical placement factor used by getShape under CENTER alignment: 1 centers the panel and 0
     * pins it to the top. create sets it to 1; the copy constructor leaves it at 0.
     */
    private float fraction = 0;
    /**
     * Defaults to CENTER. The copy constructor does not copy it, so nested copies keep CENTER.
     */
    private Alignment alignment = Alignment.CENTER;
    /**
     * Table of tooltip texts, icon file names and log messages, read by fixed index throughout the
     * class.
     */
    private static final String[] strings;
    static {
    	// The table has 64 slots. The two decode calls together must not write past the end, or an
    	// ArrayIndexOutOfBoundsException aborts class initialization.
    	String[] tempStrings = new String[64];
    	int lastIndex = 0;
    	// The first call returns the next free slot, and the second call starts there, so the two
    	// batches land one after the other.
    	lastIndex = decodeStrings("", 30, 24, tempStrings, lastIndex);
    	decodeStrings("", 17, 56, tempStrings, lastIndex);
        strings = tempStrings;
        iconDir = Paths.get(strings[54], strings[9]);
        // All three fills use the same grey. Normal and hover are nearly opaque (alpha 250), with
        // hover a lighter grey, while dim drops to alpha 150.
        normalFill = new Color(160, 160, 160, 250);
        dimFill = new Color(160, 160, 160, 150);
        hoverFill = new Color(180, 180, 180, 250);
    }
    /**
     * Main constructor. It puts the normal, hover and dim fills into the primary, secondary and
     * tertiary paint slots.
     */
    NavigationOverlay(ComponentHost parent, Alignment alignment) {
        super(parent);
        primaryPaint = normalFill;
        secondaryPaint = hoverFill;
        tertiaryPaint = dimFill;
        this.alignment = alignment;
    }
    /**
     * Copy constructor used by copyWithMode. It attaches to the source's canvas and takes the
     * source's paints and content reference, but not its alignment or fraction.
     */
    NavigationOverlay(NavigationOverlay source) {
        super(source.canvas);
        primaryPaint = source.primaryPaint;
        secondaryPaint = source.secondaryPaint;
        tertiaryPaint = source.tertiaryPaint;
        content = source.content;
    }

    /**
     * Reports the panel as not opaque, so whatever lies beneath can show through the translucent
     * fills.
     */
    @Override
    protected boolean isOpaque() {
        return false;
    }

    /**
     * Subscribes to both press and release events, the same pair every button here is built with.
     */
    @Override
    protected int getEventMask() {
        return EVT_TYPE_MOUSE_PRESSED.or(EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }
    /**
     * Returns the largest width among the children, or 0 when there are none. getShape uses it as
     * the x offset.
     */
    private Integer getLayerIndex() {
        return CollectionUtils.maxOrDefault(children, Control::getWidth, 0);
    }

    /**
     * Example: CENTER with fraction 1, size.height 400 and panel height 100 gives y = 1 * 300 / 2
     * = 150. A copy with fraction 0 gets y = 0, and any other alignment keeps y = 5. x is the
     * widest child plus 1, and the corner arcs are 10.
     */
    @Override
    public RoundRectangle2D getShape(Dimension size) {
        int itemHeight = getHeight();
        int itemWidth = getWidth();
        int x = getLayerIndex() + 1;
        int y = 5;
        if (alignment == Alignment.CENTER) {
        	y = (int) (fraction * (size.height - itemHeight) / 2);
        }
        return new RoundRectangle2D.Double(x, y, itemWidth, itemHeight, 10, 10);
    }

    /**
     * Builds the nested group for a movement mode: a hidden copy of source holding the buttons
     * from buildButtons, whose actions use source's host. Callers add the copy to source and
     * toggle its visibility.
     */
    private static NavigationOverlay copyWithMode(NavigationOverlay source, ControlMode mode) {
        NavigationOverlay object = new NavigationOverlay(source);
        object.setVisible(false);
        for (ClickableWidget btn : buildButtons(source.getConfig(), mode)) {
            object.addWidget(btn);
        }
        return object;
    }
    
    /**
     * Returns the buttons for one mode. ZOOM gives 2, MOVE_LEGACY gives 6 (four directions, then
     * the ZOOM pair), MOVE_AROUND gives 8 view presets, and any other mode gives an empty list.
     */
    private static List<ClickableWidget> buildButtons(ComponentHost back, ControlMode mode) {
        List<ClickableWidget> buttons = new ArrayList<>();
        switch (mode) {
            case MOVE_LEGACY:
                buttons.add(createMoveButton(back, MoveDirection.MOVE_RIGHT, strings[8]));
                buttons.add(createMoveButton(back, MoveDirection.MOVE_LEFT, strings[58]));
                buttons.add(createMoveButton(back, MoveDirection.MOVE_UP, strings[48]));
                buttons.add(createMoveButton(back, MoveDirection.MOVE_DOWN, strings[51]));
                // falls through to the forward/backward buttons
            case ZOOM:
                buttons.add(createMoveButton(back, MoveDirection.MOVE_FORWARD, strings[26]));
                buttons.add(createMoveButton(back, MoveDirection.MOVE_BACKWARD, strings[15]));
                break;
            case MOVE_AROUND:
                buttons.add(createViewButton(back, PredefinedView.FRONT, strings[5]));
                buttons.add(createViewButton(back, PredefinedView.RIGHT, strings[35]));
                buttons.add(createViewButton(back, PredefinedView.BACK, strings[12]));
                buttons.add(createViewButton(back, PredefinedView.LEFT, strings[11]));
                buttons.add(createViewButton(back, PredefinedView.UP, strings[63]));
                buttons.add(createViewButton(back, PredefinedView.DOWN, strings[1]));
                buttons.add(createViewButton(back, PredefinedView.LEFT_45, strings[46]));
                buttons.add(createViewButton(back, PredefinedView.RIGHT_45, strings[36]));
                break;
            default:
                break;
        }
        return buttons;
    }

    /**
     * The tooltip is a fixed prefix plus the enum constant name, and the same icon serves both
     * states. A click asks the host to show that preset view.
     */
    private static ClickableWidget createViewButton(ComponentHost back, PredefinedView direction, String iconName) {
    	Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(iconName), ICON_SIZE, back);
        ClickableWidget btn = new ClickableWidget(ico, ico, Color.DARK_GRAY.brighter(), 
        	       new Messages(strings[44].concat(direction.name())), 
        	     		  EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
        btn.setClickListener((ev) -> back.showView(direction));
        return btn;
    }
    /**
     * Built like createViewButton, but a click hands the host to the direction, which applies its
     * move.
     */
    private static ClickableWidget createMoveButton(ComponentHost back, MoveDirection dir, String iconName) {
        Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(iconName), ICON_SIZE, back);
        ClickableWidget btn = new ClickableWidget(ico, ico, Color.DARK_GRAY.brighter(),
                                new Messages(strings[31].concat(dir.name())), EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
        btn.setClickListener((ev) -> dir.apply(back));
        return btn;
    }

    /**
     * Setting fraction to 1 centers the panel vertically under CENTER alignment. A null modes list
     * leaves the panel without buttons.
     */
    public static NavigationOverlay create(@NonNull ComponentHost back, List<ControlMode> modes, Alignment alignment) {
        NavigationOverlay panel = new NavigationOverlay(back, alignment);
        panel.fraction = 1;
        addButtons(panel, modes);
        return panel;
    }

    /**
     * Buttons appear in list order, and a repeated mode adds its buttons again. Modes not named in
     * the switch add nothing.
     */
    private static void addButtons(NavigationOverlay panel, List<ControlMode> modes) {
        if (modes == null||panel == null) {
            return;
        }
        for (ControlMode mode : modes) {
            switch (mode) {
                case ZOOM:
                    addZoomButtons(panel);
                    break;
                case MOVE_LEGACY:
                    addMoveLegacyButton(panel);
                    break;
                case MOVE_AROUND:
                    addMoveAroundButton(panel);
                    break;
                case HUMAN_HEIGHT:
                    addFlyWalkButton(panel);
                    break;
                case PROJECTION_CAMERA:
                    addProjectionButton(panel);
                    break;
                case SCREENSHOT:
                    addRecenterButton(panel);
                    break;
                case SWITCH_STATIONS:
                    addRotateButtons(panel);
                    break;
                case LOCALIZE_ON_2D:
                    addLocateButton(panel);
                    break;
                case SEPARATOR:
                    addMarker(panel);
                    break;
                case DISPLAY_AUTOLOAD:
                    addAutoloadButton(panel);
                    break;
                case DISPLAY_STATIONS:
                    addStationsButton(panel);
                    break;
                case DISPLAY_POINT_CLOUD:
                    add3DButton(panel);
                    break;
                case FLY_WALK:
                    addHumanHeightButton(panel);
                    break;
                case FOREIGN_STATIONS:
                    // The foreign stations toggle is added only when the context reports it is
                    // enabled.
                    if(AppContext5.isEnabled())
                    	addToggleStationsButton(panel);
                    break;
                case RESET_VIEW:
                    addSwitchButton(panel);
                    break;
            }
        }
    }

    /**
     * ZOOM adds its two buttons straight to the panel, not inside a nested copy.
     */
    private static void addZoomButtons(NavigationOverlay panel) {
        for (ClickableWidget btn : buildButtons(panel.getConfig(), ControlMode.ZOOM)) {
            panel.addWidget(btn);
        }
    }

    /**
     * Both listeners read the host at click time and do nothing while it is null.
     */
    private static void addRotateButtons(@NonNull NavigationOverlay panel) {
        addButton(panel, strings[42], strings[21], strings[43], (ev) -> {
            ComponentHost back = panel.getConfig();
            if (back != null) {
                back.rotateLeft();
            }
        });
        addButton(panel, strings[52], strings[45], strings[34], (ev) -> {
            ComponentHost back = panel.getConfig();
            if (back != null) {
                back.rotateRight();
            }
        });
    }

    /**
     * The reset goes through the application context singleton, using the panel's host at click
     * time.
     */
    private static void addRecenterButton(NavigationOverlay panel) {
        addButton(panel, strings[37], strings[60], strings[25], (ev) -> {
            AppContext3.getInstance().resetView(panel.getConfig());
        });
    }

    /**
     * Opens the host's document through the context. It does nothing when either the host or its
     * document is null.
     */
    private static void addLocateButton(NavigationOverlay panel) {
        addButton(panel, strings[6], strings[53], strings[13],(ev) -> {
            ComponentHost back = panel.getConfig();
            FileEntry f = back != null ? back.getDocument() : null;
            if (f != null) {
                AppContext3.getInstance().openDocument(f, true, true);
            }
        });
    }

    /**
     * Creates a centered, empty panel on the first call, so callers can keep adding buttons
     * through the returned panel.
     */
    public static NavigationOverlay addOrCreateButton(NavigationOverlay panel, ComponentHost back, String toolTip, String icoName, String secondIconName, 
    		Consumer<MouseEvent2> onClick) {
        if (panel == null) {
            panel = create(back, null, Alignment.CENTER);
        }
        addButton(panel, toolTip, icoName, secondIconName, onClick);
        return panel;
    }

    /**
     * Uses two icons for the two states, and a click asks the host to recenter its view.
     */
    private static void addSwitchButton(NavigationOverlay panel) {
    	Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[27]), ICON_SIZE, panel);
    	Icon2 ico2 = PaintUtils.loadFileImage(iconDir.resolve(strings[62]), ICON_SIZE, panel);
        ClickableWidget btn = new ClickableWidget(ico, ico2, Color.DARK_GRAY, new Messages(strings[47]),
        													EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
        btn.setClickListener((ev) -> panel.getConfig().recenterView());
        panel.addWidget(btn);
    }

    /**
     * Generic two-icon button. Both icon names resolve under iconDir, and the given consumer
     * becomes the click listener.
     */
    public static void addButton(NavigationOverlay panel, String toolTip, String icoName, String secondIconName, Consumer<MouseEvent2> onClick) {
    	Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(icoName), ICON_SIZE, panel);
    	Icon2 ico2 = PaintUtils.loadFileImage(iconDir.resolve(secondIconName), ICON_SIZE, panel);
        ClickableWidget btn =  new ClickableWidget(ico, ico2, Color.DARK_GRAY, new Messages(toolTip),
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
        btn.setClickListener(onClick);
        panel.addWidget(btn);
    }

    /**
     * Separator: an empty frame painted black and added between buttons.
     */
    private static void addMarker(OverlayPanel panel) {
        Frame2 body = new Frame2();
        PaintUtils.applyPaints(body, Color.BLACK);
        panel.addWidget(body);
    }

    /**
     * The icon follows the host's current projection through bindVisibility. Each click switches
     * between perspective and orthographic.
     */
    private static void addProjectionButton(NavigationOverlay panel) {
        ClickableWidget btn = new ClickableWidget(ICON_SIZE, new Messages(strings[19]));
        final Icon2 perspective = PaintUtils.loadFileImage(iconDir.resolve(strings[2]), ICON_SIZE, panel);
        final Icon2 orthogonal = PaintUtils.loadFileImage(iconDir.resolve(strings[49]), ICON_SIZE, panel);
        bindVisibility(btn, perspective, orthogonal, () -> {
            return panel.getConfig().getProjection() == Projection.PERSPECTIVE;
        });
        btn.setClickListener((ev) -> {
        	ComponentHost config = panel.getConfig();
        	if (config.getProjection() == Projection.PERSPECTIVE) {
        		config.setProjection(Projection.ORTHOGRAPHIC);
        	}else{
        		config.setProjection(Projection.PERSPECTIVE);
        	}
        });
        panel.addWidget(btn);
    }
    
	/**
	 * Built only when the autoload feature is on. Without a document, or without an enabled
	 * autoload node, the button is added with its default tooltip and no click listener.
	 */
	private static void addAutoloadButton(NavigationOverlay panel) {
		if (!Feature.ImportAutoload.isEnabled())
			return;
		Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[17]), ICON_SIZE, panel);
		ClickableWidget btn = new ClickableWidget(ico, ico,Color.DARK_GRAY, new Messages(strings[33]), EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		Document5 doc = AppContext5.getProject().getDocument();
		if (doc != null) {
			// The listener depends on the host type: SidePanel toggles the 3D flag and ScenePane
			// toggles the map flag. Any other host leaves the button without a listener.
			Document3 autoload = doc.getContentTree().find(ChangeOrigin.AutoloadFiles);
			ComponentHost c = panel.getConfig();
			if (autoload != null && autoload.isAutoloadEnabled()) {
				btn.setContent(new Messages(strings[55]));
				Icon2 ico2 = PaintUtils.loadFileImage(iconDir.resolve(strings[16]), ICON_SIZE, panel);
				if (c instanceof SidePanel) {
					bindVisibility(btn, ico2, ico, autoload::isDrawn3D);
					// Negates the node's current drawn state for this host, so each click flips
					// it.
					btn.setClickListener((ev) -> autoload.setFlag(DisplayFlag.DRAWN_IN_3D, !autoload.isDrawnIn(c), true));
				} else if (c instanceof ScenePane) {
					bindVisibility(btn, ico2, ico, autoload::isDrawnMap);
					btn.setClickListener((ev) -> autoload.setFlag(DisplayFlag.DRAWN_IN_MAP, !autoload.isDrawnIn(c), true));
				}
			}
		}
		panel.addWidget(btn);
	}

	private static void addToggleStationsButton(NavigationOverlay panel) {
		Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[50]), ICON_SIZE, panel);
		Icon2 ico2 = PaintUtils.loadFileImage(iconDir.resolve(strings[57]), ICON_SIZE, panel);
		ClickableWidget btn = new ClickableWidget(ico, ico2, Color.DARK_GRAY, new Messages(strings[10]), 
				EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		// Flips the global stations flag held by the context, and the icon follows the same flag.
		btn.setClickListener((ev) -> AppContext3.getInstance().setStationsOn(!AppContext3.getInstance().isStationsOn(), true));
		bindVisibility(btn, ico, ico2, () -> {return AppContext3.getInstance().isStationsOn();});
	    panel.addWidget(btn);
	}

	private static void addStationsButton(NavigationOverlay panel) {
		// Skipped while the context is busy, or when neither the project nor the context has any
		// layers.
		if(AppContext3.getInstance().isBusy()
				|| (AppContext5.getProject().listLayers(true).isEmpty() 
						&& !AppContext3.getInstance().hasLayers()))
			return;
		Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[24]), ICON_SIZE, panel);
		ClickableWidget btn = new ClickableWidget(ico, ico, Color.DARK_GRAY.brighter(), 
					new Messages(strings[30]), EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		btn.setClickListener((ev -> {
			ComponentHost config = panel.getConfig();
			config.setStationsShown(!config.isStationsShown(), true);
		}));
		Icon2 second = PaintUtils.loadFileImage(iconDir.resolve(strings[56]), ICON_SIZE, panel);
		// The method reference captures the host present at this moment. The click listener, by
		// contrast, reads the host again on each click.
		bindVisibility(btn, ico, second, panel.getConfig()::isStationsShown);
		panel.addWidget(btn);
	}

	/**
	 * Logs an error and adds nothing when the context instance is null.
	 */
	private static void add3DButton(NavigationOverlay panel) {
		AppContext3 context = AppContext3.getInstance();
		if (context != null) {
			// True when any project entry has a file, despite the variable's name. This value
			// chooses the tooltip and whether a second icon is used.
			boolean isProjectEmpty = AppContext5.getProject().listFiles(true).stream()
					.anyMatch(e -> e.getFile() != null);
			Messages loc = isProjectEmpty 
					? new Messages(strings[0]) 
					: new Messages(strings[20]);
			ClickableWidget btn = new ClickableWidget(ICON_SIZE, loc);
			Icon2 def = PaintUtils.loadFileImage(iconDir.resolve(strings[28]), ICON_SIZE, panel);
			// Asks the context to set 3D mode to the opposite of the host's current state.
			btn.setClickListener((ev) -> context.setMode(!panel.getConfig().is3D(), Context3D.VIEW3D));
			if (isProjectEmpty) {
				final Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[29]), ICON_SIZE, panel);
				bindVisibility(btn, ico, def, panel.getConfig()::is3D);
			}else{
				// no entry has a file: both states show the default icon.
				bindVisibility(btn, def, def, panel.getConfig()::is3D);
			}
			panel.addWidget(btn);
		}else{
			Log.logger.error(strings[41]);
		}
	}

	/**
	 * Only built for SidePanel hosts; for any other host it logs an error and adds nothing. The
	 * icon follows the walking state, and a click resets walk mode.
	 */
	private static void addHumanHeightButton(NavigationOverlay panel) {
		ComponentHost back = panel.getConfig();
		if (back instanceof SidePanel) {
			SidePanel editor = (SidePanel) back;
			ClickableWidget btn = new ClickableWidget(ICON_SIZE, new Messages(strings[39]));
			Icon2 def = PaintUtils.loadFileImage(iconDir.resolve(strings[3]), ICON_SIZE, panel);
			final Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[4]), ICON_SIZE, panel);
			bindVisibility(btn, ico, def, editor::isWalking);
			btn.setClickListener((ev) -> editor.resetWalkMode());
			panel.addWidget(btn);
		}else{
			Log.logger.error(strings[7]);
		}
	}

	/**
	 * Only built for SidePanel hosts; otherwise it logs an error. A click snaps the view to the
	 * floor, and with a single icon there is no state binding.
	 */
	private static void addFlyWalkButton(NavigationOverlay panel) {
		ComponentHost back = panel.getConfig();
		if (back instanceof SidePanel) {
			SidePanel editor = (SidePanel) back;
			Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[18]), ICON_SIZE, panel);
			ClickableWidget btn = new ClickableWidget(ico, ico, Color.DARK_GRAY.brighter(), 
					 new Messages(strings[61]), EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
			btn.setClickListener((ev) -> editor.snapToFloor());
				panel.addWidget(btn);
		}else{
			Log.logger.error(strings[23]);
		}
	}

	/**
	 * The primary paint gets the pair in the given order and the secondary paint gets it reversed,
	 * both keyed on the same supplier. The supplier is passed on here, not called.
	 */
	private static void bindVisibility(@NonNull ClickableWidget btn, @NonNull Paint onDark, @NonNull Paint onLight, @NonNull BooleanSupplier togglePaintSource) {
		PaintUtils.setPrimaryPaint(btn, PaintUtils.createConditionalPaint(onDark, onLight, togglePaintSource));
		PaintUtils.setSecondaryPaint(btn, PaintUtils.createConditionalPaint(onLight, onDark, togglePaintSource));
	}
	
	/**
	 * The hidden copy is added to the panel before the toggle button that shows and hides it. Each
	 * click flips the copy's current visibility.
	 */
	private static void addMoveAroundButton(NavigationOverlay panel) {
	    NavigationOverlay inner = copyWithMode(panel, ControlMode.MOVE_AROUND);
		panel.addWidget((Control) inner);
		Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[59]), ICON_SIZE, panel);
		Icon2 ico2 = PaintUtils.loadFileImage(iconDir.resolve(strings[22]), ICON_SIZE, panel);
		ToggleButton btn = new ToggleButton(ico, ico, ico2, Color.DARK_GRAY.brighter(), 
						   new Messages(strings[40]), EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		btn.setClickListener((ev) -> inner.setVisible(!inner.isVisible()));
	    panel.addWidget((Control) btn);
	}
	/**
	 * Follows the same pattern as addMoveAroundButton, but with the MOVE_LEGACY group.
	 */
	private static void addMoveLegacyButton(NavigationOverlay panel) {
	    NavigationOverlay inner = copyWithMode(panel, ControlMode.MOVE_LEGACY);
		panel.addWidget((Control) inner);
		Icon2 ico = PaintUtils.loadFileImage(iconDir.resolve(strings[14]), ICON_SIZE, panel);
		Icon2 ico2 = PaintUtils.loadFileImage(iconDir.resolve(strings[38]), ICON_SIZE, panel);
		ToggleButton btn = new ToggleButton(ico, ico, ico2, Color.DARK_GRAY.brighter(), 
						   new Messages(strings[32]), EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED);
		btn.setClickListener((ev) -> inner.setVisible(!inner.isVisible()));
	    panel.addWidget((Control) btn);
	}

    /* Decodes the length-prefixed entries of blob into target from index on; returns the next free index. */
    private static int decodeStrings(String blob, int firstLength, int key, String[] target, int index) {
        // Only the first entry's length is passed in. Each later length is the char that directly
        // follows the previous entry.
        int length = firstLength;
        int pos = 0;
        while (true) {
            final char[] res = blob.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                char currKey;
                // The per-position mask cycles through seven constants by index modulo 7, and each
                // is combined with key before the XOR.
                switch (i % 7) {
                    case 0:
                        currKey = 46;
                        break;
                    case 1:
                        currKey = 38;
                        break;
                    case 2:
                        currKey = 24;
                        break;
                    case 3:
                        currKey = 54;
                        break;
                    case 4:
                        currKey = 63;
                        break;
                    case 5:
                        currKey = 115;
                        break;
                    default:
                        currKey = 100;
                        break;
                }
                // XOR is its own inverse, so applying the same combined mask to a char restores
                // it.
                res[i] = (char) (res[i] ^ (key ^ currKey));
                i++;
            } while (i < res.length);
            // intern makes equal texts share one String instance across both batches.
            target[index++] = new String(res).intern();
            pos += length;
            // Stops once the previous entry reaches the end of blob. The returned index is where
            // the next call continues filling the target.
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }
}
