package unnamed;

import app.IsolationMode;
import app.RuleSet;

import annotations.NotNull;
import annotations.Nullable;

import geom.DataBundle;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Wraps a single child item and forwards geometry queries to it.
 */
public class ContainerNode extends Item3 implements RuleMember {

	protected IsolationMode pickMode = IsolationMode.NONE;
	protected final static String defaultText;
	private boolean selected = false;
	protected float boundsScale;
	// the zoom the container is shown at, saved with it
	private float sizeFactor = 1f;
	@Nullable
	protected Item3 child;

	@Override
	public Stream<PropertyKey> streamChildren() {
		return Stream.concat(super.streamChildren(), Stream.of(AttributeKind.values()));		
	}

	public ContainerNode()
	{
	}

	public ContainerNode(@Deprecated @Nullable EventBus eventBus, @Nullable Item3 parent) {
		super(eventBus, parent == null ? null : parent.getParentNode());
		if (parent == null) {
			return;
		}
		setChild(parent);
	}

	@Override
	public void applyTransform(DataBundle transform)
	{
		if (this.child != null) {
			this.child.applyTransform(transform);
		}
	}

	@Override
	public DataBundle getBounds() {
		return child != null ? child.getBounds() : MatrixUtil.identity();
	}

	@Override
	public DataBundle getLocalBounds() {
		return child != null ? child.getLocalBounds() : MatrixUtil.identity();
	}

	@Override
	public boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes) {
		return child != null ? child.containsPoint(latitude, longitude, altitude, bRes) : false;
	}

	@Override
	public Point33 getShapeInfo() {
		return child != null ? child.getShapeInfo() : null;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean hasDisplayedChildren() {
		return child != null && child.hasDisplayedChildren();
	}

	/**
	 * {@link Item3#rebuildBounds()}: update bounds.
	 */
	@Override
	public void rebuildBounds() {
		if(!hasDisplayedChildren()) {
			return;
		}
		currentBounds = new Transform();
		initialBounds = new Transform();
		if (this.child != null) {
			child.rebuildBounds();
			currentBounds.set(child.getCurrentBounds());
			initialBounds.set(child.getInitialBounds());

			child.setVisibleIn3D((isSelectable() && isVisibleIn3D()), false);
			child.setVisibleInMap((isSelectable() && isVisibleInMap()), false);
			child.setVisible((isSelectable() && isVisible()), false);
		}

		if (Transform.isValid(currentBounds)) {
			boundsScale = 1.1f * getSizeFactor() * (float)Math.min(
					currentBounds.getSizeX(), Math.max(currentBounds.getSizeY(), currentBounds.getSizeZ()));
		}

		updateDisplay();
		fireChanged();
	}

	@Override
	public void parseAttributes(List<String> attributeLines, Account account) {
		boolean debug = RuntimeFlags.isDebug();

		boolean parseItemLines = false;
		List<String> itemAttributes = new ArrayList<String>();
		DataBundle sInitial = MatrixUtil.identity();
		for(String attrLine: attributeLines) {
			String[] keyValuePair = attrLine.split(stringTable[17]);
			String key = keyValuePair[0];
			// entry point into the fall-through chain below
			int lineKind;
			if (key.equals(stringTable[24])) {
				this.pickMode = IsolationMode.parse(keyValuePair[1].trim());
				if (debug) {
					continue;
				}
				lineKind = 0;
			} else if (key.equals(stringTable[21]) || key.equals(stringTable[0])
					|| key.equals(stringTable[3]) || key.equals(stringTable[10])) {
				lineKind = 0;
			} else if (key.equals(stringTable[27])) {
				lineKind = 1;
			} else if (key.equals(stringTable[23])) {
				lineKind = 2;
			} else {
				lineKind = 3;
			}
			switch (lineKind) {
				case 0:
					if (!parseItemLines) {
						Angles.parseRow(keyValuePair, sInitial);
						if (debug) {
							continue;
						}
					}
					itemAttributes.add(attrLine);
					if (debug) {
						continue;
					}
					// fall through
				case 1:
					parseItemLines = true;
					if (debug) {
						continue;
					}
					// fall through
				case 2:
					parseItemLines = false;
					// create child item
					Item3 item = NodeReader.fromLines(itemAttributes, getProjectContext());
					item.storeDisplayProperties();
					setChild(item);
					if (debug) {
						continue;
					}
					// fall through
				default:
					if (parseItemLines) {
						// Item lines
						itemAttributes.add(attrLine);
					}
			}

		} // for attributeLines

		// Transform the new node &initiate updates of attached models.
		rebuildBounds();
		updateListeners(true);

		updateDisplay();
	}

	@Override
	public void updateListeners(boolean add) {
		super.updateListeners(add);
		if (add) {
			RuleSet assembly = LayerModel.getRuleSet();
			if (assembly != null) {
				assembly.includeItem(this);
			}
		}
	}

	@Override
	public List<String> describeLines() {
		List<String> description = new ArrayList<String>();

		if (child != null) {
			description.add(stringTable[7]);
			description.add(stringTable[8] + child.getTypeId());
			description.add(stringTable[25]);
			List<String> childAttributes = child.describeLines();
			if (childAttributes != null) {
				description.addAll(childAttributes);
			}
			description.add(stringTable[19]);
			
			description.add(stringTable[15]);
		}
		
		description.add(stringTable[16] + pickMode.toString());
		return description;
	}

	@Override
	public boolean canAcceptChild(ConstraintManager tpDnDConstraints, AppearanceProvider currentTool) {
		return false;
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public Point33 getChildAt(int index, boolean toolTip) {
		return null;
	}


	@Override
	public void applyFlag(@NotNull DisplayMode aHix, boolean bInheritChange, boolean bInheritAnimate)
	{
		boolean debug = RuntimeFlags.isDebug();

		super.applyFlag(aHix, bInheritChange, bInheritAnimate);

		if (this.child == null) {
			return;
		}
	
		switch (aHix) {
			case DRAWN: {
				this.child.setVisible((isSelectable() && isVisible()), 
						bInheritAnimate);
				if (debug) {
					break;
				}
			}
			case DRAWN_IN_3D: {
				this.child.setVisibleIn3D((isSelectable() && isVisibleIn3D()), 
						bInheritAnimate);

				if (debug) {
					break;
				}
			}
			case DRAWN_IN_MAP: {
				this.child.setVisibleInMap((isSelectable() && isVisibleInMap()), 
						bInheritAnimate);

				break;
			}
		
			case CENTER_PIVOT:
				break;
			case CENTER_TRANSLATE:
				break;
			case COLOR:
				break;
			case TRANSPARENCY:
				break;
			case EULER_ANGLES_PIVOT:
				break;
			case HYPERLINK:
				break;

			case POS_MAX: break;
			case POS_MIN: break;
			default:
				return;
		}
		
	}

	@Override
	public void dispose(boolean fireEvents) {
		RuleSet assembly = LayerModel.getRuleSet();
		if (assembly != null) {
			assembly.release((RuleMember) this);
		}
		super.dispose(fireEvents);
	}

	@Override
	public String getDisplayName() {
		return stringTable[1];
	}

	@Override
	public int getDimensions() {
		return 3;
	}

	@Override
	public boolean isDrawn() {
		return false;
	}

	@Override
	public boolean isSerializable() {
		return true;
	}


	@Override
	public boolean writeBounds(ByteBuffer byteBuffer) {
		byteBuffer.putFloat((float)currentBounds.getSizeX() / 2)
		.putFloat((float)currentBounds.getSizeZ() / 2)
		.putFloat((float)currentBounds.getSizeY() / 2);
		return true;
	}

	public IsolationMode getPickMode() {
		return this.pickMode;
	}

	@Override
	public BranchGroup buildBranchGroup(AppearanceProvider currentTool)  
	{
		if ((currentTool != null) && (child != null)) {
			DataBundle sThis = child.getLocalTransform();
			
			DataBundle s2 = MatrixUtil.invert(this.getLocalTransform());
			
			DataBundle st = MatrixUtil.multiply(new DataBundle[] {
					s2, sThis });
			BranchGroup bg = new BranchGroup();
	
			TransformGroup trGr = SceneUtil.createTransformGroup(st, false);
			trGr.setUserData(this);
			bg.addChild(trGr);
	
			if (isSelectable()) {
				// add the selection shape
				Shape3D shape = createSelectionShape(child, currentTool);
				if (shape != null) {
					trGr.addChild(shape);
				}
			}
			return bg;
		}
		return null;
	}

	// the outline of the child's bounds: the twelve edges of its box
	protected Shape3D createSelectionShape(Item3 item, AppearanceProvider currentTool) {
		Transform box = item.getCurrentBounds();
		if (!Transform.isValid(box)) {
			return null;
		}
		Point32 min = box.getMin(), max = box.getMax();
		double[][] corners = new double[8][];
		for (int i = 0; i < 8; i++) {
			corners[i] = new double[] { (i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z };
		}
		int[][] edges = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 0, 2 }, { 1, 3 }, { 4, 6 }, { 5, 7 }, { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } };
		LineArray lines = new LineArray(24, LineArray.COORDINATES);
		for (int e = 0; e < edges.length; e++) {
			lines.setCoordinate(2 * e, corners[edges[e][0]]);
			lines.setCoordinate(2 * e + 1, corners[edges[e][1]]);
		}
		return new Shape3D(lines);
	}

	public boolean isSelectable()
	{
		return this.selected;
	}


	@Override
	public IntersectionResult intersect(boolean bLocalCoordinates,
			boolean findClosest, double pointX, int pointY, double pointZ,
			boolean intersectBelowSurface, boolean checkBoundsFirst) 
	{
		return null;
	}

	@Override
	public boolean isRenderable() {
		return false;
	}



	/**
	 * @param item the item that will get wrapped in a container
	 * @return the newly created container node
	 */
	@Nullable
	public static <C extends ContainerNode> C wrapNode(@Nullable Item3 item,
			@Nullable Class<C> clazz) {
		if (item == null || clazz == null || item.getDataSource() == null) {
			return null;
		}

		// Find a writable layer for our geometry
		Item4 cubeMapLayer = item.getDataSource().getSelectedItem(true);
		if (cubeMapLayer == null || cubeMapLayer.isReadOnly()) {
			cubeMapLayer = item.getDataSource().getDefaultItem();
		}
		if (cubeMapLayer == null) {
			return null;
		}

		String parentName = item.getId();
		Item3 container = NodeFactory.duplicate(item, parentName + stringTable[14]);
		(item.getOwner() != null ? item.getOwner() : cubeMapLayer).addLeaf(container);
		
		// create the enclosing container
		C newContainer = createAndAttach(container, clazz, item.getName() + stringTable[4], cubeMapLayer);
		item.setEnabled(false, true);
		
		OCubeApp.getInstance().addNode(newContainer);

		return newContainer;
	}

	public static <C extends ContainerNode> C createAndAttach(Item3 item,
			Class<C> clazz, String name,	Item4 layer) {

		C newNode = instantiate(item, clazz);
		if (newNode == null) {
			return null;
		}
		newNode.setName(name, false);

		newNode.attachTo(layer, null, true, false, false, true);
		
		newNode.storeDisplayProperties();
		newNode.fireChanged();
		Log.logger.debug(stringTable[22] + item.getInitialBounds());
		Log.logger.debug(stringTable[2] + newNode.getInitialBounds());

		/*
		 * Notify everyone of the changes
		 */
		EventBus.getInstance().post(ChangeType.ITEM_ADDED, newNode);
		return newNode;
	}

	/**
	 * @param managedNode the node to wrap
	 * @param nodeClass the container class to instantiate
	 * @return the instantiated ContainerNode, or null on failure
	 */
	@Nullable
	public static <C extends ContainerNode> C instantiate(Item3 managedNode,
			Class<C> nodeClass) {

		C containerNode;

		try {
			Class<?>[] classTypes = {EventBus.class, Item3.class};
			Constructor<C> constructor = nodeClass.getConstructor(classTypes);
			
			EventBus eventBus = EventBus.getDefault();
			containerNode = constructor.newInstance(eventBus, managedNode);
			containerNode.storeDisplayProperties();
			containerNode.fireChanged();
		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
			return null;
		}

		return containerNode;
	}

	@Override
	public int getVertexCount() {
		return this.child == null ? 0 : this.child.getVertexCount();
	}

	@Override
	public int getTriangleCount() {
		return this.child == null ? 0 : this.child.getTriangleCount();
	}

	@Override
	public int getLineCount() {
		return this.child == null ? 0 : this.child.getLineCount();
	}

	@Override
	public int getPointCount() {
		return this.child == null ? 0 : this.child.getPointCount();
	}

	@Override
    public void save(@NotNull WriterOptions options) {
		try {
			DataOutputStream output = options.getOutput();
			// an identity matrix is written in place of the local transform
	        DataBundle modelMatrix = MatrixUtil.identity();
			Angles.write(modelMatrix, output);
	
	        output.writeFloat(getSizeFactor());
	
	        output.writeBoolean(this.child != null);
	        
	        if (this.child != null)
	        {
		    this.child.saveItem(options);
	        }
		} catch (Exception ex) {
			Log.logger.error(stringTable[12] + Log.stackTrace(ex));
		}
    }

	public float getSizeFactor() {
		return sizeFactor;
	}

	public void setSizeFactor(float sizeFactor, boolean notify) {
		this.sizeFactor = sizeFactor;
		if (notify && eventBus != null) {
			eventBus.post(this);
		}
	}

	/**
	 * Store node but don't create a custom tree group nor container properties now. 
	 * 
	 * @param newChild the wrapped item, may be null
	 */
	protected final void setChild(@Nullable Item3 newChild) {

		this.child = newChild;
		if (this.child != null)
		{
			this.child.setTransparency(0.2f, false);
		}
	}
	
	/**
	 * Loads a container. The stored transform is read but not applied.
	 */
	@Override
	public boolean load(DataInputStream input, String geoLocation, String name) {

		try {
			Angles.read(input, false);
			boolean hasChild;
			float applyCameraZoom = input.readFloat();
			setSizeFactor(applyCameraZoom, false);

			this.child = null;
			hasChild = input.readBoolean();
			if (hasChild)
			{
				Item3 loadedNode = NodeReader.read(input, getProjectContext(),
						geoLocation, name, null);
				
				setChild(loadedNode);				
				this.child.applyDisplayState(this.getDisplayState(), false, false);
			}

			// Transform the new node &initiate updates of attached models.
			rebuildBounds();
			updateListeners(true);
			return true;
		} catch (Exception ex) {
			Log.logger.error(
					stringTable[6] +
					ex.toString());
			Log.logger.error(Log.stackTrace(ex));
			return false;
		}
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean supportsEditing() {
		return true;
	}

	@Override
	public boolean getBooleanOption() {
		return EventBus.query(mp -> mp.isExpertMode(), false);
	}

	@Override
	public void onReset() {
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		if(child == null) {
			return Double.POSITIVE_INFINITY;
		}
		return child.distanceTo(x, y, z);
	}

	@Override
	public boolean intersectsBox(Transform otherTransform) {
		if(child == null || !Transform.isValid(otherTransform)) {
			return false;
		}
		return child.intersectsBox(otherTransform);
	}

	@Override
	public Context computeIntersection(Point32 localPoint,
			Vector3 localDirection) {
		if(child == null) {
			return null;
		}
		return child.computeIntersection(localPoint, localDirection);
	}

	@Override
	public void onAttachChanged(boolean newAttachState) {}

	@Override
	public boolean intersectsPoint(double x, double y, double z) {
		if(child == null) {
			return false;
		}
		return child.intersectsPoint(x, y, z);
	}

	/**
	 * Wraps any Item3 element into a ContainerNode.
	 *
	 * @param managedNode the managed node
	 * @param plusRemove when true, a renamed copy of the managed node is wrapped
	 * instead of the node itself
	 * @param pickMode the pick mode of the new container
	 * @return the new node
	 */
	public static ContainerNode wrapWithPickMode(@NotNull Item3 managedNode, boolean plusRemove,
			IsolationMode pickMode) {

		Item3 containedChild = managedNode;
		if(plusRemove) {
			containedChild = NodeFactory.duplicate(managedNode, managedNode.getId() + stringTable[26]);			
		}

		// Create a parent group
		String parentName = managedNode.getName() + stringTable[9];
		
		ContainerNode containerNode = new ContainerNode(null, containedChild);
		containerNode.setPickMode(pickMode);
		
		containerNode.setName(parentName, false);

		containerNode.storeDisplayProperties();

		return containerNode;
	}

	// the name StripeBuilder wraps its markers by
	public static ContainerNode create(@NotNull Item3 managedNode, boolean plusRemove, IsolationMode pickMode) {
		return wrapWithPickMode(managedNode, plusRemove, pickMode);
	}

	/**
	 * Sets the pick mode and marks the node as modified.
	 * @param newPickMode the new pick mode
	 */
	public void setPickMode(IsolationMode newPickMode) {
		this.pickMode = newPickMode;
		markModified(false);
	}

	static private final String[] stringTable;
    public static final int TYPE_ID = 3427;

    @Override
    public ItemState getAccess(PropertyKey key,
    		Object context) {
    	AttributeKind mode = key.unwrap(AttributeKind.class);
    	if(mode != null) {
    		return (isReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED);
	    }
	    else {
	    	return super.getAccess(key, context);
	    }
    }
    
    @Override
    public boolean setValue(PropertyKey type, Object descriptor, boolean newValue) {
    	
    	boolean debug= RuntimeFlags.isDebug();

    	boolean applyPermission;
    	AttributeKind mode = type.unwrap(AttributeKind.class);
    	final boolean isUserAction = newValue;
    	if(mode != null) {
			Object before = getValue(type);
			applyPermission = false;

    		switch(mode) {
    			case EXCLUDE :
    				// fall through
    			case ISOLATE :
    				// fall through
	    		case IGNORE :
	    			applyPermission = true;
    				if(Boolean.TRUE.equals(descriptor)) {
    					setPickMode(mode == AttributeKind.ISOLATE ? IsolationMode.ISOLATE : mode == AttributeKind.EXCLUDE ? IsolationMode.EXCLUDE : IsolationMode.NONE);
    				}
    				if(debug) {
    					break;
    				}
    				// fall through
	    		default:
	    			Log.logger.error(stringTable[11]
	    					+ getClass().getSimpleName() +
	    					stringTable[5]
	    					+ type+"");
	    			break;
	    	}
    		if(applyPermission) {
    			firePropertyChange(type, before, true, newValue, isUserAction);
    		}
	    	return applyPermission;
	    }
	    else {
			return super.setValue(type, descriptor, newValue);
	    }
    }



    @Override
    public Object getValue(PropertyKey type) {
	    AttributeKind mode = type.unwrap(AttributeKind.class);
    	if(mode != null) {
    		Object c;
    		switch(mode) {
    			case ISOLATE :
    				c = (getPickMode() == IsolationMode.ISOLATE);
    				break;
    			case EXCLUDE :
	    			c = (getPickMode() == IsolationMode.EXCLUDE);
	    			break;	    			
	    		case IGNORE :
	    			c = (getPickMode() == IsolationMode.NONE);
	    			break;	    			
	    		default:
	    			Log.logger.error(stringTable[13]
	    					+ getClass().getSimpleName() +
	    					stringTable[20]
	    					+ type+"");
	    			return null;
	    	}
	    	return c;
	    }
	    else {
			return super.getValue(type);
	    }
    }

    static {
    	// decode the string table
    	String[] table = new String[28];
    	int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0006';
		int offset = -1;
		int key = 26;
		boolean lastPart = false;
		while (true) {
			offset++;
			String part = data.substring(offset, offset + partLength);
			char[] chars = part.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 19;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 95;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u000b';
			offset = -1;
			key = 46;
			lastPart = true;
		}
		stringTable = table;
		defaultText = stringTable[18];
	}

}
