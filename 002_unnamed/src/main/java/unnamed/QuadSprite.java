/*
 * A scene object that holds a single 3D position and shows it as a point marker in 2D views and as
 * a square textured quad in 3D that is turned towards the camera. Its strings come from a table
 * decoded once in the static initializer, and the entries are used as labels, settings keys and
 * file-line prefixes. The position is the only state it saves: readLines/writeLines handle it as
 * text lines, and read/write handle it as binary. moveTo and handleDrag map pointer locations back
 * through the transform. createSceneContext stores the built Shape3D in NodeData, and
 * setMaterialProperties later looks it up there.
 */
package unnamed;

import geometry.FloatPoint3;

import geometry.Geometry2;

import geometry.Point3f;

import geometry.Transform;

import geometry.Vector3;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

public class QuadSprite extends SceneObject {

  /**
   * Value returned by getTypeCode to identify this kind of object.
   */
  public static final int TYPE_CODE=3204;
  private static final int FLAG_COUNT=3;

  private final static String defaultName;

  private static final String[] strings;

  // decode the string table
  static {
    // Each pass cuts one segment from packed, XORs each character with key^mask, and stores the
    // interned result in the next of the nineteen slots.
    String[] decoded=new String[19];
    int count=0;
    String packed="";
    int packedLength="".length();
    // The first segment is 13 characters long, the char value of '\r'; the character after each
    // segment gives the length of the next one.
    int segmentLength='\r';
    int position=-1;
    int key=117;
    boolean secondBlock=false;
    while (true) {
      // The increment steps past the length character read at the end of the previous segment, so
      // each segment begins right after it.
      position++;
      char[] chars=packed.substring(position,position+segmentLength).toCharArray();
      int index=0;
      do {
        int mask;
        // The mask cycles through seven values by character index and starts again at index 0 for
        // every segment.
        switch (index%7) {
          case 0: mask=44; break;
          case 1: mask=11; break;
          case 2: mask=73; break;
          case 3: mask=76; break;
          case 4: mask=59; break;
          case 5: mask=89; break;
          default: mask=43; break;
        }
        chars[index]=(char)(chars[index]^(key^mask));
        index++;
      } while (index<chars.length);
      decoded[count++]=new String(chars).intern();
      position+=segmentLength;
      if (position<packedLength) {
        segmentLength=packed.charAt(position);
        continue;
      }
      // Once the first block is used up, the loop runs one more block with key 23 and then stops.
      if (secondBlock) break;
      packed="";
      packedLength="".length();
      segmentLength='\r';
      position=-1;
      key=23;
      secondBlock=true;
    }
    strings=decoded;
    // The third decoded entry is the fallback label and name used by the no-argument constructor
    // and by setName.
    defaultName=strings[2];
  }

  @Override
    public int getTypeCode() {
    return TYPE_CODE;
  }

  @Override
    public DebugTrace[] getTraceModes() { return Manipulator.NO_MODES; }

  @Override
    public int getLength() { return 4; }

  @Override
    public int getMinLength() { return 2; }

  @Override
    public int getWidth() { return 4; }

  @Override
    public int getMinWidth() { return 2; }

  /**
   * Unlike the context constructor, this one does not call initialize, so time, pinning and
   * visibility are left at their superclass values.
   */
  public QuadSprite() {
	setEditable(false);
        setSelectable(true);
	label=defaultName;
	setLayer(Layer2.LOCAL);
  }

  public QuadSprite(AppContext3 appContext,AppContext6 appContext6) {
    super(appContext,appContext6);
	// The label is set before initialize runs, so the flags set there apply to a labelled object.
	label=strings[11];
	initialize();
  }

  @Override
  public void setContext(AppContext3 appContext,AppContext6 appContext6) {
    // Rebinding the context runs initialize again, so editability, layer, time, pinning and
    // visibility are reset each time.
    super.setContext(appContext,appContext6);
	initialize();
  }

  private void initialize() {
    setEditable(false);
    setSelectable(true);
	setLayer(Layer2.LOCAL);
	setTime(0L,false);
	setPinned(true);
	setVisibility(false,false);
  }

  @Override
  public void setBasicAttributes() { }

  @Override
    public void setValue(Object value,AppServices appServices) {
	// The states are set before the superclass stores the value.
	setStates(true,false,false);
	super.setValue(value,appServices);
  }

  @Override
    public boolean setName(String name,boolean layerCheck,boolean pathLock) {
	// A null or empty name falls back to defaultName; for example, setName("", ...) stores
	// defaultName.
	return super.setName(name!=null && !name.equals("") ? name : defaultName,layerCheck,pathLock);
  }

  /**
   * Reads the settings entry under the same key that render uses to size the marker.
   */
  @Override
    public double getPointSize() { return (Double)getApplication().getSettings().getValue((Object)strings[16]); }

  // set material related properties
  @Override
    public boolean setMaterialProperties(SceneContext sceneContext) {
	// Each missing piece returns true, so a context with no scene data is not treated as a
	// failure.
	if (sceneContext==null) return true;
	NodeData data=(NodeData)sceneContext.getUserData();
	if (data==null) return true;
	Shape3D shape3D=(Shape3D)data.get((Object)strings[8]);
	if (shape3D==null) return true;

	// set appearance
	AppearanceProvider cursor3DListener=sceneContext.listener;
	Appearance appearance=AppearanceFactory.getAppearance(strings[1],cursor3DListener);
	shape3D.setAppearance(appearance);

	return true;
  }

  @Override
    public SceneContext createSceneContext(AppearanceProvider cursor3DListener,Object autoName) {
	SceneContext sceneContext=super.createSceneContext(cursor3DListener,autoName);

      // create Shape3D object
      BranchGroup branchGroup=sceneContext.branchGroup;
	String qs=strings[9];
	Appearance appearance=AppearanceFactory.getAppearance(qs,cursor3DListener);

      // determine scale and location
      double size=(Double)getApplication().getSettings().getValue((Object)strings[4]);

	// create quad geometry facing the camera
      Geometry2 cameraLocation=cursor3DListener.getCameraLocation(getTransform()); // camera location
      double squadSize=size,quadHeight=size;
      Object target=null;

	ProjectInfo projectInfo=cursor3DListener.getProject();
	// With no project, the context is returned with no shape and no user data, so
	// setMaterialProperties later finds nothing to update.
	if (projectInfo==null) return sceneContext;
	FileEntry currentFile=projectInfo.getCurrentFile();
	Vector3 upVector=VectorMath.getDefaultUp();
	// The default up vector is replaced by the current file's up vector when a file is open.
	if (currentFile!=null) upVector=currentFile.getUpVector();

	Point3f centerPointLocation=getPosition();
	// The look direction runs from the camera to the object's centre, and its cross product with
	// up gives the quad's horizontal axis.
	Vector3 lookAtVector=new Vector3(centerPointLocation.x-cameraLocation.x,
						   centerPointLocation.y-cameraLocation.y,
						   centerPointLocation.z-cameraLocation.z);
	lookAtVector.normalize();
	Vector3 rightVector=VectorMath.cross(lookAtVector,upVector);
	Frame2 sf=new Frame2();  sf.setOrigin((Tuple3f)centerPointLocation); sf.setAxes(rightVector,upVector,false,false);

	QuadArray quadArray=new QuadArray(4,GeometryArray.COORDINATES|GeometryArray.TEXTURE_COORDINATE_2);
	// The corners go bottom-left, bottom-right, top-right, top-left in the local frame, and the
	// texture coordinates below follow the same order, so the whole texture covers the quad once.
	quadArray.setCoordinate(0,sf.toWorld(-squadSize,-quadHeight,0));
	quadArray.setCoordinate(1,sf.toWorld(squadSize,-quadHeight,0));
	quadArray.setCoordinate(2,sf.toWorld(squadSize,quadHeight,0));
	quadArray.setCoordinate(3,sf.toWorld(-squadSize,quadHeight,0));

	quadArray.setTextureCoordinate(0,0,new TexCoord2f(0,0));
	quadArray.setTextureCoordinate(0,1,new TexCoord2f(1,0));
	quadArray.setTextureCoordinate(0,2,new TexCoord2f(1,1));
	quadArray.setTextureCoordinate(0,3,new TexCoord2f(0,1));

	Shape3D shape3D=new Shape3D(quadArray,appearance);
      shape3D.setCapability(15);

      branchGroup.addChild(shape3D);
      
      // save reference to scene node
      NodeData data=new NodeData();
      // Keeps the shape in the context's user data so later calls can find it.
      data.put(strings[12],shape3D);
      sceneContext.setUserData(data);

	return sceneContext;
  }

  @Override
    public boolean setPosture(SceneContext sceneContext,int posture) { return false; }

  @Override
    public void moveTo(Manipulator3 manipulator3,AppearanceProvider cursor3DListener,Geometry2 currentPointerLocation,int buttonMask,FileEntry currentFile,boolean pinMode) {
	// The pointer location is mapped from view space back through the object's transform before it
	// becomes the new position.
	setPosition(CoordinateConverter.fromView(currentPointerLocation,getTransform()),false);
	notifyMoved();
  }

  @Override
    public void readLines(List<String> lines,AppServices appServices) {

	String currentPath=MediaItem.getCurrentPath();

	boolean emptyValue=false;

	for (String line : lines) { // parse lines

	  // Only a line that splits into exactly two parts has a value, and that value is cleared when
	  // there is no current path.
	  String[] nameValuePair=line.split(strings[18]);
	  String name=nameValuePair[0];
	  String value="";
	  if (nameValuePair.length==2) {
	    value=nameValuePair[1];
	    if (currentPath==null) value="";
	  }

	  // A strings[7] line records whether its value is blank; that flag carries over to later
	  // lines. It sets the position only when there is no current path, and then it is parsed from
	  // an empty value.
	  if (name.equals(strings[7])) {
	    emptyValue="".equals(value.trim());
	    if (currentPath!=null) continue;
	  } else if (!name.equals(strings[6])) {
	    continue;
	  }
	  // When the last blank check found an empty value, no resolved project path is passed to the
	  // parser.
	  setPosition(HeaderReader.parsePoint(value,emptyValue ? null : appServices.resolve(projectPath)),false);
	}

	// Bounds are recomputed and the object is marked modified even when no line matched.
	updateBounds();
	setModified(true);
  }

  @Override
    public List<String> writeLines() {
	List<String> lines=new ArrayList<>();
	// The header line always comes first; the position line is added only when a position exists.
	lines.add(strings[10]);

	Point3f qv=getPosition();
	if (qv!=null) {
	  String value=HeaderReader.formatPoint(new FloatPoint3(qv));
	  lines.add(strings[13]+value);
	}
	return lines;
  }

  @Override
    public void behave() {
  }

  /** Can entity be modified? */
  @Override
    public boolean canModify(Manipulator3 manipulator3,AppearanceProvider cursor3DListener) {
	if (manipulator3!=null && manipulator3.isMoving()) return false; // disable feedback during motion
	return true;
  }

  @Override
    public boolean handleDrag(boolean select,AppearanceProvider cursor3DListener,MouseEvent2 constraint,int buttonMask,int modifiers,Geometry2 currentPointerLocation,boolean apply,boolean pin) {

	Manipulator3 m=Manipulator3.getInstance();
	boolean changed=false;

	// The returned flag comes only from canModify; when apply is true the object is moved either
	// way.
	changed=canModify(m,cursor3DListener);

	if (apply) {
	    // Applying a drag stamps the modification date, moves the object, refreshes bounds and
	    // fires a structure change.
	    setModificationDate(new Date());
	  setPosition(CoordinateConverter.fromView(currentPointerLocation,getTransform()),false);
	  notifyMoved();

    updateBounds();
    setModified(true);
    fireChange(ChangeType.STRUCTURE_MODIFIED,true);

	}

	return changed;
  }

    /** Identifier */
    @Override
    public String getIdentifier() { return strings[3]; }

    @Override
    public String getDisplayName() { return getIdentifier(); }

  @Override
    public void render(AppearanceProvider cursor3DListener,Graphics2D graphics2d) {

	// render point
	Color renderColor;

	// The handle colour is always looked up with the selected-vertex state, whatever the actual
	// selection.
	HandleState handleState=HandleState.SELECTED_VERTEX;

	String pointDescription="";

	int drawSize=0;

	renderColor=AppearanceProvider.getHandleColor(handleState,pointDescription,getColor(),null,cursor3DListener);
	Geometry2 qv=CoordinateConverter.toView(getPosition(),getTransform());

	double factor=cursor3DListener.getScaleFactor(qv,null);
	double size=(Double)getApplication().getSettings().getValue((Object)strings[16]);
	// A selected marker is a fixed 12; otherwise it is the truncated product, e.g. factor 2.0 ×
	// size 3.0 = 6, while 0.2 × 2.0 truncates to 0 and is raised to 1 below.
	drawSize=isSelected() ? 12 : (int)(((double)factor)*size);
	if (drawSize==0) drawSize=1; // smallest marker size

	// Selected markers use the fifth-alpha composite, and unselected ones the half-alpha
	// composite.
	Composite composite = isSelected() ? Composites.fifthAlphaComposite : Composites.halfAlphaComposite;

	IconLoader2.drawPoint(qv.x,qv.y,qv.z,drawSize,cursor3DListener,graphics2d,getColor(),renderColor,true,isSelected(),composite);

      // Superclass rendering runs after the marker is drawn.
      super.render(cursor3DListener,graphics2d);
  }


  /**
   * The hit test checks only the single projected position point.
   */
  @Override
    public boolean isHit(Hit hit) { return hit.contains(CoordinateConverter.toView(getPosition(),getTransform())); }

  /** Return supported attributes. */
  @Override
    public Map<PropertyKey,String> getSupportedAttributes() {
	Map<PropertyKey,String> c=super.getSupportedAttributes();
	// Adds centre X, Y and Z labels to the map built by the superclass.
	c.put(ViewProperty.CENTER_X,Messages.format(strings[0]));
	c.put(ViewProperty.CENTER_Y,Messages.format(strings[14]));
	c.put(ViewProperty.CENTER_Z,Messages.format(strings[17]));
	return c;
  }

  /** Return correct attributes for export of the current data. */
  @Override
    public Map<PropertyKey,String> getExportAttributes() {
	Map<PropertyKey,String> c=super.getExportAttributes();
	fillAttributes(c);
	return c;
  }

    @Override
    public boolean isResizable() { return false; }

  @Override
    public void applyChanges(boolean apply) {
  }

  @Override
    public ArrayList<Geometry2> buildPath(Geometry2 corner) {
    return null;
  }

  @Override
    public void applyTransform(SceneView view,Transform transform) {
  }

    @Override
    public void updateBounds() {
	// When bounds are disabled, the existing bounds are left unchanged.
	if (!boundsEnabled) return;

	setBounds(computeBounds());

	// Fresh boxes are made on every call: the local box has its origin at zero, and the world box
	// includes only the position.
	localBounds=new BoundingBox();
	worldBounds=new BoundingBox();
	localBounds.setOrigin(new Geometry2(0,0,0));
	worldBounds.include(getPosition());
  }

 // --------------
  // I/O functions
	// --------------

  @Override
    public void write(@NonNull FormatOptions o) {
	try {
	  // Any exception is logged and swallowed, so the caller is not told the write failed.
	  HeaderReader.writePoint(new FloatPoint3(getPosition()),null,o.getOutput());
	} catch (Exception e) { Log.logger.error(Messages.format(strings[5])); }
  }

  @Override
    public boolean read(DataInputStream dis,String format,String encoding) {
    
    try {
      FloatPoint3 branchPoint=new FloatPoint3();
      // If reading throws, setPosition is never reached, so the position stays unchanged and false
      // is returned.
      HeaderReader.readPoint(dis,format,null,branchPoint);

      setPosition(branchPoint,false);

      setModified(true);

    } catch (Exception e) { Log.logger.error(Messages.format(strings[15])); return false; }
    return true;
  }
}
