/*
 * Builds a translucent, rounded overlay bar of icon buttons that drive a ComponentHost's camera,
 * projection and display toggles. The static create factory builds the panel, then addButtons
 * walks a list of ControlType values and hands each one to a helper. Each helper loads icons from
 * iconDir, wraps them in a ClickableWidget or ToggleButton with a click listener, and adds it to
 * the panel. Two-state buttons get their paints from bindVisibility, so the icon follows live
 * state through a predicate. Icon names and tooltip texts come from the static strings table,
 * which the static initializer fills before iconDir is built.
 */
package unnamed;

import annotations2.NonNull;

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

public class NavigationPanel extends OverlayPanel
{
   /**
    * Scales the vertical offset that getShape computes for CENTER alignment. It starts at 0, and
    * create sets it to 1.0.
    */
   private float fraction = 0;

   /**
    * Icon size passed to every icon load and to the size-only ClickableWidget constructor. The
    * direction and move buttons pass the literal 30, which is the same value.
    */
   private static final int BUTTON_SIZE = 30;

   /**
    * Every asset name is resolved against this directory. It is assigned at the end of the static
    * initializer from two entries of strings, so it exists only after that table is filled.
    */
   private static final Path iconDir;

   /**
    * Only CENTER makes getShape compute a vertical offset; any other value keeps the fixed offset
    * of 5.
    */
   private Alignment2 alignment = Alignment2.CENTER;

   /**
    * The three fills share one grey and differ only in alpha and lightness; the constructor maps
    * active, hover and idle to the primary, secondary and tertiary slots.
    */
   private static final Paint FILL_ACTIVE = new Color(160,160,160,250);

   private static final Paint FILL_IDLE = new Color(160,160,160,150);

   private static final Paint FILL_HOVER = new Color(180,180,180,250);

   /**
    * Sets the panel's own paints and alignment; fraction stays 0 until create raises it.
    */
   NavigationPanel(ComponentHost host, Alignment2 alignment)
   {
      super(host);

      primaryPaint = FILL_ACTIVE;
      secondaryPaint = FILL_HOVER;
      tertiaryPaint = FILL_IDLE;

      this.alignment = alignment;
   }

   /**
    * Shares the source panel's canvas, paints and content, but keeps the default CENTER alignment
    * and a fraction of 0. For such a copy, getShape therefore computes a vertical offset of 0.
    * withButtons uses this to make its popups.
    */
   NavigationPanel(NavigationPanel other)
   {
      super(other.canvas);

      primaryPaint = other.primaryPaint;
      secondaryPaint = other.secondaryPaint;
      tertiaryPaint = other.tertiaryPaint;

      content = other.content;
   }

   /**
    * Returns false, so the panel reports itself as non-opaque; its fills all carry an alpha below
    * 255.
    */
   @Override
   protected boolean isOpaque()
   {
      return false;
   }

   /**
    * Subscribes to the same press and release pair that every button in this class is constructed
    * with.
    */
   @Override
   protected int getEventMask()
   {
      return ItemEventType.EVT_TYPE_MOUSE_PRESSED.or(ItemEventType.EVT_TYPE_MOUSE_RELEASED);
   }

   @Override
   public int getHeight()
   {
      return super.getHeight();
   }

   /**
    * Takes the widest child's width, or 0 when there are no children. The boxed result is unboxed
    * by getShape.
    */
   private Integer getInset()
   {
      int result = CollectionUtils.maxOrDefault(children, Control::getWidth, 0);

      return result;
   }

   /**
    * The x position is the inset plus one, and width and height are the panel's own, with corner
    * arcs of 10. Example with CENTER alignment and fraction 1: if dim.height is 600 and the panel
    * is 200 tall, y = (int)(400 / 2f) = 200. With fraction 0, y is 0. A panel taller than dim
    * gives a negative y.
    */
   @Override
   public RoundRectangle2D getShape(Dimension dim)
   {
      int d = getInset() + 1;

      final int height = getHeight();

      final int f = getWidth();

      int h = 5;

      if (Alignment2.CENTER == alignment)
      {
         // The division is done in float and truncated only at the cast, so odd differences round
         // toward zero.
         h = (int) (fraction * (dim.height - height) / 2f);
      }

      return new RoundRectangle2D.Double(
            d,
            h,
            f,
            height,
            10,
            10
            );
   }

   /**
    * Makes a hidden copy of the panel and fills it with the button set for the given type, using
    * the original panel's host. Callers add the copy to the panel as a popup and toggle its
    * visibility.
    */
   private static NavigationPanel withButtons(NavigationPanel panel, ControlType type)
   {
      NavigationPanel result = new NavigationPanel(panel);

      result.setVisible(false);

      List<ClickableWidget> buttons = createButtons(panel.getConfig(), type);

      for (ClickableWidget button : buttons)
      {
         result.addWidget(button);
      }

      return result;
   }

   /**
    * MOVE_AROUND yields eight view buttons. MOVE_LEGACY yields six move buttons, because it falls
    * through into the two ZOOM buttons. ZOOM yields two, and any other type yields an empty list.
    */
   private static List<ClickableWidget> createButtons(ComponentHost host, ControlType type)
   {
      final List<ClickableWidget> result = new ArrayList<>();

      switch (type)
      {
         case MOVE_AROUND:

            result.add(createDirectionButton(host, PredefinedView.FRONT          , strings[34]));
            result.add(createDirectionButton(host, PredefinedView.RIGHT          , strings[39]));
            result.add(createDirectionButton(host, PredefinedView.BACK           , strings[46]));
            result.add(createDirectionButton(host, PredefinedView.LEFT           , strings[30]));
            result.add(createDirectionButton(host, PredefinedView.UP             , strings[28]));
            result.add(createDirectionButton(host, PredefinedView.DOWN           , strings[19]));
            result.add(createDirectionButton(host, PredefinedView.LEFT_45        , strings[33]));
            result.add(createDirectionButton(host, PredefinedView.RIGHT_45       , strings[51]));

            break;

         case MOVE_LEGACY:

            result.add(createMoveButton(host, MoveDirection.MOVE_RIGHT    , strings[6]));
            result.add(createMoveButton(host, MoveDirection.MOVE_LEFT     , strings[8]));
            result.add(createMoveButton(host, MoveDirection.MOVE_UP       , strings[13]));
            result.add(createMoveButton(host, MoveDirection.MOVE_DOWN     , strings[17]));

            // the legacy set also gets the forward and backward buttons
         case ZOOM:

            result.add(createMoveButton(host, MoveDirection.MOVE_FORWARD   , strings[63]));
            result.add(createMoveButton(host, MoveDirection.MOVE_BACKWARD  , strings[4]));

            break;

         default:

            break;
      }

      return result;
   }

   /**
    * The same icon serves both states. The tooltip is a fixed prefix from strings followed by the
    * enum constant's name. The click shows that predefined view on the host captured here.
    */
   private static ClickableWidget createDirectionButton(ComponentHost host, final PredefinedView direction, String asset)
   {
      Icon2 icon = PaintUtils.loadFileImage(
            iconDir.resolve(asset),
            30,
            host
            );

      ClickableWidget result = new ClickableWidget(
            icon,
            icon,
            Color.DARK_GRAY.brighter(),
            new Messages(strings[21].concat(direction.name())),
            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      result.setClickListener(e -> host.showView(direction));

      return result;
   }

   /**
    * This mirrors createDirectionButton, but with a different tooltip prefix. A click applies the
    * captured move direction to the host.
    */
   private static ClickableWidget createMoveButton(ComponentHost host, MoveDirection direction, String asset)
   {
      Icon2 icon = PaintUtils.loadFileImage(
            iconDir.resolve(asset),
            30,
            host
            );

      ClickableWidget result = new ClickableWidget(
            icon,
            icon,
            Color.DARK_GRAY.brighter(),
            new Messages(strings[56].concat(direction.name())),
            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      result.setClickListener(e -> direction.apply(host));

      return result;
   }

   /**
    * Setting fraction to 1.0 lets getShape use the full space left over when centering. A null
    * types list leaves the panel empty, because addButtons returns early.
    */
   public static NavigationPanel create(final @NonNull ComponentHost host, List<ControlType> types, Alignment2 alignment)
   {
      NavigationPanel result = new NavigationPanel(host, alignment);

      result.fraction = 1.0f;

      addButtons(result, types);

      return result;
   }

   /**
    * Widgets are added in list order, and a type listed twice adds its button twice. Some helpers
    * add nothing: foreign stations when the EventBus flag is off, autoload when its feature is
    * off, stations when restricted or absent, and the walk and floor buttons when the host is not
    * a FlyWalkView.
    */
   private static void addButtons(NavigationPanel panel, List<ControlType> types)
   {
      if ((panel == null) || (types == null))
      {
         return;
      }

      for (ControlType type : types)
      {
         switch (type)
         {
            case RESET_VIEW:

               addSearchButton(panel);

               break;

            case PROJECTION_CAMERA:

               addProjectionButton(panel);

               break;

            case HUMAN_HEIGHT:

               addProjectionCameraButton(panel);

               break;

            case MOVE_AROUND:

               addMoveAroundButton(panel);

               break;

            case MOVE_LEGACY:

               addMoveLegacyButton(panel);

               break;

            case FLY_WALK:

               addCameraButton(panel);

               break;

            case FOREIGN_STATIONS:

               // The EventBus flag is read once here, at build time; later changes to it don't add
               // or remove the button.
               if (EventBus.isForeignStationsEnabled())
               {
                  addVisibilityButton(panel);
               }

               break;

            case DISPLAY_STATIONS:

               addStationsButton(panel);

               break;

            case DISPLAY_AUTOLOAD:

               addAutoloadButton(panel);

               break;

            case SEPARATOR:

               addSeparator(panel);

               break;

            case ZOOM:

               addZoomButtons(panel);

               break;

            case LOCALIZE_ON_2D:

               addLayerButton(panel);

               break;

            case SCREENSHOT:

               addHomeButton(panel);

               break;

            case SWITCH_STATIONS:

               addRotateButtons(panel);

               break;

            case DISPLAY_POINT_CLOUD:

               addViewButton(panel);

               break;

            default:

               break;
         }
      }
   }

   /**
    * Unlike the move sets, the forward and backward buttons go straight onto the panel rather than
    * into a hidden popup.
    */
   private static void addZoomButtons(NavigationPanel panel)
   {
      List<ClickableWidget> buttons = createButtons(panel.getConfig(), ControlType.ZOOM);

      for (ClickableWidget b : buttons)
      {
         panel.addWidget(b);
      }
   }

   /**
    * Both listeners fetch the host at click time and do nothing if it has become null.
    */
   private static void addRotateButtons(final @NonNull NavigationPanel panel)
   {
      addButton(
            panel,
            strings[14],
            strings[25],
            strings[35],
            e -> {
               ComponentHost host = panel.getConfig();

               if (host != null)
               {
                  host.rotateLeft();
               }
            }
            );

      addButton(
            panel,
            strings[37],
            strings[54],
            strings[0],
            e -> {
               ComponentHost host = panel.getConfig();

               if (host != null)
               {
                  host.rotateRight();
               }
            }
            );
   }

   /**
    * Calls AppContext3 to reset the view, passing whatever host the panel has at click time.
    */
   private static void addHomeButton(NavigationPanel panel)
   {
      addButton(
            panel,
            strings[59],
            strings[3],
            strings[5],
            e -> AppContext3.getInstance().resetView(panel.getConfig())
            );
   }

   /**
    * Calls localize only when both the host and its locator are present; otherwise the click does
    * nothing.
    */
   private static void addLayerButton(NavigationPanel panel)
   {
      addButton(
            panel,
            strings[22],
            strings[52],
            strings[12],
            e -> {
               final ComponentHost host = panel.getConfig();

               final FileEntry sm = (host != null) ? host.getLocator() : null;

               if (sm != null)
               {
                  AppContext3.getInstance().localize(sm, true, true);
               }
            }
            );
   }

   /**
    * When panel is null, it creates a new centered panel for host with no preset buttons;
    * otherwise host is not used. The panel is returned so that calls can be chained.
    */
   public static NavigationPanel withButton(NavigationPanel panel, ComponentHost host, String tooltip, String asset1, String asset2, Consumer<MouseEvent2> f)
   {
      if (panel == null)
      {
         panel = create(host, null, Alignment2.CENTER);
      }

      addButton(

            panel,

            tooltip,
            asset1,
            asset2,
            f
            );

      return panel;
   }

   /**
    * Uses two distinct icons for the two states. The click calls openSearch on the current host
    * without a null check.
    */
   private static void addSearchButton(NavigationPanel panel)
   {
      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[38]), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[61]), BUTTON_SIZE, panel);

      ClickableWidget button = new ClickableWidget(

            icon1,
            icon2,
            Color.DARK_GRAY,

            new Messages(strings[43]),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      button.setClickListener(e -> {
         panel.getConfig().openSearch();
      });

      panel.addWidget(button);
   }

   /**
    * Generic single-button helper behind the rotate, home and layer buttons and behind withButton.
    * The two assets supply the widget's two icon slots.
    */
   public static void addButton(NavigationPanel panel, final String tooltip
         , final String asset1, final String asset2, final Consumer<MouseEvent2> eh)
   {
      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(asset1), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(asset2), BUTTON_SIZE, panel);

      ClickableWidget button = new ClickableWidget(

            icon1,
            icon2,
            Color.DARK_GRAY,

             new Messages(tooltip),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      button.setClickListener(eh);

      panel.addWidget(button);
   }

   /**
    * Adds a plain Frame2 filled black. It accepts any OverlayPanel, not just a NavigationPanel.
    */
   private static void addSeparator(OverlayPanel parent)
   {
      Frame2 result = new Frame2();

      PaintUtils.applyPaints(result, Color.BLACK);

      parent.addWidget(result);
   }

   /**
    * The icon tracks whether the host is in PERSPECTIVE. A click switches PERSPECTIVE to
    * ORTHOGRAPHIC, and switches any other projection to PERSPECTIVE.
    */
   private static void addProjectionButton(NavigationPanel panel)
   {
      ClickableWidget result = new ClickableWidget(BUTTON_SIZE, new Messages(strings[47]));

      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[27]), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[53]), BUTTON_SIZE, panel);

      bindVisibility(
            result,
            icon1, icon2,
            () -> (panel.getConfig().getProjection() == Projection.PERSPECTIVE)
            );

      result.setClickListener(e -> {

         ComponentHost host = panel.getConfig();

         if (host.getProjection() == Projection.PERSPECTIVE)
         {

            host.setProjection(Projection.ORTHOGRAPHIC);
         }
         else
         {

            host.setProjection(Projection.PERSPECTIVE);

         }
      });

      panel.addWidget(result);
   }

   /**
    * Once the feature is enabled, a button is always added. It gets a second icon, a new tooltip
    * and a toggle listener only when there is a current controller whose autoload content exists
    * and is loaded, and the host is a FlyWalkView or a ScenePane. Otherwise this method sets no
    * listener on it.
    */
   private static void addAutoloadButton(NavigationPanel panel)
   {
      if (!Feature.ImportAutoload.isEnabled())
      {
         return;
      }

      Icon2 icon = PaintUtils.loadFileImage(iconDir.resolve(strings[23]), BUTTON_SIZE, panel);

      ClickableWidget button = new ClickableWidget(

            icon,
            icon,
            Color.DARK_GRAY,

            new Messages(strings[1]),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      ActionCommand controller = EventBus.getInstance().getCurrent();

      if (controller != null)
      {
         AudioContent audio = controller.getContentStore().findContent(ChangeOrigin.AutoloadFiles);

         ComponentHost host = panel.getConfig();

         if ((audio != null) && audio.isLoaded())
         {
            button.setContent(new Messages(strings[49]));

            Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[31]), BUTTON_SIZE, panel);

            // FlyWalkView is tested first, so it wins for a host that matches both types. The
            // click flips the state using isDrawnIn(host), while the icon follows isDrawnIn3D or
            // isDrawnInMap.
            if (host instanceof FlyWalkView)
            {
               bindVisibility(
                     button,
                     icon2, icon,
                     audio::isDrawnIn3D
                     );

               button.setClickListener(e -> {

                  final boolean f = !audio.isDrawnIn(host);

                  audio.setDisplay(DisplayMode.DRAWN_IN_3D, f, true);
               });
            }
            else if (host instanceof ScenePane)
            {
               bindVisibility(
                     button,
                     icon2, icon,
                     audio::isDrawnInMap
                     );

               button.setClickListener(e -> {

                  final boolean f = !audio.isDrawnIn(host);

                  audio.setDisplay(DisplayMode.DRAWN_IN_MAP, f, true);
               });
            }
         }
      }
      panel.addWidget(button);
   }

   /**
    * Flips the application-wide foreign-stations flag through AppContext3, and the icon follows
    * the same flag.
    */
   private static void addVisibilityButton(NavigationPanel panel)
   {
      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[10]), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[57]), BUTTON_SIZE, panel);

      ClickableWidget button = new ClickableWidget(

            icon1,
            icon2,
            Color.DARK_GRAY,

            new Messages(strings[11]),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      button.setClickListener(e -> {

         AppContext3.getInstance().setForeignStationsShown(!AppContext3.getInstance().isForeignStationsShown(), true);
      });

      bindVisibility(
            button,
            icon1, icon2,
            () -> AppContext3.getInstance().isForeignStationsShown()
            );

      panel.addWidget(button);
   }

   /**
    * Skipped when AppContext3 is restricted, or when EventBus reports no stations and AppContext3
    * has none either. The listener looks up the host at click time. The method reference below
    * calls getConfig immediately, so the icon tracks the host present at build time, and a null
    * host throws here.
    */
   private static void addStationsButton(NavigationPanel panel)
   {
      if (AppContext3.getInstance().isRestricted())
      {
         return;
      }

      final boolean add = !EventBus.getInstance().getStations(true).isEmpty();

      if (!add && !AppContext3.getInstance().hasStations())
      {
         return;
      }

      {
         Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[36]), BUTTON_SIZE, panel);

         ClickableWidget button = new ClickableWidget(

               icon1,
               icon1,
               Color.DARK_GRAY.brighter(),

               new Messages(strings[29]),

               ItemEventType.EVT_TYPE_MOUSE_PRESSED,
               ItemEventType.EVT_TYPE_MOUSE_RELEASED
               );

         button.setClickListener(e -> {

            ComponentHost host = panel.getConfig();

            host.setStationsShown(!host.isStationsShown(), true);
         });

         Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[41]), BUTTON_SIZE, panel);

         bindVisibility(
               button,
               icon1, icon2,
               panel.getConfig()::isStationsShown
               );

         panel.addWidget(button);
      }
   }

   /**
    * Logs and adds nothing when AppContext3 has no instance. If any command has a point cloud, the
    * tooltip and the two icons differ; otherwise both paints use icon2, so the icon never changes.
    * The click always targets ViewMode2.VIEW3D.
    */
   private static void addViewButton(NavigationPanel panel)
   {
      AppContext3 main = AppContext3.getInstance();

      if (main == null)
      {
         Log.logger.error(strings[60]);

         return;
      }

      final List<ActionCommand> commands = EventBus.getInstance().getCommands(true);

      final boolean add = commands.stream().anyMatch(e -> e.getPointCloud() != null);

      Messages tooltip = null;

      if (add)
      {
         tooltip = new Messages(strings[62]);
      }
      else
      {
         tooltip = new Messages(strings[18]);
      }

      ClickableWidget button = new ClickableWidget(BUTTON_SIZE, tooltip);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[40]), BUTTON_SIZE, panel);

      button.setClickListener(e -> {

         main.setPointCloudShown(!panel.getConfig().isPointCloudShown(), ViewMode2.VIEW3D);
      });

      if (add)
      {
         Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[20]), BUTTON_SIZE, panel);

         bindVisibility(button, icon1, icon2, panel.getConfig()::isPointCloudShown);

         panel.addWidget(button);
      }
      else
      {
         bindVisibility(button, icon2, icon2, panel.getConfig()::isPointCloudShown);

         panel.addWidget(button);
      }
   }

   /**
    * Requires a FlyWalkView host; otherwise it logs an error and adds nothing. The click toggles
    * walking, and the icon tracks view::isWalking.
    */
   private static void addCameraButton(NavigationPanel panel)
   {
      ComponentHost host = panel.getConfig();

      if (! (host instanceof FlyWalkView))
      {
         Log.logger.error(strings[44]);

         return;
      }

      FlyWalkView view = (FlyWalkView)host;

      ClickableWidget result = new ClickableWidget(BUTTON_SIZE, new Messages(strings[15]));

      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[16]), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[24]), BUTTON_SIZE, panel);

      bindVisibility(
            result,
            icon2, icon1,
            view::isWalking
            );

      result.setClickListener(e -> view.toggleWalk());

      panel.addWidget(result);
   }

   /**
    * Requires a FlyWalkView host; otherwise it logs an error and adds nothing. The single-icon
    * button aligns the view to the floor.
    */
   private static void addProjectionCameraButton(NavigationPanel panel)
   {
      ComponentHost host = panel.getConfig();

      if (! (host instanceof FlyWalkView))
      {
         Log.logger.error(strings[42]);

         return;
      }

      FlyWalkView view = (FlyWalkView)host;

      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[2]), BUTTON_SIZE, panel);

      ClickableWidget result = new ClickableWidget(

            icon1,
            icon1,
            Color.DARK_GRAY.brighter(),

            new Messages(strings[26]),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      result.setClickListener(e -> view.alignToFloor());

      panel.addWidget(result);
   }

   /**
    * Stores the predicate rather than evaluating it, so the paints follow later state changes. The
    * secondary slot gets the same pair in reverse order, so the two slots always show opposite
    * icons.
    */
   private static void bindVisibility(
         @NonNull ClickableWidget button,
         @NonNull Paint paint1,
         @NonNull Paint paint2,
         @NonNull BooleanSupplier predicate)
   {
      PaintUtils.setPrimaryPaint(
            button,
            PaintUtils.createConditionalPaint(paint1, paint2, predicate)
            );

      PaintUtils.setSecondaryPaint(
            button,
            PaintUtils.createConditionalPaint(paint2, paint1, predicate)
            );
   }

   /**
    * Adds the hidden MOVE_AROUND popup before its toggle button, so the popup precedes the button
    * among the panel's widgets.
    */
   private static void addMoveAroundButton(NavigationPanel panel)
   {
      NavigationPanel popup = NavigationPanel.withButtons(panel, ControlType.MOVE_AROUND);

      panel.addWidget((Control) popup);

      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[48]), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[55]), BUTTON_SIZE, panel);

      ToggleButton button = new ToggleButton(

            icon1,
            icon1,
            icon2,
            Color.DARK_GRAY.brighter(),

            new Messages(strings[7]),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      button.setClickListener(e -> {
         // Flips the popup from its current visibility, so successive clicks alternate between
         // shown and hidden.
         popup.setVisible(! popup.isVisible());
      });

      panel.addWidget((Control) button);
   }

   /**
    * Same pattern as addMoveAroundButton, but the popup holds the six-button MOVE_LEGACY set.
    */
   private static void addMoveLegacyButton(NavigationPanel panel)
   {
      NavigationPanel popup = NavigationPanel.withButtons(panel, ControlType.MOVE_LEGACY);

      panel.addWidget((Control) popup);

      Icon2 icon1 = PaintUtils.loadFileImage(iconDir.resolve(strings[50]), BUTTON_SIZE, panel);

      Icon2 icon2 = PaintUtils.loadFileImage(iconDir.resolve(strings[58]), BUTTON_SIZE, panel);

      ToggleButton button = new ToggleButton(

            icon1,
            icon1,
            icon2,
            Color.DARK_GRAY.brighter(),

            new Messages(strings[9]),

            ItemEventType.EVT_TYPE_MOUSE_PRESSED,
            ItemEventType.EVT_TYPE_MOUSE_RELEASED
            );

      button.setClickListener(e -> {
         popup.setVisible(! popup.isVisible());
      });

      panel.addWidget((Control) button);
   }

   /**
    * Holds the 64 entries for asset names, tooltips, prefixes and log messages, each read by a
    * fixed index throughout the class.
    */
   private static final String[] strings;

   static
   {
      // Each block is a run of length-prefixed segments. Every decoded segment fills the next slot
      // in order, and the two blocks together fill the table.
      String[] decoded = new String[64];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Gives the length of the first segment of the first block; each later segment's length is
      // read from the character just before it.
      int segmentLength = '\u0011';
      int position = -1;
      int key = 11;
      boolean secondBlock = false;

      // two blocks of length-prefixed segments, each character masked with the block key and a seven-step pattern
      while (true)
      {
         // Position starts at -1, so this increment lands the first segment at 0. After each
         // segment, position points at the next length character, and this increment steps past
         // it. For example, with a length of L, the first segment spans 0 to L, and its
         // successor's length is read from charAt(L).
         position++;

         char[] chars = data.substring(position, position + segmentLength).toCharArray();

         int index = 0;

         do
         {
            int mask;

            switch (index % 7)
            {
               case 0:
                  mask = 63;
                  break;
               case 1:
                  mask = 19;
                  break;
               case 2:
                  mask = 96;
                  break;
               case 3:
                  mask = 7;
                  break;
               case 4:
                  mask = 20;
                  break;
               case 5:
                  mask = 20;
                  break;
               default:
                  mask = 52;
                  break;
            }

            // Each character is XORed with key ^ mask, where the mask cycles with index % 7. For
            // example, index 9 gives 9 % 7 = 2, so the mask is 96; with key 11 that is 11 ^ 96 =
            // 107. Because XOR undoes itself, applying the same masks twice restores the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));

            index++;
         }
         while (index < chars.length);

         // Interning makes identical entries share one String instance.
         decoded[count++] = new String(chars).intern();

         position += segmentLength;

         if (position < dataLength)
         {
            segmentLength = data.charAt(position);

            continue;
         }

         // After the second block is exhausted the loop ends. After the first, the fields below
         // switch to the second block's data, its own first length and key 5.
         if (secondBlock)
         {
            break;
         }

         secondBlock = true;
         data = "";
         dataLength = data.length();
         segmentLength = '\u001e';
         position = -1;
         key = 5;
      }

      strings = decoded;

      // Must run after strings is assigned, since the icon directory path is joined from entries
      // 32 and 45.
      iconDir = Paths.get(strings[32], strings[45]);
   }
}
