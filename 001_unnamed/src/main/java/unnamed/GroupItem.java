package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Transform3D2;
import geometry2.Vector3;

import settings.CommandHandler;
import settings.IsolateMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public class GroupItem extends Change implements Highlightable {

	protected static final String label;

	private static final String[] strings;
	
	public static final int TYPE_ID = 3427;

	protected float boundsRadius;

	protected IsolateMode mode = IsolateMode.NONE;
	
	private boolean showShape = false;

	// the PageFactory kind of the child page (its type id); what a stored child is read back as
	protected int pageKind;


	// ---------------- main topics -------------------

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean isValid() {
		return child != null && child.isValid();
	}

	@Override
	public void updateBounds() {
		if (!isValid()) {
			return;
		}

		extents = new BoundingBox();
		origin = new BoundingBox();
		if (child != null) {
			child.updateBounds();
			extents.copyFrom(child.getExtents());
			origin.copyFrom(child.getCenter());

			child.setSelectable(isShowShape() && isSelectable(), false);
			child.setMovable(isShowShape() && isMovableEnabled(), false);
			child.setVisible(isShowShape() && isVisibleEnabled(), false);
		}

		if (BoundingBox.isSet(extents)) {
			boundsRadius = 1.1f * getScale() *
					(float) Math.min(extents.getX(), Math.max(extents.getY(), extents.getZ()));
		}

		refreshLayout();
		refresh();
	}
	
	
	// ---------------- registration -------------------
	

	@ParamMemberTargetAlt
	protected Change child;
	

	// ---------------- creation -------------------
	

	public GroupItem() {
		super();
	}

	public GroupItem(@Deprecated @ParamMemberTargetAlt AppContext3 container, @ParamMemberTargetAlt Change child) {
		super(container, child == null ? null : child.snapshot());
		if (child == null) {
			return;
		}

		setChild(child);
	}

	@Override
	public Stream<CheckItem> getAttributeIds() {
		return Stream.concat(super.getAttributeIds(), Stream.of(ItemMode.values()));
	}

	@Override
	public void setTransform(Transform3D2 transform) {
		if (child != null) {
			child.setTransform(transform);
		}
	}

	@Override
	public Transform3D2 getLocalTransform() {
		return child != null ? child.getLocalTransform() : Angles.identity();
	}

	@Override
	public Transform3D2 getGlobalTransform() {
		return child != null ? child.getGlobalTransform() : Angles.identity();
	}

	@Override
	public boolean moveBy(float x, float y, float z, boolean notify) {
		return child != null ? child.moveBy(x, y, z, notify) : false;
	}

	@Override
	public FloatPoint3 getReferencePoint() {
		return child != null ? child.getReferencePoint() : null;
	}

	// the group's members: its child, where it has one
	public List<Change> getMembers() {
		List<Change> members = new ArrayList<>();
		if (child != null)
			members.add(child);
		return members;
	}

	// the selected object takes the attribute, kept under its name (as Folder.assign gives it a group's members)
	public static void assign(Selection selection, Attribute attribute) {
		if (attribute != null && selection.getObject() instanceof Change change)
			change.setProperty(attribute.getName(), attribute);
	}

	protected final void setChild(@ParamMemberTargetAlt Change child) {
		this.child = child;
		if (child != null)
			child.setParentNode(this);

		if (this.child != null) {
			this.child.setScale(0.2f, false);
			pageKind = this.child.getTypeId();
		}
	}

	
	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public void loadFromLines(List<String> lines, Checker checker) {
		List<String> content= new ArrayList<>();		
		boolean contentFound= false;

		Transform3D2 keepAbsolute= Angles.identity();
		for (String line : lines) {
			String[] values = line.split(strings[23]);
			String key= values[0];

			if (key.equals(strings[9])) {
				mode= IsolateMode.parse(values[1].trim());
			} else if (key.equals(strings[13]) || key.equals(strings[19])
					|| key.equals(strings[22]) || key.equals(strings[14])) {
				if (!contentFound) {
					Angles.parseRow(values, keepAbsolute);
				} else {
					content.add(line);
				}
			} else if (key.equals(strings[17])) {
				contentFound= true;
			} else if (key.equals(strings[25])) {
				contentFound= false;
				Change child= PageFactory.create(content, pageKind);
				child.initialize();
				setChild(child);
			} else if (contentFound) {
				content.add(line);
			}
		}

		updateBounds();		
		attach(true);
		refreshLayout();
	}

	@Override
	public void attach(boolean asNewItem) {
		super.attach(asNewItem);

		if (asNewItem) {
			CommandHandler handler= InteractionHandler.current();
			if (handler != null) {
				handler.register(this);
			}
		}
	}


	// ------------------ basic methods --------------------

	@Override
	public BranchGroup createBranchGroup(AppearanceProvider appearance) {
		if (appearance== null || child == null) {
			return null;
		}

		Transform3D2 absolute = child.getTransform();
		Transform3D2 translation= Angles.invert(getTransform());
		Transform3D2 relative= Angles.multiply(new Transform3D2[] {translation, absolute});

		BranchGroup pivotGroup= new BranchGroup();

		TransformGroup moveGroup= TransformFactory.create(relative, false);
		moveGroup.setUserData(this);
		pivotGroup.addChild(moveGroup);

		if (isShowShape()) {
			BranchGroup shapeNode= child.createBranchGroup(appearance);
			if (shapeNode != null) {
				moveGroup.addChild(shapeNode);
			}
		}

		return pivotGroup;
	}

	protected boolean isShowShape() {
		return showShape;
	}

	@Override
	public String getTypeName() {
		return strings[11];
	}

	@Override
	public int getFaceCount() {
		return child == null ? 0 : child.getFaceCount();
	}

	@Override
	public int getVertexCount() {
		return child == null ? 0 : child.getVertexCount();
	}
	
	@Override
	public int getEdgeCount() {
		return child == null ? 0 : child.getEdgeCount();
	}
	
	@Override
	public int getLineCount() {
		return child == null ? 0 : child.getLineCount();
	}

	@Override
	public void writeTo(@ParamMemberTarget WriteContext ctx) {
		try {
			DataOutputStream os= ctx.getStream();
	
			Angles.write(Angles.identity(), os, ctx.getVersion(), ctx.getOptions());
	
			os.writeFloat(getRadius());
	
			boolean hasChild= child != null;
			os.writeBoolean(hasChild);
			if (hasChild) {
				child.write(ctx);
			}
	
		} catch (Exception ex) {
			Log.logger.error(strings[20] + Log.format(ex));
		}
	}

	@Override
	public boolean readFrom(DataInputStream is, String assemblyName, String origin) {
		try {
			Angles.read(is, false);
	
			setRadius(is.readFloat(), false);
	
			child= null;
	
			boolean readable= is.readBoolean();
			if (readable) {		
				setChild(PageFactory.read(is, pageKind, assemblyName, origin, null));
				child.rescale(getDefaultScale(), false, false);
			}
			
			updateBounds();	
			attach(true);
		} catch (Exception ex) {
			Log.logger.error(strings[1] + ex.toString());
			Log.logger.error(Log.format(ex));
			return false;
		}
		
		return true;
	}

	@Override
	public Intersection computeIntersection(boolean pickRear, boolean crossing, double tmin, int index, double tmax, boolean crossingEnabled, boolean closeLoop) {
		return null;
	}


	// ------------------ containment --------------------

	@Override
	public FloatPoint3 findChild(int refId, boolean includeInHidden) {
		return null;
	}

	@Override
	public int getChildCount() {
		return 0;
	}
	

	// ------------------ visuals --------------------

	@Override
	public boolean acceptsDrop(ManipulatorController picker, AppearanceProvider appearance) {
		return false;
	}	


	// ----------------- IO -----------------------------

	@Override
	public List<String> describe() {
		List<String> result= new ArrayList<>();

		if (child != null) {
			result.add(strings[0]);
			result.add(strings[27] + child.getTypeId());
			result.add(strings[2]);
			List<String> childContent= child.describe();
			if (childContent != null) {
				result.addAll(childContent);
			}
			result.add(strings[5]);
			result.add(strings[8]);
		}

		String operation= mode.toString();
		result.add(strings[16] + operation);
		
		return result;
	}	

	@Override
	public void onStateChanged(@ParamMemberTarget DisplayMode mode, boolean select, boolean refresh) {
		super.onStateChanged(mode, select, refresh);

		if (child == null) {
			return;
		}

		switch (mode) {
		case DRAWN:
			child.setVisible(isShowShape() && isVisibleEnabled(), refresh);
			break;
		case DRAWN_IN_3D:
			child.setSelectable(isShowShape() && isSelectable(), refresh);
			break;
		case DRAWN_IN_MAP:
			child.setMovable(isShowShape() && isMovableEnabled(), refresh);
			break;
		default:
			break;
		}
	}

	@Override
	public void setHighlighted(boolean on) {
		CommandHandler handler= InteractionHandler.current();
		if (handler != null) {
			handler.highlight((Highlightable) this);
		}
		
		super.setHighlighted(on);
	}

	public IsolateMode getMode() {
		return mode;
	}

	// puts the item into the target content, shown, selected and locked as asked (GUESS: the order of the flags; the
	// template is not read)
	public void setup(AudioContent target, Change template, boolean visible, boolean selected, boolean locked, boolean notify) {
		target.add(this, notify);
		setVisible(visible, false);
		setSelected(selected, false);
		setLocked(locked);
	}

	
	// ----------------- STATIC new -----------------------------
	
	@ParamMemberTargetAlt
	public static <C extends GroupItem> C createAndRegister(
			@ParamMemberTargetAlt Change other, @ParamMemberTargetAlt Class<C> type) {
		if (other == null || type == null || other.getContainer() == null) {
			return null;
		}

		AudioContent target= other.getContainer().
				find(true);
		if (target == null || target.isEmpty()) {
			target= other.getContainer().getDefault();
		}
		if (target == null) {
			return null;
		}

		Change container= duplicate(other, other.getName() + strings[10]);

		other.getContainer().add(container, true);

		C result= initAndRegister(container, type, other.getPrefix() + strings[7], target);

		other.update(false, true);
		AppContext5.instance().register(result);

		return result; 
	}


	public static <C extends GroupItem> C initAndRegister(
			Change parent, Class<C> type, String title, AudioContent target) {

		C result= newInstance2(parent, type);
		if (result == null) {
			return result;
		}

		result.setLabel(title, false); 
		result.setup(target, null, true, false, false, true);
		result.initialize();
		result.refresh();

		Log.logger.debug(strings[4] + parent.getCenter());
		Log.logger.debug(strings[12] + result.getCenter());

		EventDispatcher events= target.getDispatcher();
		if (events != null) {
			events.fire(ChangeType.ITEM_ADDED, target.getDocument(), false, result);
		}

		return result;
	}


	@ParamMemberTargetAlt
	public static <C extends GroupItem> C newInstance2(
			Change child, Class<C> type) {

		try {		
			Constructor<C> constr= type.getConstructor(AppContext3.class, Change.class);
			C result= constr.newInstance(AppContext3.instance(), child);
			result.initialize();
			result.refresh();
			return result;
		} catch (Exception ex) {
			Log.logger.error(Log.format(ex));
		}

		return null;
	}


	// a copy of the change under the new name: written as a group writes its child and read back (PageFactory.read);
	// null when its kind cannot be read back
	private static Change duplicate(Change change, String name) {
		ByteArrayOutputStream bytes= new ByteArrayOutputStream();
		WriteContext ctx= new WriteContext();
		ctx.setOutput(new DataOutputStream(bytes));
		change.write(ctx);
		Change copy= PageFactory.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
				change.getTypeId(), null, null, null);
		if (copy != null) {
			copy.setName(name, false);
		}
		return copy;
	}


	public static GroupItem createWrapper(
			@ParamMemberTarget Change child, boolean createContainer, IsolateMode mode) {
		Change applyTo= createContainer ? 
				duplicate(child, child.getName() + strings[21]) : 
					child;

				String name= child.getPrefix() + strings[3];

				GroupItem result= new GroupItem(null, applyTo);
				result.setMode(mode);
				result.setLabel(name, false);
				result.initialize();

				return result;
	}


	public void setMode(IsolateMode mode) {
		this.mode= mode;
		updateTree(false);
	}


	// ----------------- filter -----------------------------


	@Override
	public EditMode getAttributeState(CheckItem id, Object actual) {
		ItemMode type= id.get(ItemMode.class);
		if (type != null) {

			switch (type) {
			case IGNORE:
			case EXCLUDE:
			case ISOLATE:
			default:
				return isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
			}
		}

		return super.getAttributeState(id, actual);
	}


	@Override
	public boolean setAttribute(CheckItem id, Object value, boolean undoable) {
		ItemMode type= id.get(ItemMode.class);
		if (type == null) {
			return super.setAttribute(id, value, undoable);
		}

		Object old= getAttribute(id);

		boolean supported= true;
		switch (type) {
		case ISOLATE:
		case EXCLUDE:
		case IGNORE:
			if (Boolean.TRUE.equals(value)) {
				setMode(type == ItemMode.ISOLATE ? IsolateMode.ISOLATE : type == ItemMode.EXCLUDE ? IsolateMode.EXCLUDE : IsolateMode.NONE);
			}
			break;
		default:
			Log.logger.error(strings[26] + getClass().getSimpleName() +
					strings[6] + id + "");
			supported= false;
		}

		if (supported) {
			applyAttribute(id, old, true, undoable, undoable);
		}
		return supported;
	}


	@Override
	public Object getAttribute(CheckItem id) {
		ItemMode type= id.get(ItemMode.class);
		if (type== null) {
			return super.getAttribute(id);
		}

		switch (type) {
		case ISOLATE:
			return getMode() == IsolateMode.ISOLATE;
		case EXCLUDE:
			return getMode() == IsolateMode.EXCLUDE;
		case IGNORE:
			return getMode() == IsolateMode.NONE;
		default:
			Log.logger.error(strings[18] + getClass().getSimpleName() +
					strings[15] + id + "");
			return null;
		}
	}


	@Override
	public boolean isDeletable() {
		return false;
	}

	@Override
	public int getHandleCount() {
		return 3;
	}
	
	@Override
	public boolean writeBounds(ByteBuffer buffer) {
		// NOTE: extents are written half-sized.
		buffer.  // 3x 4 bytes
		putFloat((float) extents.getX() / 2f).
		putFloat((float) extents.getZ() / 2f).
		putFloat((float) extents.getY() / 2f);
		return true;
	}
	
	@Override
	public void reset() {}
	

	@Override
	public void setLocked(boolean locked) {}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public boolean isMovable() {
		return false;
	}


	@Override
	public boolean isEnabledByOption() {
		return AppContext3.query((a) -> a.isOptionEnabled(), false);
	}
	
	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public boolean containsPoint(double rayX, double rayY, double rayZ) {
		if (child == null) {
			return false;
		}
		
		return child.containsPoint(rayX, rayY, rayZ);
	}

	@Override
	public double distanceTo(double rayX, double rayY, double rayZ) {
		if (child == null) {
			return Double.POSITIVE_INFINITY;
		}

		return child.distanceTo(rayX, rayY, rayZ);
	}

	@Override
	public boolean fitsInside(BoundingBox worldExtents) {		
		
		if (child == null || !BoundingBox.isSet(worldExtents)) {									
			return false;
		}
		
		return child.fitsInside(worldExtents);		
	}
	
	@Override
	public Mesh buildGeometry(Vector3 origin, DoubleVector3 dirIn) {
		if (child == null) {
			return null;
		}
		
		return child.buildGeometry(origin, dirIn);
	}

	
	static {
		// decodes the string table: two blocks of length-prefixed parts, each char
		// XOR-ed with the block key and a 7-step pattern
		String[] decoded = new String[28];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u000f';
		int offset = -1;
		int key = 59;
		boolean lastBlock = false;
		int[] pattern = {96, 47, 82, 3, 100, 45, 94};

		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ pattern[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\n';
			offset = -1;
			key = 2;
			lastBlock = true;
		}

		strings = decoded;
		label = strings[24];
	}
}
