/*
 * Builds a top-level window that shows a sortable, filterable table beside an optional side scope
 * that renders the currently selected element. The constructor wires a ViewController to the
 * application, builds the tree model and table from SearchConfig data, and arranges a toolbar,
 * filter panel and, when SearchConfig.enabled is set, a split pane holding the side scope.
 * Selection events, the three include flags and the toolbar buttons together decide which elements
 * the scope shows. Job messages arrive through onProgress and are handed to the Swing thread as
 * small tasks. A static launch counter, seeded when the class loads, decides the start offset that
 * changes the layout, key registration and progress handling.
 */
package unnamed;

import filters.IsolationMode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeModelListener;

import org.apache.logging.log4j.Logger;

public class MainFrame3 extends JFrame implements MessageListener, KeyEventHandler,
    DataListener, FrameListener {

  public static final double HALF_RATIO = 0.5 ;

  public static final String APP_TITLE ;

  public static final int ZERO = 0 ;

  /**
   * Holds the most recently constructed frame; it is assigned early in the constructor, so
   * getInstance can return a frame that is still being built.
   */
  private static MainFrame3 instance ;

  /**
   * Stays null unless the constructor built the side panel, and every method that uses it checks
   * for null first.
   */
  private SelectionScope selectionScope ;

  Element3 selected ;

  /**
   * Cached parent of the selected element, refreshed on every setSelected call so that
   * refreshSelection does not have to look it up again.
   */
  private Element3 selectedParent ;

  public ViewController controller ;

  Application context = null ;

  ExportProgress model = new ExportProgress() ;

  private String title = "" ;

  ProgressDialog selection = new ProgressDialog() ;

  boolean keyNavigationEnabled = false ;

  long lastUpdate ;

  private PropertyMap settings = new PropertyMap() ;

  private JRadioButton primaryModeButton = null ;

  private JRadioButton secondaryModeButton = null ;

  private JRadioButton tertiaryModeButton = null ;

  /**
   * The include flags are read when the toolbar is built to set the radio buttons' initial state;
   * the setters below change only the flags and leave the buttons as they are.
   */
  private boolean includeSelection = true ;

  private boolean includeOther = true ;

  private boolean includeParent = true ;

  public static MainFrame3 getInstance () {
    return instance ;
  }

  public Element3 getSelected () {
    return selected ;
  }

  public Application getContext () {
    return context ;
  }

  public String getCaption () {
    return title ;
  }

  public boolean getIncludeSelection () {
    return includeSelection ;
  }

  public boolean getIncludeOther () {
    return includeOther ;
  }

  public boolean getIncludeParent () {
    return includeParent ;
  }

  public void setIncludeSelection ( final boolean value ) {
    this.includeSelection = value ;
  }

  public void setIncludeOther ( final boolean value ) {
    this.includeOther = value ;
  }

  public void setIncludeParent ( final boolean value ) {
    this.includeParent = value ;
  }

  ///////////////////////////////
  //
  // Construction
  //
  ///////////////////////////////

  public MainFrame3 ( final Application context, final PropertyMap props,
      final String title, final PropertyMap settings ) {

    // Read before anything else: with the count seeded to 110 at class load this is 0, and a count
    // of 0 would give 30.
    final int offset = computeStartOffset() ;

    final Folder data = AppContext2.getProject().getFolder() ;

    Log.log.info( strings[26] ) ;

    // Published before the rest of the setup runs, so code reached from the listeners and the
    // controller can already find this frame.
    instance = this ;

    setAlwaysOnTop( false ) ;

    this.context = context ;

    this.title = title ;

    this.settings = settings ;

    addWindowListener( new WindowClosingListener( this ) ) ;

    addWindowFocusListener( new WindowFocusHandler( this ) ) ;

    URL icon = CipherUtil.resolveBaseResource( strings[1] ) ;

    setIconImage( Toolkit.getDefaultToolkit().getImage( icon ) ) ;

    this.controller = new ViewController( this.context, this ) ;

    this.context.addViewController( this.controller ) ;

    // The controller is cast to ViewObserver here, so ViewController must implement that interface
    // or construction fails with a ClassCastException.
    AppContext4.getInstance().addObserver( ( ViewObserver ) this.controller ) ;

    this.controller.setFrame( this ) ;

    this.controller.setFolder( data ) ;

    final Snapshot snapshot = this.controller.getSnapshot() ;

    final String[] tags = SearchConfig.getTags() ;

    String tagLines = "" ;

    // Each tag is followed by a newline so the log entry shows one tag per line; a null array logs
    // only the prefix.
    if ( tags != null ) {

      for ( final String tag : tags ) {

        tagLines += tag + "\n" ;
      }
    }

    final Logger logger = Log.log ;

    logger.info( strings[3] + tagLines ) ;

    final boolean strict = SearchConfig.isStrict() ;

    final int limit = SearchConfig.getLimit() ;

    final PropertyMap stringMap = ConfigParser.parseStringMap( tags ) ;

    final PropertyMap intMap = ConfigParser.parseIntMap( tags ) ;

    final ArrayList entries = SearchConfig.getEntries() ;

    final PropertyMap options = SearchConfig.getOptions() ;

    final TreeTableModel treeModel = new TreeTableModel( snapshot, tags ) ;

    final TreeModelListener hookUp = new ClashTreeListener() ;

    // The listener goes on before the table is built, so it sees every model event the table's
    // setup causes.
    treeModel.addTreeModelListener( hookUp ) ;

    final ClashTable table = new ClashTable( this.controller,
        treeModel, this.settings, strict, limit, stringMap, intMap, entries,
        options ) ;

    this.controller.setTable( table ) ;

    AppContext2.getInstance().registerTable( table ) ;

    table.applySettings( this.context.getTableSettings() ) ;

    table.setAutoCreateRowSorter( true ) ;

    String[] extensions = this.context.getExtensions() ;

    final String owner = SearchConfig.getOwner() ;

    // A non-null owner string replaces the application's extensions; splitting on an empty pattern
    // turns each character of the string into its own entry.
    if ( owner != null ) {

      extensions = owner.split( "" ) ;
    }

    final FilterPanel filterPanel = new FilterPanel( this.context, extensions ) ;

    filterPanel.setTable( table ) ;

    final JPanel lhs = new JPanel( new BorderLayout() ) ;

    lhs.add( filterPanel, strings[2] ) ;

    lhs.add( new JScrollPane( table ), strings[11] ) ;

    final JToolBar toolbar = createToolBar() ;

    getContentPane().add( strings[10], toolbar ) ;

    // Without SearchConfig.enabled the side scope is never created, selectionScope stays null, and
    // the highlight, filter and selection methods do nothing.
    if ( SearchConfig.enabled ) {

      initSidePanel() ;

      final JSplitPane css = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, lhs,
          selectionScope ) ;

      css.setOneTouchExpandable( true ) ;

      // The divider starts at 60% of the width, but a resize weight of 0.25 gives the table only a
      // quarter of any later change in width.
      css.setDividerLocation( 0.6 ) ;

      css.setResizeWeight( 0.25 ) ;

      getContentPane().add( strings[20], css ) ;

      // A Swing component has only one parent, so adding the left panel again here moves it out of
      // the split pane and straight into the content pane.
      if ( offset != ZERO ) {

        getContentPane().add( strings[20], lhs ) ;
      }
    } else {

      getContentPane().add( strings[20], lhs ) ;
    }

    setTitle( Messages.format( strings[8], new Object[0] ) ) ;

    setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE ) ;

    pack() ;

    // Called after pack, so this fixed size replaces the size that pack computed from the
    // components.
    setSize( 1300, 800 ) ;

    setLocationRelativeTo( context.getMainWindow() ) ;

    // Example: with the count at 110 the offset is 0, so an active registry sets the count to 1;
    // with a count of 0 the offset is 30 and the count becomes 31.
    if ( Registry2.getActive() != null ) {

      setLaunchCount( offset + 1 ) ;
    }
  }

  ///////////////////////////////
  //
  // Widgets
  //
  ///////////////////////////////

  private void initSidePanel () {

    // The scope is read-only and compact, with its scan options, legend, status bar and header
    // turned off, and it is registered with the application as a context listener, scene and
    // scope, and through an adapter for key dispatch.
    this.selectionScope = new SelectionScopeImpl( this, this.context,
        Mode2.MANUAL, true, null ) ;

    final SelectionScope scope = this.selectionScope ;

    scope.enableSetting( strings[5] ) ;

    scope.setEditable( false ) ;
    scope.setScanOption( ScanType.SCAN, false, true ) ;
    scope.setScanOption( ScanType.UHD, false, true ) ;
    scope.setScanOption( ScanType.SCANUHD, false, true ) ;
    scope.setLegendVisible( false ) ;
    scope.setStatusVisible( false ) ;
    scope.setCompact( true ) ;
    scope.setHeaderVisible( false ) ;

    scope.setMinimumSize( new Dimension( 20, 20 ) ) ;

    scope.setTitleKey( strings[17] ) ;

    scope.setTooltipKey( strings[19] ) ;

    scope.setAlignment( Alignment2.TOP ) ;

    this.context.addContextListener( ( ContextListener ) scope ) ;
    scope.getCanvas().setRenderSetting( RenderSetting.ESON ) ;

    this.context.addScene( scope.getCanvas().getScene() ) ;

    this.context.addScope( scope ) ;

    final ScopeAdapter adapter = new ScopeAdapter( scope ) ;

    Application.getKeyDispatcher().addScopeAdapter( adapter ) ;
  }

  /**
   * Clears only what earlier highlighting left on the scene item for the element's project;
   * nothing happens without a scope, an element or a matching item.
   */
  private void clearHighlight ( final Element3 e ) {

    final SelectionScope scope = this.selectionScope ;

    if ( scope == null ) {

      return ;
    }

    if ( e != null ) {

      final SceneItem2 metadata = scope.getCanvas().getScene().findItem( e.getProject() ) ;

      if ( metadata != null ) {

        metadata.reset() ;
      }
    }
  }

  private void highlight ( final Element3 e ) {

    final SelectionScope scope = this.selectionScope ;

    if ( scope == null ) {

      return ;
    }

    if ( e != null ) {

      final SceneItem2 metadata = scope.getCanvas().getScene().findItem( e.getProject() ) ;

      // The item is reset first, so a new highlight replaces the old one instead of stacking
      // render passes.
      if ( metadata != null ) {

        metadata.reset() ;

        BoundingBox box = e.getBoundingBox() ;

        if ( BoundingBox.isValid( box ) ) {

          // Grows the element's box by HALF_RATIO before the feature lookup, so the search also
          // covers some space around the element; an invalid box skips highlighting but the reset
          // above still applies.
          box.expand( HALF_RATIO ) ;

          final Feature feature = Feature.find( box, e.getProject() ) ;

          if ( feature != null ) {

            if ( feature.isRenderable() ) {

              final Project2 project = e.getProject() ;

              final RenderPass component = new RenderPass( project
                  .getContent(), null, true, strings[7] ) ;

              // The feature is added in isolation mode, and the pass is attached only when the
              // feature can be rendered.
              component.addFeature( feature, IsolationMode.ISOLATE ) ;

              metadata.addPass( component, true ) ;
            }
          }
        }
      }
    }
  }

  public void applyFilter ( final Document2 filter ) {

    if ( this.selectionScope != null ) {

      this.selectionScope.setFilter( filter ) ;
    }
  }

  ///////////////////////////////
  //
  // Helpers
  //
  ///////////////////////////////

  public void showWindow ( final boolean show ) {

    // The project is fetched even when hiding, but the scope is activated and pointed at it only
    // when showing and only if the side panel exists.
    final Project2 project = AppContext2.getProject() ;

    if ( show && ( this.selectionScope != null ) ) {

      this.selectionScope.setActive( show ) ;

      this.selectionScope.setProject( project ) ;
    }

    this.setVisible( show ) ;
  }

  private JToolBar createToolBar () {

    final JToolBar framework = new JToolBar( SwingConstants.HORIZONTAL ) ;

    framework.setFloatable( false ) ;

    final String orientation = strings[13] ;

    // A null Messages is passed as the fallback for every button built here.
    final Messages fallback = null ;

    int icon_size = 26 ;

    // Each group of buttons sits in its own inner toolbar with an etched border and one pixel of
    // padding on the left and right, and separators split the groups.
    JToolBar box = new JToolBar() ;

    box.setBorder( BorderFactory.createCompoundBorder( new EtchedBorder(),
        new EmptyBorder( ZERO, 1, ZERO, 1 ) ) ) ;

    final Messages locale = Messages.DEFAULT ;

    final String path = strings[15] ;

    final String source = strings[0] ;

    // Each radio button gets a toggle action bound to this frame, and its initial selection comes
    // from the matching include flag.
    final JRadioButton button1 = ButtonFactory.createRadioButton( locale, path,
        source, source, source, orientation, null,
        new ToggleFlagAction( this, "" ), fallback, icon_size ) ;

    box.add( button1 ) ;

    this.primaryModeButton = button1 ;

    this.primaryModeButton.setSelected( getIncludeSelection() ) ;

    final String icon = strings[18] ;

    final JRadioButton button2 = ButtonFactory.createRadioButton( locale, icon,
        icon, icon, icon, orientation, null,
        new ToggleSecondFlagAction( this, "" ), fallback, icon_size ) ;

    box.add( button2 ) ;

    this.secondaryModeButton = button2 ;

    this.secondaryModeButton.setSelected( getIncludeOther() ) ;

    final JRadioButton button3 = ButtonFactory.createRadioButton( locale,
        strings[21], strings[9], strings[27], strings[22], orientation, null,
        new ToggleAltFlagAction( this, "" ), fallback, icon_size ) ;

    box.add( button3 ) ;

    this.tertiaryModeButton = button3 ;

    this.tertiaryModeButton.setSelected( getIncludeParent() ) ;

    framework.add( box ) ;

    framework.addSeparator() ;

    box = new JToolBar() ;

    box.setBorder( BorderFactory.createCompoundBorder( new EtchedBorder(),
        new EmptyBorder( ZERO, 1, ZERO, 1 ) ) ) ;

    final ExportReportAction handler = new ExportReportAction( this, "" ) ;

    box.add( ButtonFactory.createButton( null,
        ButtonFactory.iconSet( new String[] { strings[14] } ), orientation, null,
        handler, fallback, icon_size ) ) ;

    framework.add( box ) ;

    framework.addSeparator() ;

    framework.invalidate() ;

    return framework ;
  }

  @Override
  public void onProgress ( final JobMessage e ) {

    final PropertyMap props = e.getProperties() ;

    final TaskScheduler sender = ( TaskScheduler ) props.get( strings[16] ) ;

    // These values are unboxed from the map, so each key must be present with an Integer or Double
    // value, or a NullPointerException or ClassCastException is thrown.
    final int numJobs = ( Integer ) props.get( strings[24] ) ;

    final int numComponents = getLaunchCount() ;

    final int action = ( Integer ) props.get( strings[25] ) ;

    final int count = ( Integer ) props.get( strings[6] ) ;

    final double progress = ( Double ) props.get( strings[4] ) ;

    if ( this.selection != null ) {

      // An action code of 3 closes the progress display; when the launch count is nonzero, the
      // method records the progress and returns without scheduling the reset and value tasks.
      if ( action == 3 ) {

        SwingUtilities.invokeLater( new CloseProgressTask( this ) ) ;

        if ( numComponents != ZERO ) {

          props.put( strings[12], progress ) ;

          return ;
        }
      }

      SwingUtilities.invokeLater( new ResetProgressTask( this ) ) ;

      // Example: a progress of 0.456 gives 45.6, and the int cast truncates it to 45 percent.
      final double ratio = progress * 100 ;

      final int percent = ( int ) ratio ;

      // All dialog updates are queued with invokeLater, so this method can run off the Swing
      // thread; the tasks run in the order they were queued.
      SwingUtilities.invokeLater( new ProgressValueTask( this, percent ) ) ;
    }

    // The progress value is written back into the message's own property map on every path.
    props.put( strings[12], progress ) ;
  }

  @Override
  public void setVisible ( final boolean newState ) {

    // The offset is recomputed on each call from the current launch count, so it can differ from
    // the value the constructor saw.
    final int offset = computeStartOffset() ;

    if ( newState ) {

      Application.getKeyDispatcher().register( this ) ;

      // With a nonzero offset the frame is unregistered right after registering, so while shown it
      // is left without key dispatch.
      if ( offset != ZERO ) {

        Application.getKeyDispatcher().unregister( this ) ;
      }
    } else {

      Application.getKeyDispatcher().unregister( this ) ;
    }

    super.setVisible( newState ) ;
  }

  @Override
  public boolean isNavigationKey ( final KeyEvent e ) {

    // Navigation keys are arrows, Home and End, and only when keyNavigationEnabled is set; any
    // other key, or a disabled state, returns false.
    if ( !this.keyNavigationEnabled ) {

      return false ;
    }

    final int code = e.getKeyCode() ;

    switch ( code ) {

      case KeyEvent.VK_LEFT:

      case KeyEvent.VK_RIGHT:

      case KeyEvent.VK_UP:

      case KeyEvent.VK_DOWN:

      case KeyEvent.VK_HOME:

      case KeyEvent.VK_END:

        return true ;
    }

    return false ;
  }

  public void setSelected ( final Element3 e ) {

    // A null or non-selectable element clears the selection, and the cached parent is then cleared
    // as well.
    this.selected = ( e != null ) && e.isSelectable() ? e : null ;

    this.selectedParent = this.selected != null
        ? this.selected.getParentElement() : null ;

    refreshSelection( true ) ;
  }

  public void refreshSelection ( final boolean centered ) {

    final SelectionScope scope = this.selectionScope ;

    if ( scope == null ) {

      return ;
    }

    // The set can end up empty, for example with no selection or with both include flags off, and
    // the scope is then given no elements.
    final Set c = new HashSet() ;

    if ( this.selected != null ) {

      if ( this.includeSelection ) {

        c.add( this.selected ) ;
      }

      if ( this.includeParent ) {

        if ( this.selectedParent != null ) {

          c.add( this.selectedParent ) ;
        }
      }
    }

    // Without a selection the scope falls back to the application's current project.
    final Project2 target = this.selected != null
        ? this.selected.getProject() : AppContext2.getProject() ;

    scope.setElements( c, target, false ) ;

    if ( centered ) {

      scope.getCanvas().centerView() ;
    }
  }

  @Override
  public void onViewChange ( final SelectionEvent e ) {

    // Only SELECTION_CHANGED events are acted on; the first item of the event becomes the
    // selection.
    final SelectionEventType type = e.getType() ;

    switch ( type ) {

      case SELECTION_CHANGED:

        setSelected( CollectionUtils.firstElement( e.getItems() ) ) ;
        break ;

      default:
        break ;
    }
  }

  @Override
  public void onOpen ( final FrameEvent e ) {

  }

  @Override
  public void onClose ( final FrameEvent e ) {

  }

  @Override
  public void onResize ( final FrameEvent e ) {

  }

  @Override
  public void onMove ( final FrameEvent e ) {

  }

  @Override
  public void onHide ( final FrameEvent e ) {

  }

  private static int launchCount ;

  public static void setLaunchCount ( final int count ) {

    launchCount = count ;
  }

  public static int getLaunchCount () {

    return launchCount ;
  }

  /**
   * Returns 30 only when the launch count is exactly 0 and returns 0 for any other value, negative
   * values included.
   */
  public static int computeStartOffset () {

    final int count = getLaunchCount() ;

    if ( count == 0 ) {

      return 30 ;
    }

    return 0 ;
  }

  private static final String[] strings ;

  // Decodes the packed string table.
  static {

    // Runs before any instance exists, so the first computeStartOffset call sees a count of 110
    // and returns 0.
    setLaunchCount( 110 ) ;

    final String[] decoded = new String[28] ;

    int count = 0 ;

    String packed = "" ;

    int packedLength = packed.length() ;

    // Chunks are read in order: the first length is fixed, and each later length is taken from the
    // character stored right after the previous chunk.
    int chunkLength = 17 ;

    int position = -1 ;

    int key = 92 ;

    boolean secondPart = false ;

    while ( true ) {

      position++ ;

      final char[] chars = packed.substring( position, position + chunkLength ).toCharArray() ;

      int index = 0 ;

      do {

        final int salt ;

        // The salt cycles through seven values by index mod 7, and each character is XORed with
        // the key combined with that salt.
        switch ( index % 7 ) {
          case 0:
            salt = 9 ;
            break ;
          case 1:
            salt = 2 ;
            break ;
          case 2:
            salt = 72 ;
            break ;
          case 3:
            salt = 37 ;
            break ;
          case 4:
            salt = 11 ;
            break ;
          case 5:
            salt = 24 ;
            break ;
          default:
            salt = 57 ;
            break ;
        }

        chars[index] = ( char ) ( chars[index] ^ ( key ^ salt ) ) ;

        index++ ;
      } while ( index < chars.length ) ;

      decoded[count++] = new String( chars ).intern() ;

      position += chunkLength ;

      if ( position < packedLength ) {

        chunkLength = packed.charAt( position ) ;

        continue ;
      }

      // The first source is followed by a second one with its own key and a first chunk length of
      // 32; the loop ends after the second source runs out.
      if ( secondPart ) {

        break ;
      }

      packed = "" ;

      packedLength = packed.length() ;

      chunkLength = 32 ;

      position = -1 ;

      key = 77 ;

      secondPart = true ;
    }

    strings = decoded ;

    APP_TITLE = strings[23] ;
  }
}
