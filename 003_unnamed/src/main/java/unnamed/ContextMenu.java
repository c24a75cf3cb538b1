package unnamed;

import app.Session;
import annotations.NotNull;
import annotations.Nullable;
import geom.Point32;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

public record ContextMenu(ViewType view, ActionType2 action, List<MenuItem> entries, List<Item2> elements, Component component,
                          boolean enabled, @Nullable AppContext5 core) {

  public ContextMenu
  {
    Objects.requireNonNull(view);
    Objects.requireNonNull(action);
    Objects.requireNonNull(entries);
    Objects.requireNonNull(elements);
  }

  public ContextMenu(ViewType eView, ActionType2 eAction, List<MenuItem> entries, List<Item2> elements, Component comp, ViewType eFromView, AppContext5 core)
  {
    this(eView, eAction, entries, elements, comp, shouldShow(eAction, eView, eFromView), core);
  }

  /**
   * Adds the entries of this menu's action for this menu's view to {@link #entries()}.
   * @return {@code true} if the action is supported for the view.
   */
  public boolean performAction()
  {
    switch (action)
    {
      case UNKNOWN:
        Log.logger.debug(stringTable[16], action);
        return false;

      case LOCATE:
        return dispatchView();

      case SHOW:
        return showItems();

      case HIDE:
        return hideItems();

      case ISOLATE:
        return isolateItems();

      default:
        Log.logger.debug(stringTable[16], action);
        return false;
    }
  }

  /**
   * Internal helper function called from {@link #performAction()} to add the locate entry of the view.
   * @return {@code true} if a locate entry was added, {@code false} otherwise.
   */
  private boolean dispatchView()
  {
    switch (view)
    {
      case UNKNOWN:
        return false;

      case POV:
        return addSelectionEntry();

      case TOP_VIEW:
        return matchesSelection();

      case VIEW3D:
        return addDocumentEntry();

      case GROUP_BROWSER:
        return addRefreshEntry();

      case ALL:
        return addLocateEntry();

      case EXPLORE:
        return addFolderEntry();

      default:
        return false;
    }
  }

  // Locate entries of the top view
  private boolean matchesSelection()
  {
    return (elements.size() > 1) ?
      ActionHelper.addTopViewEntries(enabled, entries, () -> refreshElements(elements)) :
      ActionHelper.addTopViewEntry(elements.get(0), enabled, entries);
  }

  /**
   * Shows the elements in the top view and centers on the combined center of their transforms.
   * @param elements List of elements to show.
   */
  public void refreshElements(List<Item2> elements)
  {
    if (CollectionUtil.isEmpty(elements)) {}

    else
    {
      final Transform t = new Transform();

      for (Item2 c : elements) {
        c.setVisibleInTopView(true, true);
        final Transform f = c.getTransform();

        if (Transform.isValid(f))
          t.include(Config2.from(f.getCenter(), c.getReference()));
      }

      // Center on the combined center
      final Point32 center = t.getCenter();
      EventBus.getInstance().getScene().getCamera().centerOn(center, (Config2) null, -1.0);

      final EventBus app = EventBus.getInstance();
      if (app instanceof Session3 session)
        session.getContext().getMainView().getNavigator().refresh();
    }
  }

  /**
   * Internal helper method to show elements.
   * @return {@code true} if showing elements supported.
   */
  private boolean showItems()
  {
    switch (view)
    {
      case POV:
        return addEntry(stringTable[34], stringTable[13],
          () -> {for (Item2 c : elements()) c.setVisibleInPov(true, true); });

      case TOP_VIEW:
        return addEntry(stringTable[0], stringTable[17],
          () -> {for (Item2 c : elements()) c.setVisibleInTopView(true, true); });

      case VIEW3D:
        return getApplication().isView3DEnabled() &&
          addEntry(stringTable[36], stringTable[6],
          () -> {for (Item2 c : elements()) c.setVisibleIn3D(true, true); });

      case ALL:
        return addEntry(stringTable[19], stringTable[18],
          () -> {for (Item2 c : elements()) c.setVisibleInAll(true, true); });

      default:
        return false;
    }
  }

  /**
   * Internal helper method to hide elements.
   * @return {@code true} if hiding elements supported.
   */
  private boolean hideItems()
  {
    switch (view)
    {
      case POV:
        return addEntry(stringTable[21], stringTable[1],
          () -> {for (Item2 c : elements()) c.setVisibleInPov(false, true); });

      case TOP_VIEW:
        return addEntry(stringTable[5], stringTable[25],
          () -> {for (Item2 c : elements()) c.setVisibleInTopView(false, true); });

      case VIEW3D:
        return getApplication().isView3DEnabled() &&
          addEntry(stringTable[30], stringTable[12],
          () -> {for (Item2 c : elements()) c.setVisibleIn3D(false, true); });

      case ALL:
        return addEntry(stringTable[2], stringTable[10],
          () -> {for (Item2 c : elements()) c.setVisibleInAll(false, true); });

      default:
        return false;
    }
  }

  /**
   * Internal helper method to isolate elements: all other items are hidden and the elements are shown.
   * @return {@code true} if isolating elements supported.
   */
  private boolean isolateItems()
  {
    final DocumentBinding b = Session2.getInstance().getDocument().getModel().getRootBinding();

    switch (view)
    {
      case POV:
        return addEntry(stringTable[35], stringTable[18],
          () -> {
            for (DocumentBinding binding : b.getChildren()) binding.getItem().setVisibleInPov(false, true);
            for (Item2 c : elements) c.setVisibleInPov(true, true);
          });

      case TOP_VIEW:
        return addEntry(stringTable[28], stringTable[18],
          () -> {
            for (DocumentBinding binding : b.getChildren()) binding.getItem().setVisibleInTopView(false, true);
            for (Item2 c : elements) c.setVisibleInTopView(true, true);
          });

      case VIEW3D:
        return getApplication().isView3DEnabled() &&
          addEntry(stringTable[3], stringTable[18],
          () -> {
            for (DocumentBinding binding : b.getChildren()) binding.getItem().setVisibleIn3D(false, true);
            for (Item2 c : elements) c.setVisibleIn3D(true, true);
          });

      case ALL:
        return addEntry(stringTable[9], stringTable[18],
          () -> {
            for (DocumentBinding binding : b.getChildren()) {
              binding.getItem().setVisibleInPov(false, true);
              binding.getItem().setVisibleInTopView(false, true);
              binding.getItem().setVisibleIn3D(false, true);
            }
            for (Item2 c : elements) {
              c.setVisibleInPov(true, true);
              c.setVisibleInTopView(true, true);
              c.setVisibleIn3D(true, true);
            }
          });

      default:
        return false;
    }
  }

  /**
   * Internal helper method to locate elements in the active 3D view.
   * @return {@code true} if an entry was added.
   */
  private boolean addDocumentEntry()
  {
    final View3D glcon = getApplication().getView3D();

    if (glcon != null && getApplication().isView3DEnabled())
    {
      final String iStr = stringTable[29];
      final String imgStr = stringTable[20];

      return (elements instanceof Item3) ? addNodeEntry((Item3)elements, entries, imgStr, iStr, enabled) :
        addEntry(iStr, imgStr, () ->
      {
        if (elements.size() > 1)
          getApplication().locateAllInView3D(glcon, elements);
        else
          getApplication().locateInView3D(elements.get(0), glcon, null);
      });
    }

    return false;
  }

  /**
   * Internal helper method to peform refresh.
   * @return {@code true} if refresh action supported.
   */
  private boolean addRefreshEntry()
  {
    final Session session = getApplication().getSession();

    return (session != null && session != component) &&
      addEntry(stringTable[15], stringTable[23],
        () -> {
          session.refresh();
          if (core != null)
            core.update();
        });
  }

  /**
   * Internal helper method to locate the elements in the 3D view and the other views.
   * @return always {@code true}.
   */
  private boolean addLocateEntry()
  {
    return addEntry(stringTable[14], stringTable[23],
      () -> {
        final View3D glcon = getApplication().getView3D();

        if (elements.size() > 1)
        {
          if (glcon != null && getApplication().isView3DEnabled())
            getApplication().locateAllInView3D(glcon, elements);

          getApplication().locateAll(elements, elements.get(0).getReference());
          refreshElements(elements);
        }

        else
        {
          if (glcon != null && getApplication().isView3DEnabled())
            getApplication().locateInView3D(elements.get(0), glcon, null);

          getApplication().locate(elements.get(0), null, false, RenderSettings.warnOnQuit);
          elements.get(0).activate();
        }
      });
  }

  /**
   * Internal helper method to open the folder containing the file of the elements.
   * @return {@code true} if the elements have a file path.
   */
  private boolean addFolderEntry()
  {
    final Path path = (elements.size() == 1 && elements.get(0) instanceof Item4) ? ((Item4) elements.get(0)).getPath() : null;

    if (path != null)
    {
      final String exploreStr = stringTable[24];
      final String folderStr = stringTable[22];

      return addEntry(exploreStr, folderStr, () -> FileOpener.open(path.getParent()));
    }

    return false;
  }

  /**
   * Internal helper method
   * @return the application instance.
   */
  @Deprecated
  private static EventBus getApplication()
  {
    return EventBus.getInstance();
  }

  /**
   * Internal helper method for adding context menu entry. This method creates new instance of {@link MenuItem}
   * and appends it to the entry list.
   * @param label The message text.
   * @param icon Message icon.
   * @param action The action to perform on click.
   * @return always {@code true}.
   */
  private boolean addEntry(@NotNull String label, @Nullable String icon, @Nullable Runnable action)
  {
    entries().add(new MenuItemEntry(new Messages(label), enabled, icon, action));
    return true;
  }

  /**
   * Adds the entries of the given menu by calling its {@link #performAction()} method.
   * @param menu Context menu of one view and action.
   * @return {@code true} if the action is supported for the view.
   */
  static boolean performActionOn(@NotNull ContextMenu menu)
  {
    return menu.performAction();
  }

  /**
   * Build context menu entries.
   * @param entries The list of menu items to populate.
   * @param elements The elements the menu works on.
   * @param ctx The context the menu was opened in.
   * @param core The context refreshed after a group browser refresh.
   * @return {@code true} if at least one action can be performed.
   */
  public static boolean buildEntries(@NotNull List<MenuItem> entries, @NotNull List<Item2> elements, @Nullable MouseContext ctx, @Nullable AppContext5 core)
  {
    final Component source = ctx.component();
    final ViewType view = (source != null) ? MenuFactory.getViewType(source) : MenuFactory.getViewType(getApplication().getFocusedComponent());
    boolean hasvalues = false;

    for (ActionType2 type : ActionType2.values())
    {
      if (type != ActionType2.UNKNOWN)
      {
        // Add title label for action type
        final SubMenuEntry2 menu = MenuBuilder.createSection(type.getLabel(), type.getIcon());
        final List<MenuItem> values = new ArrayList<>();

        // Add action items for each view type
        if (!EventBus.getInstance().isRestricted())
        {
          if (!Services.getInstance().getViewpoints(true).isEmpty())
            performActionOn(new ContextMenu(ViewType.POV, type, values, elements, source, view, core));

          performActionOn(new ContextMenu(ViewType.TOP_VIEW, type, values, elements, source, view, core));
          performActionOn(new ContextMenu(ViewType.ALL, type, values, elements, source, view, core));
        }

        performActionOn(new ContextMenu(ViewType.VIEW3D, type, values, elements, source, view, core));

        if (elements.size() == 1)
          performActionOn(new ContextMenu(ViewType.GROUP_BROWSER, type, values, elements, source, view, core));

        performActionOn(new ContextMenu(ViewType.EXPLORE, type, values, elements, source, view, core));

        // Locating a single element gets the additional locate entries of the element.
        if (type == ActionType2.LOCATE && elements.size() == 1)
        {
          menu.select(true);

          if (!EventBus.getInstance().isRestricted())
          {
            final SubMenuEntry2 simple = MenuFactory.createLocateMenu(elements, source);
            if (simple != null)
              MenuBuilder.addAll(values, simple.getEntries());
          }
        }

        // Add the MenuItem if the list is not empty.
        if (!values.isEmpty())
        {
          hasvalues = true;
          menu.addEntries(values);
          entries.add(menu);
        }
      }
    }

    entries.add(new SeparatorEntry());

    return hasvalues;
  }

  /**
   * Determines whether the entry of the specified action in the specified target view is enabled, given the view the
   * menu was opened from.
   * @param type The action type.
   * @param tview The target view of the entry.
   * @param view The view the menu was opened from.
   * @return {@code true} if the menu item is enabled.
   */
  public static boolean shouldShow(ActionType2 type, ViewType tview, ViewType view)
  {
    final boolean advanced = type == ActionType2.LOCATE;
    final boolean isolate = !advanced && (view == ViewType.GROUP_BROWSER || view == ViewType.UNKNOWN);
    final boolean show = advanced || (!isolate && view == ViewType.POV);

    switch (tview)
    {
      case UNKNOWN:
        return false;

      case POV:
        return show;

      case TOP_VIEW:
        return view == tview && !show && !isolate;

      case VIEW3D:
        return (view == tview && !show && !isolate) || EventBus.getInstance().isRestricted() ||
          Services.getInstance().getViewpoints(true).isEmpty();

      case ALL:
        return isolate;

      default:
        return false;
    }
  }

  /**
   * Internal helper method for adding a 3D view locate entry of a node.
   * @param node The item node.
   * @param entries The list of menu item entires.
   * @param imgStr The icon path.
   * @param actionStr The locate action label.
   * @param enabled {@code true} if entry is enabled.
   * @return {@code true} if a 3D view is available.
   */
  protected static boolean addNodeEntry(@NotNull Item3 node, @NotNull List<MenuItem> entries, String imgStr, String actionStr, boolean enabled)
  {
    final EventBus app = getApplication();
    final View3D glcon = app.getView3D();

    if (glcon == null)
      return false;

    else if (node instanceof MultiPointItem && !((MultiPointItem)node).isClosed())
    {
      final SubMenuEntry2 menu = MenuBuilder.createSection(new Messages(actionStr), imgStr);

      addPointMenu((MultiPointItem) node, glcon, menu);

      if (menu.isEmpty())
        return true;
      else
        entries.add(menu);
      return true;
    }

    entries.add(new MenuItemEntry(new Messages(actionStr), enabled, imgStr,
      () -> app.locateInView3D(node, glcon, null)));
    return true;
  }

  /**
   * Internal helper method for adding the 3D view locate entries of a node and of its first and last points.
   * @param node The item node.
   * @param glcon The 3D renderer.
   * @param menu The menu to update.
   */
  protected static void addPointMenu(@NotNull MultiPointItem node, @Nullable View3D glcon, @NotNull SubMenuEntry2 menu)
  {
    final List<Tuple3f> points = node.getPoints(false);

    if (CollectionUtil.isEmpty(points) || points.size() < 2)
      return;

    // Build a sub menu with locate points
    final List<MenuItem> pointItems = new ArrayList<>();
    final EventBus app = getApplication();
    final String imgStr = stringTable[32];

    // Add whole node locate action.
    pointItems.add(new MenuItemEntry(new Messages(stringTable[33]), true, imgStr,
      () -> app.locateInView3D(node, glcon, null)));

    // Add first point locate action.
    final Point32 p0 = new Point32(points.get(0));

    pointItems.add(new MenuItemEntry(new Messages(stringTable[31]), false, imgStr,
      () -> app.locateInView3D(node, glcon, p0)));

    // Add last point locate action.
    final Point32 p1 = new Point32(points.get(points.size() - 1));
    pointItems.add(new MenuItemEntry(new Messages(stringTable[11]), false, imgStr,
      () -> app.locateInView3D(node, glcon, p1)));

    menu.addEntries(pointItems);
  }

  /**
   * Internal helper method for adding the point of view locate entry. A single node element is handled by
   * {@link #addGroupEntry(Item3, List, String, String, boolean)}.
   * @return {@code true} if an entry was added.
   */
  protected boolean addSelectionEntry()
  {
    final String idstr = stringTable[4];

    if (elements.size() > 1) {
      return addEntry(idstr, stringTable[23], () -> getApplication().locateAll(elements, elements.get(0).getReference()));
    }

    else if (elements.get(0) instanceof Item3) {
      return addGroupEntry((Item3)elements.get(0), entries, idstr, stringTable[23], enabled);
    }

    else {
      return addEntry(idstr, stringTable[23],
        () -> {getApplication().locate(elements.get(0), null, false, RenderSettings.warnOnQuit);});
    }
  }

  /**
   * Internal helper method for adding the locate entry of a node.
   * @param node The item node.
   * @param entries The list of menu items.
   * @param imgStr The entry label.
   * @param actionStr The entry icon.
   * @param enabled {@code true} if entry is enabled.
   * @return {@code true} if an entry was added.
   */
  protected static boolean addGroupEntry(Item3 node, List<MenuItem> entries, String imgStr, String actionStr, boolean enabled)
  {
    final EventBus app = getApplication();

    if (node instanceof MultiPointItem && !((MultiPointItem)node).isClosed()) {
      return addPointEntries((MultiPointItem) node, entries, MenuBuilder.createSection(new Messages(imgStr), actionStr));
    }
    else {
      entries.add(new MenuItemEntry(new Messages(imgStr), enabled, actionStr,
        () -> {app.locate(node, null, false, RenderSettings.warnOnQuit);}));
    }

    return true;
  }

  /**
   * Internal helper method for adding the locate entries of a node and of its first and last points.
   * @param node The item node.
   * @param entries The list of menu items.
   * @param menu The menu to update.
   * @return {@code true} if the menu was appended.
   */
  protected static boolean addPointEntries(MultiPointItem node, List<MenuItem> entries, SubMenuEntry2 menu)
  {
    final List<Tuple3f> points = node.getPoints(false);

    if (CollectionUtil.isEmpty(points) || points.size() < 2)
      return false;

    // Build a sub menu with locate points
    final EventBus app = getApplication();
    final List<MenuItem> pointItems = new ArrayList<>();
    menu.select(true);

    final String idstr = stringTable[27];

    // Add whole node locate action.
    pointItems.add(new MenuItemEntry(new Messages(stringTable[8]), true, idstr,
      () -> app.locate(node, null, false, RenderSettings.warnOnQuit)));

    // Add first point locate action.
    final Point32 p0 = new Point32(points.get(0));

    pointItems.add(new MenuItemEntry(new Messages(stringTable[26]), false, idstr,
      () -> app.locate(node, p0, false, RenderSettings.warnOnQuit)));

    // Add last point locate action.
    final Point32 p1 = new Point32(points.get(points.size() - 1));
    pointItems.add(new MenuItemEntry(new Messages(stringTable[7]), false, idstr,
      () -> app.locate(node, p1, false, RenderSettings.warnOnQuit)));

    menu.addEntries(pointItems);
    entries.add(menu);

    return true;
  }


  @Nullable
  public AppContext5 core()
  {
    return core;
  }


  private static final String defaultLabel;
  private static final String[] stringTable;

  static {
    String[] strings = new String[37];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '&';
    int position = -1;
    int key = 26;
    boolean secondBlock = false;

    // Decode the length-prefixed segments of both encoded blocks
    while (true) {
      char[] chars = encoded.substring(++position, position + segmentLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 124;
            break;
          case 1:
            mask = 31;
            break;
          case 2:
            mask = 104;
            break;
          case 3:
            mask = 106;
            break;
          case 4:
            mask = 96;
            break;
          case 5:
            mask = 41;
            break;
          default:
            mask = 72;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      strings[index++] = new String(chars).intern();

      if ((position += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (secondBlock)
        break;

      encoded = "";
      encodedLength = "".length();
      segmentLength = '&';
      position = -1;
      key = 76;
      secondBlock = true;
    }

    stringTable = strings;
    defaultLabel = stringTable[23];
  }
}
