/*
 * Collects user picks and fits a sphere to them, optionally refining the fit with geometry sampled
 * in a shell around the first result. While the static initialized flag is false, it asks for four
 * pick slots, refuses a pick whose path repeats an earlier one, and fits to measurements made from
 * each pick's path. When the flag is true, it asks for two slots and fits to geometry gathered on
 * hover into the collected list. start and cleanup bracket each run by activating the progress
 * tracker and by creating, then dropping, that list. buildRoute does the fit, reports success or
 * failure to DetectionOperation and hides the progress panel on every return path.
 */
package unnamed;

import app.filters.IsolatingFilter;
import app.IsolationMode;
import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class RouteSearch extends AsyncAction
{
  /**
   * Activated in start and deactivated in cleanup; each constructor gives it a label from the
   * message table, and the no-argument one uses a different entry from the others.
   */
  private ProgressTracker3 progressTracker;
  /**
   * When true, buildRoute tries a second fit using geometry lying between 0.9 and 1.1 times the
   * first radius.
   */
  private boolean includeNeighbors;
  /**
   * Chooses between point-pick mode (false) and hover-collection mode (true) in loadCandidates,
   * onHover and produceValue.
   */
  static boolean initialized;
  /**
   * Geometry gathered by onHover during a run; it exists only between start and cleanup and is
   * null otherwise.
   */
  List<Element3> collected;
  private static final String[] messages;
  
  
  public RouteSearch() {
    this.progressTracker = new ProgressTracker3(this, RouteSearch.messages[5]);
    this.includeNeighbors = true;
    this.setShowMessages(false);
  }
  
  
  public RouteSearch(final int n, final List<ButtonFactory> list) {
    super(n, list);
    this.progressTracker = new ProgressTracker3(this, RouteSearch.messages[1]);
    this.includeNeighbors = true;
    this.setShowMessages(false);
  }
  
  
  public RouteSearch(final List<MenuEntry> list, final int n) {
    this(list, n, true);
  }
  
  
  /**
   * includeNeighbors decides whether buildRoute runs the shell refinement; the two-argument list
   * constructor passes true.
   */
  public RouteSearch(final List<MenuEntry> list, final int n, final boolean includeNeighbors) {
    super(list, n);
    this.progressTracker = new ProgressTracker3(this, RouteSearch.messages[1]);
    this.includeNeighbors = true;
    this.includeNeighbors = includeNeighbors;
    this.setShowMessages(false);
  }
  
  
  public RouteSearch(final JToolBar list, final int n) {
    super(list, n);
    this.progressTracker = new ProgressTracker3(this, RouteSearch.messages[1]);
    this.includeNeighbors = true;
    this.setShowMessages(false);
  }
  
  
  @Override
  public List<ServiceBinding> loadCandidates() {
    // Point mode uses four pick slots of the same type; hover mode uses two and takes its fitting
    // data from hovering instead.
    if (!RouteSearch.initialized) {
      return ListUtil.asList(new ServiceBinding[] { new ServiceBinding(PickCandidate.class, new Messages(RouteSearch.messages[3]), null), new ServiceBinding(PickCandidate.class, new Messages(RouteSearch.messages[10]), null), new ServiceBinding(PickCandidate.class, new Messages(RouteSearch.messages[12]), null), new ServiceBinding(PickCandidate.class, new Messages(RouteSearch.messages[11]), null) });
    }
    return ListUtil.asList(new ServiceBinding[] { new ServiceBinding(PickCandidate.class, new Messages(RouteSearch.messages[13]), null), new ServiceBinding(PickCandidate.class, new Messages(RouteSearch.messages[12]), null) });
  }
  
  
  @Override
  public Messages getIcon() {
    return new Messages(RouteSearch.messages[0]);
  }
  
  
  @Override
  public String getLabel() {
    return RouteSearch.messages[2];
  }
  
  
  @Override
  public boolean canAccept(final Object o) {
    int n = loopGuardFlag();
    if (!super.canAccept(o)) {
      return false;
    }
    // The new pick is compared by path with the first selectedIndex items already filled; an equal
    // path is logged and refused, so no two slots share a point.
    final DoublePoint3 path = ((PickCandidate)o).getPath();
    int i = 0;
    // a zero flag runs the body once before the bound is checked
    while ((0 == n) || i < this.selectedIndex) {
      if (this.getItem(i).getPath().equals(path)) {
        Log.log.error(RouteSearch.messages[14]);
        return false;
      }
      ++i;
      n = 1;
    }
    return true;
  }
  
  
  @Override
  protected boolean addItem(final PickItem item) {
    if (!super.addItem(item)) {
      return false;
    }
    return true;
  }
  
  
  @Override
  protected boolean isMouseListening() {
    return true;
  }
  
  
  @Override
  public void start(final Object o, final Function<Object, Result> function) {
    super.start(o, function);
    // The tracker starts after the superclass setup, and a fresh list replaces any earlier one so
    // hover data never carries over between runs.
    this.progressTracker.activate();
    this.collected = new ArrayList<Element3>();
  }
  
  
  @Override
  protected void cleanup() {
    super.cleanup();
    this.progressTracker.deactivate();
    this.collected = null;
  }
  
  
  @Override
  protected boolean onClick(final PickCandidate pickCandidate) {
    try {
      // Any failure while picking is logged instead of propagating, and the click is always
      // reported as handled.
      this.pickItem((PickItem)pickCandidate);
    }
    catch (Exception ex) {
      Log.log.error(Log.describe(ex));
    }
    return true;
  }
  
  
  @Override
  protected boolean onHover(final PickCandidate pickCandidate) {
    // In point mode, hover is reported as not handled.
    if (!RouteSearch.initialized) {
      return false;
    }
    // Hovered geometry is gathered only once at least one item has been picked, and its owner, if
    // any, is highlighted.
    if (this.size3() > 0) {
      this.collected.add(pickCandidate.getGeometry());
      if (pickCandidate.owner != null) {
        pickCandidate.owner.highlight();
      }
    }
    return true;
  }
  
  
  @Override
  public Object produceValue() {
    int n = loopEntryFlag();
    List<Element3> list = new ArrayList<Element3>();
    if (!RouteSearch.initialized) {
      Log.log.debug(RouteSearch.messages[7]);
      int i = 0;
      // a non-zero flag runs the body once before the bound is checked
      while ((0 != n) || i < this.size3()) {
        // Each picked path becomes a Measurement, giving one input point per slot for the fit.
        list.add(new Measurement(this.getItem(i).getPath()));
        ++i;
        n = 0;
      }
    }
    else {
      list = this.collected;
    }
    return this.buildRoute(list);
  }
  
  
  private SphereItem buildRoute(final List<Element3> list) {
    int n = loopGuardFlag();
    // p2 is null when there is no main window; it is passed to the static ProgressPanel helpers
    // either way, and only the direct call below is guarded.
    final ProgressPanel p2 = (AppContext4.getMainWindow() != null) ? AppContext4.getMainWindow().getProgressPanel() : null;
    ProgressPanel.start(p2, Messages.format(RouteSearch.messages[8], new Object[0]), 0.0);
    if (p2 != null) {
      p2.setProgressIndeterminate(true);
    }
    final Pathfinder pathfinder = new Pathfinder();
    // A failed fit reports failure and hides the progress panel before returning null; each abort
    // below repeats these same steps.
    if (!pathfinder.compute(list)) {
      DetectionOperation.scheduleFailure((TraceJob)null);
      ProgressPanel.hideProgress(p2);
      return null;
    }
    // An active panel at this point aborts the run in the same way as a failed fit.
    if (ProgressPanel.isPanelActive(p2)) {
      DetectionOperation.scheduleFailure((TraceJob)null);
      ProgressPanel.hideProgress(p2);
      return null;
    }
    // The result holds the center in elements 0 to 2 and the radius in element 3.
    final double[] b = pathfinder.getResult();
    final DoublePoint3 doublePoint3 = new DoublePoint3(b[0], b[1], b[2]);
    final double n2 = b[3];
    // Fits larger than Constants.MAX_RADIUS are rejected instead of being turned into a sphere.
    if (n2 > Constants.MAX_RADIUS) {
      DetectionOperation.scheduleFailure((TraceJob)null);
      ProgressPanel.hideProgress(p2);
      return null;
    }
    final AnchorLink o = AppContext3.getAnchor();
    // Without an anchor there is no project to place the sphere in, so the run fails.
    if (o == null) {
      DetectionOperation.scheduleFailure((TraceJob)null);
      ProgressPanel.hideProgress(p2);
      return null;
    }
    final Project2 cp = o.getProject();
    // The fitted center is converted into the anchor project's local coordinates before it becomes
    // the sphere's anchor.
    final DoublePoint3 b2 = ClashContext.toLocal(doublePoint3, cp);
    final List<Project3> d = AppState.getProjects();
    SphereItem sphereItem = new SphereItem(null, cp);
    sphereItem.setAnchor(b2);
    sphereItem.setRadius(n2, false);
    sphereItem.setName(RouteSearch.messages[9], false);
    sphereItem.setSelected(true, false);
    sphereItem.update();
    // The evaluation against all projects is kept as a; when present, its text is stored on the
    // sphere as a property.
    final Flags2 a = sphereItem.evaluate(d, null, false, 0);
    if (a != null) {
      sphereItem.setProperty(RouteSearch.messages[6], (Object)a.toString(), false);
    }
    if (this.includeNeighbors) {
      // Two helper spheres at 1.1 and 0.9 times the radius bound a shell; for a radius of 10 the
      // shell runs from 9 to 11.
      final SphereItem sphereItem2 = new SphereItem(null, cp);
      sphereItem2.setAnchor(b2);
      sphereItem2.setRadius(1.1 * n2, false);
      sphereItem2.update();
      final SphereItem sphereItem3 = new SphereItem(null, cp);
      sphereItem3.setAnchor(b2);
      sphereItem3.setRadius(0.9 * n2, false);
      sphereItem3.update();
      final List<IsolatingFilter> list2 = new ArrayList<IsolatingFilter>();
      list2.add(new IsolatingFilter(sphereItem2));
      final List<IsolatingFilter> list3 = new ArrayList<IsolatingFilter>();
      list3.add(new IsolatingFilter(sphereItem3, IsolationMode.EXCLUDE));
      // Elements are sampled inside the outer sphere, with the inner sphere excluded through its
      // filter.
      final List<Element3> a2 = Sampler.collect(list2, d, list3, cp, 2, false, 0, null, 0, PickShape::new, null);
      final List<Element3> list4 = new ArrayList<Element3>();
      final Iterator<Element3> iterator = a2.iterator();
      // a zero flag runs the body once before the bound is checked
      while ((0 == n) || iterator.hasNext()) {
        final Element3 element3 = iterator.next();
        // Elements whose location lies inside the inner sphere are dropped here as well, so only
        // points in the shell reach the refinement.
        if (!sphereItem3.contains(element3.getLocation())) {
          list4.add(element3);
        }
        n = 1;
      }
      if (ProgressPanel.isPanelActive(p2)) {
        DetectionOperation.scheduleFailure((TraceJob)null);
        ProgressPanel.hideProgress(p2);
        return null;
      }
      // The refinement starts from the first center and radius; a null result keeps the first
      // sphere.
      final double[] b3 = Pathfinder.refine(doublePoint3, n2, list4, null);
      if (b3 != null) {
        final DoublePoint3 doublePoint4 = new DoublePoint3(b3[0], b3[1], b3[2]);
        final double n3 = b3[3];
        final SphereItem sphereItem4 = new SphereItem(null, cp);
        sphereItem4.setAnchor(doublePoint4);
        sphereItem4.setRadius(n3, false);
        sphereItem4.setName(sphereItem.getName(), false);
        sphereItem4.setSelected(true, false);
        sphereItem4.update();
        // The refined sphere is evaluated the same way, so its deviation can be compared with the
        // first fit's.
        final Flags2 a4 = sphereItem4.evaluate(d, null, false, 0);
        if (a != null) {
          sphereItem4.setProperty(RouteSearch.messages[4], (Object)a.toString(), false);
        }
        // the refined sphere replaces the first one when it fits better
        if (a == null || (a4 != null && a4.getDeviation() < a.getDeviation())) {
          sphereItem = sphereItem4;
        }
      }
    }
    // The chosen sphere joins the active entity, and success is reported with its diameter, for
    // example 20 for a radius of 10.
    sphereItem.assign(Entity.active(), (String)null);
    DetectionOperation.scheduleSuccess(null, 2.0f * sphereItem.getRadius(false));
    ProgressPanel.hideProgress(p2);
    return sphereItem;
  }
  
  
  public PickCandidate getItem(final int n) {
    final PickItem item3 = this.items.get(n);
    // Returns null when the item at n is not a PickCandidate.
    return (PickCandidate)((item3 instanceof PickCandidate) ? item3 : null);
  }
  
  
  public int size3() {
    // Number of items picked so far, read from the inherited items list.
    return this.items.size();
  }
  
  static {
    final String[] values = new String[15];
    int count = 0;
    String s = "";
    int length = "".length();
    char chunkLength = '-';
    int pos = -1;
  decode:
    while (true) {
      int key = 61;
      ++pos;
      String chunk = s.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        // each character is XOR-ed with the key and a seven-step mask
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 109;
              break;
            case 1:
              mask = 81;
              break;
            case 2:
              mask = 125;
              break;
            case 3:
              mask = 62;
              break;
            case 4:
              mask = 42;
              break;
            case 5:
              mask = 45;
              break;
            default:
              mask = 40;
              break;
          }
          chars[i] = (char)(chars[i] ^ (key ^ mask));
          ++i;
        } while (i < chars.length);
        final String value = new String(chars).intern();
        switch (mode) {
          case 0: {
            values[count++] = value;
            if ((pos += chunkLength) >= length) {
              break decode;
            }
            chunkLength = s.charAt(pos);
            break;
          }
          default: {
            values[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = s.charAt(pos);
              continue decode;
            }
            s = "";
            length = "".length();
            chunkLength = '\u001a';
            pos = -1;
            break;
          }
        }
        key = 47;
        ++pos;
        chunk = s.substring(pos, pos + chunkLength);
        mode = 0;
      }
    }
    messages = values;
    // The mode flag starts false, so the class begins in point-pick mode.
    RouteSearch.initialized = false;
  }
}
