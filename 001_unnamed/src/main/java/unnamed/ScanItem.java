/*
 * Wraps a base FileEntry as a scan row: the base's values are copied in at construction, and they
 * are pushed back to it or pulled from it on request. Scan-specific table columns get their cell
 * values from the entry's state. Raw key/value pairs read from a Scan table row go to the pixel
 * point, the handpicked flag, the colour, the north angle or tags, and are also applied to
 * matching columns. Publishing converts an UNCONVERTED entry according to its file type, pushes
 * the result to the base and then saves the point cloud. Relocation copies or moves files to a new
 * directory and restores the old location if the file step fails.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import annotations2.ParamMemberTargetAlt;

import app.image.ScanType;

import geometry2.Coordinate;
import geometry2.Matrix;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

import app.ImageSession;

public class ScanItem extends FileEntry {
  /**
   * Base location
   */
  @ParamMemberTarget
  final FileEntry base;
  
  /**
   * Column order for tables: id, name, status, every ScanAttribute, comment, then every
   * EdfAttribute; it is filled once, in the FileEntry constructor.
   */
  private List<CheckItem> columns;

  /**
   * Changed only through setHandpicked, directly or via setLocation in pixel mode, and every
   * change clears pixelPoint.
   */
  private boolean   handpicked = false;
  /**
   * Null until a pixel coordinate is set; PIXEL_X and PIXEL_Y show an empty string while it is
   * null.
   */
  private Point2d   pixelPoint;
  // the result of the scan's last POI conversion run (runScan keeps it)
  private Context3  conversion;

  /**
   * Encoded texts, decoded once when the class is loaded
   */
  private static final String[] TEXTS;

  static {
    // Each encoded block is a run of parts, each part being a length character followed by that
    // many encoded characters; all decoded parts from both blocks fill this array in order.
    String[] texts = new String[58];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '"';
    int pos = -1;
    int key = 51;
    boolean lastPart = false;
    while( true) {
      // pos points at the current length character, so this increment steps past it to the first
      // encoded character of the part.
      pos++;
      char[] chars = data.substring( pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // The mask cycles over seven values by character position and is XORed with the block key;
        // since XOR undoes itself, the same routine could also encode.
        switch( i % 7) {
        case 0:
          mask = 101;
          break;
        case 1:
          mask = 31;
          break;
        case 2:
          mask = 39;
          break;
        case 3:
          mask = 111;
          break;
        case 4:
          mask = 115;
          break;
        case 5:
          mask = 3;
          break;
        default:
          mask = 75;
          break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while( i < chars.length);
      // Interning lets equal texts share one instance, which matters where code compares them by
      // reference.
      texts[count++] = new String( chars).intern();
      // After the part, pos sits on the next length character; if data remains it becomes the new
      // part length, otherwise the block is finished.
      if( (pos += partLength) < dataLength) {
        partLength = data.charAt( pos);
        continue;
      }
      // lastPart is set only once, so the loop ends when the second block runs out.
      if( lastPart)
        break;
      // switch to the second block of encoded texts
      lastPart = true;
      data = "";
      dataLength = "".length();
      partLength = '\f';
      pos = -1;
      key = 53;
    }
    TEXTS = texts;
  }

  // ctor
  public ScanItem() {
    this( new FileEntry());
  }


  public ScanItem(@ParamMemberTarget FileEntry base) {
    super();
    // A null base fails here with NullPointerException before any values are copied.
    this.base = Objects.requireNonNull( base);
    
    // copy the base values
    copyFrom( base);
    
    columns = new ArrayList<>();
    columns.add( LocationColumn.LOC_ID);
    columns.add( CommonColumn.NAME);
    columns.add( LocationColumn.LOC_STATUS);
    columns.addAll( Arrays.asList( ScanAttribute.values()));
    columns.add( CommonColumn.COMMENT);
    columns.addAll( Arrays.asList( EdfAttribute.values()));
    initColumns();
  }

  // ctor
  public ScanItem(@ParamMemberTarget Path path) {
    this();
    if( !accepts(path, false)) {
      loadFrom( path);
    } else
      updateFrom( null);
    initColumns();
  }
  
  // init wrapper path
  @Override
  public boolean updateFrom(ActionInfo info) {
    // Values are copied back from the base only when the base reports a change; on false this
    // wrapper is left untouched.
    if( base.updateFrom(info)) {
      copyFrom( base);
      return true;
    }
    return false;
  }
 
  @Override
  public boolean accepts(@ParamMemberTargetAlt Path p, boolean dir) {
    // A path is accepted only when both this entry's check and the base's check pass.
    if(super.accepts( p, dir)) {
      if( base.accepts( p, dir))
        return true;
    }
    return false;
  } 
  
  @Override
  public boolean equals(Object o) {
    // Two wrappers are equal only if they wrap the very same base object, so wrappers around
    // separate but equal bases differ.
    if( !super.equals(o))
      return false;
    if( o instanceof ScanItem) {
      ScanItem other = (ScanItem)o;
      return (base == other.base);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), base);
  }

  /**
   * Always returns true; publish depends on that result to continue.
   */
  public boolean syncToBase() {
    base.copyFrom( this);
    return true;
  }
  
  public boolean syncFromBase() {
    copyFrom( base);
    return true; 
  }

  // the wrapper let go (ScanImportDialog, a scan not opened): its values given to the base when applied, taken back from
  // the base when restored (GUESS)
  public void release(boolean apply, boolean restore) {
    if( apply)
      syncToBase();
    if( restore)
      syncFromBase();
  }

  @Override
  public Object getValue(CheckItem column) {
    // Lookup order is scan attribute, then EDF tag, then the superclass; a null at one step falls
    // through to the next, and a final null becomes an empty string, so cells never show null.
    Object ret = null;
    // SCAN VALUES
    ScanAttribute scanAtt = column.getAs( ScanAttribute.class);
    if(scanAtt != null)
      ret = valueFor( scanAtt);
    if(ret == null) {
      EdfAttribute attr = column.getAs( EdfAttribute.class);
      if(attr != null)
        ret = textFor(attr);
    }
    // LOC VALUES
    if(ret == null) 
      ret = super.getValue(column);
    
    if(ret == null)
      ret = "";
    return ret;
  }

  private Object valueFor(ScanAttribute attr) {
    final Object ret;
    switch(attr) {
    case TYPE:
      // TYPE picks one of three labels: one for scans, one for panoramas, one for anything else.
      ret = isScan() ? TEXTS[40]      : 
            (isPanorama() ? TEXTS[6] :
                    TEXTS[52]);
      break;
    case PATH:
    case FILENAME:
    case EXTENSION: {
      // Unconverted entries show their original source path and others their current file path;
      // PATH yields the parent directory.
      Path path = (getState() == ConversionState.UNCONVERTED ? getOriginalPath() : getFilePath());
      if( path != null) 
        ret = attr == ScanAttribute.PATH ? path.getParent() :
              attr == ScanAttribute.FILENAME ? FileNames.withoutExtension(path.getFileName()).toString() :
              attr == ScanAttribute.EXTENSION ? FileExtensions.of(path).toString() : null;
      else
        ret = null;
      break;
    }
    case LEVEL:
      ret = getLevel().getLabel();
      break;
    case X:
    case Y:
    case Z: {
        // X, Y and Z read the translation column (m03, m13, m23) of the transform matrix.
        Matrix m = Coords.toMatrix(getTransform());
        ret = attr == ScanAttribute.X ? m.m03 :
              attr == ScanAttribute.Y ? m.m13 :
              attr == ScanAttribute.Z ? m.m23 : null;
        break;
    }
    case NORTH_ANGLE:
      // Non-scan entries always report 0.0 here.
      ret = isScan() ? Numbers.toDisplayAngle(getNorthAngle()) : 0.0;
      break;
    case LINKED_LOCATOR:
      FileEntry loc = getLinkedLocator();
      ret = loc == null ? null : loc.getIndex();
      break;
    case COLOR: {
        Color color = getColor();
        ret = String.format(TEXTS[16], color.getRed(), color.getGreen(), color.getBlue());
      break;
    }
    case HANDPICKED:
      ret = String.format(TEXTS[28], handpicked);
      break;
    case PIXEL_X:
       // Math.round on a double yields a long, so the pixel cells hold whole numbers, e.g. 12.6
       // becomes 13.
       ret = pixelPoint != null ?      Math.round(pixelPoint.x) : "";
      break;
    case PIXEL_Y:
      ret =  pixelPoint != null ?     Math.round(pixelPoint.y) : "";
      break;
    default:
      ret = null;
    }

    return ret;
    }

  private Object textFor(EdfAttribute attr) {
    // Each EDF attribute reads one tag; unmatched attributes give null so getValue falls back to
    // the superclass.
    return switch(attr) {
      case SURVEY_NAME ->     getTag( TEXTS[41]);
      case EDF_PALIER ->      getTag( TEXTS[13]);
      case EDF_CNPE ->        getTag( TEXTS[30]);
      case EDF_TRANCHE ->     getTag( TEXTS[48]);
      case EDF_BATIMENT ->    getTag( TEXTS[54]);
      case EDF_PLANCHER ->    getTag( TEXTS[8]);
      case EDF_LOCAL ->       getTag( TEXTS[18]);
      case EDF_INDEX ->       getTag( TEXTS[51]);
      case EDF_NIVEAU ->      getTag( TEXTS[55]);
      case EDF_DED ->         getTag( TEXTS[57]);
      case EDF_DATESCAN ->    getTag( TEXTS[36]);
      case SCANNER_MODEL ->   getTag( TEXTS[35]);
      case PRODUCER_NAME ->   getTag( TEXTS[56]);
      default -> null;
    };
  }
  
  @Override
  public Stream<CheckItem> streamColumns() {
    return columns.stream();
  }

  /**
   * Load scan properties etc from description in the scan object
   */
  public void loadValues(List<String> keys, Scan scan, int row) {
    // Key i is paired with cell (row, i). Each value is stored as a raw property, registered as
    // custom, then applied to its column; a key with no column is logged and skipped, not thrown.
    for( int i = 0, n = keys.size(); i < n; i++) {
      String key = keys.get(i);
      String value = scan.getCell( row, i);
      // set as raw property
      setProperty( key, value);
      CheckItem.registerCustom( this, key, value);
      // add custom property values to custom columns
      CheckItem ci = CheckItem.forKey( key, this);
      if(ci == null)
        Log.logger.error( TEXTS[26] + key + TEXTS[27] + getLabel());
      else setValue(ci, value, false);
    }
  }
  
  /**
   * Set a raw property
   */
  private void setProperty(String name, String value) {
    if( value == "") 
      return;
    
    // Each pixel key replaces one coordinate and keeps the other from the current point, or 0
    // without one: X=10 then Y=20 gives (10, 20). A handpicked key read later clears that point,
    // so key order in the row matters.
    if( name.equals( TEXTS[31]))
      setPoint( Double.parseDouble( value), (pixelPoint != null ? pixelPoint.y : 0));
    else if( name.equals( TEXTS[9]))
      setPoint( (pixelPoint != null ? pixelPoint.x : 0), Double.parseDouble( value));
    else if( name.equals( TEXTS[3]))
      setHandpicked( Boolean.parseBoolean( value));
    else if( name.equals( TEXTS[21]))
      setColor( Color.decode( value));
    else if( name.equals( TEXTS[45])) {
      if(isScan()) // ignore for panoramas
        setNorthAngle( Numbers.fromDisplayAngle( Double.parseDouble(value.replace(',', '.'))), true);
    }
    else if( name.equals( TEXTS[33]))
      setTag( TEXTS[33], value, false);
    else if( name.equals( TEXTS[14]))
      setTag( TEXTS[14], value, false);
    else if( name.equals( TEXTS[53]))
      setTag( TEXTS[53], value, false);
    else if( name.equals( TEXTS[37]))
      setTag( TEXTS[37], value, false);
    else if( name.equals( TEXTS[44]))
      setTag( TEXTS[44], value, false);
    else if( name.equals( TEXTS[46]))
      setTag( TEXTS[46], value, false);
    else if( name.equals( TEXTS[19]))
      setTag( TEXTS[19], value, false);
    else if( name.equals( TEXTS[25]))
      setTag( TEXTS[25], value, false);
    else if( name.equals( TEXTS[1]))
      setTag( TEXTS[1], value, false);
    else if( name.equals( TEXTS[22])) {
      setTag( TEXTS[22], value, false);
      // The date is stored raw under one tag and, converted from one date pattern to another,
      // under a second tag.
      setTag( TEXTS[50], DateUtils.convertDatePattern(value, TEXTS[38], TEXTS[43]), false); 
    }
    else if( name.equals( TEXTS[49]))
      setTag( TEXTS[7], value, false);
    else if( name.equals( TEXTS[29]))
      setTag( TEXTS[12], value, false);
    else if( name.equals( TEXTS[17]))
      setTag( TEXTS[42], value, false);
  }


  // specific setters
  
  /**
   * @param state true when the point has been picked manually
   */
  public void setHandpicked(boolean state) {
    handpicked = state;
    // invalidate the pixel point
    this.pixelPoint = null;
  }
  
  /**
   * Set the pixel coordinates of the scan.
   */
  private void setPoint( double x, double y) {
    this.pixelPoint = new Point2d( x, y);
  }


  // utility
  
  public void setState(ConversionState state) {
    this.state = state;
  };
  
  /**
   * Creates a scan item for the given name
   */
  public static ScanItem of(String n) {
    return create( n, 0);
  }
  
  public static ScanItem create(String n, int index) {
    // create scan entry and properly initialize it
    ScanItem item = new ScanItem( new FileEntry(n));
    item.setFileType( FileType2.UHD);
    item.setRenderMode( RenderMode.UHD);
    item.setIndex( index);
    // Type and render mode are set before prepare, and the state is set last, so the new item is
    // UNCONVERTED whatever prepare did.
    item.prepare();
    item.setState( ConversionState.UNCONVERTED);
    return item;
  }


  /* **********************
   *    CONVERSION
   */
  
  public boolean relocate(ProgressListener2 slot, Path newTarget) {
    // PATCH entries count as already relocated and are left in place.
    if( hasState(new ConversionState[] { ConversionState.PATCH  }))
      return true;
    // check handpickings before changing location
    boolean handpicked = isHandpicked();
    // Handpicked entries only get a warning here and continue; further down they are always
    // copied, never moved.
    if( handpicked) {
      var warn = String.format( TEXTS[34], this);
      Log.logger.warn( warn);
      slot.reportWarning(warn);
    }
    final Path curr = getDirectory();
    
    // cannot move from no location
    if( CollectionUtils.isEmpty( curr))
      return false;
    
    // target directory
    if( !newTarget.equals( curr)) {
      
      Log.logger.info( TEXTS[0] + curr + TEXTS[47] + newTarget);
      
      // The old file path is kept so the location can be restored if the file step fails.
      Path before = getFilePath();
      // change location in this object, then apply the change on the original resource's files
      if(!changeLocation(newTarget))
        return false;
      
      // copy/move main file to new location
      boolean ok = false;
      // Only LOC_RAW entries that are not handpicked are moved; all others are copied, so their
      // source files stay.
      if( handpicked 
       || !hasState( new ConversionState[] { ConversionState.LOC_RAW } ))
      ok |= FileUtils2.copy( curr.toFile(), newTarget.toFile(), true);
      else if(FileUtils2.move( curr.toFile(), newTarget.toFile(), true))
        ok = true;

      // A failed copy or move puts the location back to the saved path and returns false.
      if(!ok) {
        changeLocation(before);
        return ok;
      } else {
        // unzip point cloud files to new location
        Path newTargetFull = newTarget.resolve( before.getFileName());
        FileUtils2.unzip( newTargetFull.toFile(), true);
        
        if( reload(true)) {
          if( !newTargetFull.equals(getFilePath()))
            FileUtils2.cleanUp(newTargetFull);
        }
        assign( null, getPointCloud(), null);
      }
      setState( ConversionState.PUBLISHED);
      setDirty(false);
    return ok;
    }
    return false;
  }

  public boolean publish(Publisher pipeline, BackgroundTask cyclop) {
    // Published, DE, LOC_RAW and read-only entries need no work and report success.
    if( hasState( new ConversionState[] { ConversionState.PUBLISHED, ConversionState.DE, ConversionState.LOC_RAW }) || isReadOnly())
      return true;
    
    // auto publish UNCONVERTED only
    if( !hasState( new ConversionState[] { ConversionState.UNCONVERTED })) {
      // unexpected state, report and skip
      cyclop.getListener().reportError( TEXTS[10] + this + TEXTS[11]);
      return false;
    }
    
    else if( pipeline == null) {
      // no publisher given
      cyclop.getListener().reportError( TEXTS[23] + this + TEXTS[5]);
      return false;
    }
    
    // unconverted => actually convert
    switch( getFileType()) {
    // UHD and PANO convert through PublishHelper, POI through runScan; any other type fails. Arrow
    // cases do not fall through.
    case UHD, PANO -> {
      if( !PublishHelper.convert( this, pipeline, cyclop))
        return false;
      }
    case POI -> {
      if( !runScan( cyclop))
        return false;
      }
    default -> {
      return false;
      }
    }
    
    // update references
    setDirty(true);
    if( !syncToBase())
      return false;
    
    // but save only the pointcloud
    boolean saved =  getPointCloud().save( cyclop.getListener());
    if( saved) {
      cache = null;
      updateFrom( null); // trigger base.updateFrom()
      setDirty(false);
      refresh();
    } else return false;      
      
    return true;
  }
  
  /**
   * POI conversion
   */
  private boolean runScan(BackgroundTask cyclop) {
    boolean ret = true;
    
    cyclop.getListener().reportStep( TEXTS[15], new ShaderRef( TEXTS[20] + getLabel() + TEXTS[32]));

    // create the shadowing data and generate a pointcloud
    ImageSession conv = ImageSession.create( getPointCloud(), getSources(), FileType2.POI, ScanType._8K, getLabel(), false, true);
    conv.withName( getResourceName())
        .withTarget( getTargetDir().toString())
        .withShadow( true);
    ret &= conv.run( new RenderResult(null, null, null, Context3.SUCCESS), null, cyclop.getListener(), false);
    
    // The result is stored whether or not the run succeeded; only success moves the state to DE.
    setConversion( conv.getResult());

    if( ret) {
      cyclop.getListener().reportStep( TEXTS[2], new ShaderRef( TEXTS[4] + getLabel() + TEXTS[24]));
      setState( ConversionState.DE);
      return ret;
    }
    cyclop.getListener().reportMessage(new ShaderRef( TEXTS[39]));
    return ret;
  }


  public void setConversion(Context3 result) {
    conversion = result;
  }


  @Override
  public boolean isHandpicked() {
    return handpicked;
  }


  public Point2d getPixelPoint() {
    return pixelPoint;
  }


  // static creators //

  public static ScanItem createEmpty() {
    ScanItem empty = new ScanItem();
    empty.setEnabled( false);
    return empty;
  }

  
  /**
   * Only a wrapper to set the pixelcoord flag
   */
  @Override
  public boolean setLocation(@ParamMemberTargetAlt Coordinate loc) {
    return setLocation(loc, false);
  }
    
  /**
   * 
   * @param pixelMode if true, will mark the scan as 'handpicked' if the provided
   *   coordinate is a Pixel.
   */
  @Override
  public boolean setLocation(@ParamMemberTargetAlt Coordinate loc, boolean pixelMode) {
    // In pixel mode a PixelCoordinate marks the entry handpicked and stores only the pixel point,
    // returning true without touching the superclass location or the dirty flag; any other
    // coordinate clears handpicked and the point, then sets the location normally.
    if(pixelMode) { 
      setHandpicked( loc instanceof PixelCoordinate);
      if( isHandpicked()) {
        setPoint( loc.getXValue(), loc.getYValue());
        return true;
      }
      pixelPoint = null;
    }
    setDirty( true);
    return super.setLocation( loc);
  }
  
  @Override
  public boolean setValue(CheckItem column, Object value, boolean force) {
    // The superclass result is ignored; the return value is the recomputed dirty flag.
    super.setValue( column, value, force);
    return refreshDirty();
  }

  @Override
  public boolean refreshDirty() {
    // Dirty whenever there is no base or this wrapper's values are not in sync with it.
    return (dirty = (base == null ? true : !isSyncedWith(base)));
  }
}
