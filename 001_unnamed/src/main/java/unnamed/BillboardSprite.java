/*
 * Represents a scene object drawn as a camera-facing textured square at a single position, with
 * rotation turned off. Its keys, labels and messages come from a string table that the static
 * block decodes once and that the code reads by index. createShape builds the quad from the eye
 * position and the camera up vector, then attaches the Shape3D to the RenderNode as user data in a
 * PropertyMap. applyTexture later looks a shape up in that map and gives it a new appearance. The
 * position arrives from property lines, a binary stream, dragging or update, and initMatrices
 * rebuilds the bounds once the object is ready.
 */
package unnamed;

import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Geometry2;
import geometry2.Matrix;
import geometry2.Vector3;
import geometry2.VectorMath;

import annotations2.NonNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

public class BillboardSprite extends SceneObject
{
	public static final int typeId = 3204;
	/**
	 * Taken from strings[15], the same entry the two-argument constructor uses as display type and
	 * setName uses as the fallback name.
	 */
	private static final String typeName;
	private static final String[] strings;
	private static final int valueIndex = 3;
	static
	{
		// Decodes the string table from two packed blocks of length-prefixed parts
		String[] table = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Only the first part of each block has a fixed length (12 here, 13 for the second block);
		// each later length is read from the char just before that part.
		int partLength = 12;
		int key = 46;
		boolean lastBlock = false;
		// Starting at -1 makes the increment land on index 0, and later the same increment skips
		// the length char that precedes each part.
		int position = -1;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// Each char is XORed with key ^ mask, with mask cycling through seven values by
				// index; for example, index 8 takes case 1, so with key 46 the char is XORed with
				// 46 ^ 9 = 39.
				switch (index % 7)
				{
					case 0:
						mask = 63;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 20;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 120;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			// When the first block is used up, the loop restarts on the second block with key 91;
			// running out of the second block ends the loop.
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			partLength = 13;
			key = 91;
			lastBlock = true;
			position = -1;
		}
		strings = table;
		typeName = strings[15];
	}
	public BillboardSprite()
	{
		// Unlike the two-argument constructor, this one sets displayType to strings[2] and does
		// not set flags, pickability or lock state.
		setRotatable(false);
		setCameraFacing(true);
		displayType = strings[2];
		setCoordinateSpace(CoordinateSpace.LOCAL);
	}

	public BillboardSprite(AppSettings2 properties, BundleBase context2)
	{
		super(properties, context2);
		displayType = strings[15];
		applyDefaults();
	}

	@Override
	public void initialize(AppSettings2 properties, BundleBase context2)
	{
		super.initialize(properties, context2);
		applyDefaults();
	}

	/**
	 * Shared by the constructor and initialize, so both paths end with the same flags after the
	 * superclass setup.
	 */
	private void applyDefaults()
	{
		setRotatable(false);
		setCameraFacing(true);
		setCoordinateSpace(CoordinateSpace.LOCAL);
		setFlags(0L, false);
		setPickable(true);
		setLocked(false, false);
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void attach(Object parent0, Checker context2)
	{
		setAttachFlags(true, false, false);
		super.attach(parent0, context2);
	}

	@Override
	public boolean setName(String name2, boolean isNew, boolean updateUI)
	{
		// A null or empty name falls back to strings[15].
		return super.setName(name2 != null && !name2.equals("") ? name2 : strings[15], isNew, updateUI);
	}

	@Override
	public double getSize()
	{
		// Unboxes the settings value keyed by strings[3]; a missing key or a non-Double value
		// throws.
		return (Double) getSettings().getProperties().get((Object) strings[3]);
	}

	@Override
	public boolean applyTexture(RenderNode v)
	{
		// Each missing link (node, user data or stored shape) returns true without changing
		// anything.
		if (v == null)
			return true;
		PropertyMap childPropMap = (PropertyMap) v.getUserData();
		if (childPropMap == null)
			return true;
		Shape3D childs = (Shape3D) childPropMap.get((Object) strings[10]);
		if (childs == null)
			return true;
		AppearanceProvider shellConfig = v.appearanceProvider;
		Appearance apps = AppearanceFactory.getAppearance(strings[8], shellConfig);
		childs.setAppearance(apps);
		return true;
	}

	@Override
	public RenderNode createShape(AppearanceProvider shellConfig, Object properties2)
	{
		RenderNode result = super.createShape(shellConfig, properties2);
		BranchGroup shape = result.group;
		Appearance appearance = AppearanceFactory.getAppearance(strings[16], shellConfig);
		// The same value serves as half-width and half-height, so the quad spans 2 * radius on
		// each axis.
		double radius = (Double) getSettings().getProperties().get((Object) strings[3]);
		double size = radius;
		double scale = radius;
		Vector3 mEye = shellConfig.getEyePosition(getTransform());
		Selection2 context3 = shellConfig.getSelection();
		// Without a selection, the base shape is returned without the quad.
		if (context3 == null)
			return result;
		CopyJob camera = context3.getCamera();
		DoubleVector3 r = VectorMath.defaultUp();
		if (camera != null)
			r = camera.getUpVector();
		FloatPoint3 p = getPosition();
		// Orient the quad towards the eye
		DoubleVector3 eyePos = new DoubleVector3(p.x - mEye.x, p.y - mEye.y, p.z - mEye.z);
		eyePos.normalize();
		DoubleVector3 u = VectorMath.cross(eyePos, r);
		ListUtil builder = new ListUtil();
		builder.setOrigin((Tuple3f) p);
		builder.setAxes(u, r, false, false);
		// Java3D format 33 is COORDINATES (1) plus TEXTURE_COORDINATE_2 (32).
		QuadArray texPtr = new QuadArray(4, 33);
		// Corners run counter-clockwise from bottom-left and match texture corners (0,0), (1,0),
		// (1,1) and (0,1), so the texture covers the quad exactly once.
		texPtr.setCoordinate(0, builder.transform(-size, -scale, 0));
		texPtr.setCoordinate(1, builder.transform(size, -scale, 0));
		texPtr.setCoordinate(2, builder.transform(size, scale, 0));
		texPtr.setCoordinate(3, builder.transform(-size, scale, 0));
		texPtr.setTextureCoordinate(0, 0, new TexCoord2f(0, 0));
		texPtr.setTextureCoordinate(0, 1, new TexCoord2f(1, 0));
		texPtr.setTextureCoordinate(0, 2, new TexCoord2f(1, 1));
		texPtr.setTextureCoordinate(0, 3, new TexCoord2f(0, 1));
		Shape3D childs = new Shape3D(texPtr, appearance);
		childs.setCapability(15);
		shape.addChild(childs);
		// A fresh map is stored as the result's user data, so later calls can reach the shape from
		// the RenderNode.
		PropertyMap childPropMap = new PropertyMap();
		childPropMap.put(strings[14], childs);
		result.setUserData(childPropMap);
		return result;
	}

	@Override
	public boolean onPick(RenderNode v, int faceIndex)
	{
		return false;
	}

	@Override
	public void onDrag(ManipulatorController controller, AppearanceProvider shellConfig, Vector3 excludedNodes2, int handleIndex, CopyJob camera, boolean rayOnNodePlane)
	{
		// The dragged point is converted into local coordinates through the object's transform;
		// the handle index and camera are not used.
		setPosition(ActionCommand.toLocal(excludedNodes2, getTransform()), false);
		refresh();
	}

	@Override
	public void loadProperties(List<String> propLines, Checker context2)
	{
		String singleLineData = MediaItem.getCurrent();
		boolean forceUnselectable = false;
		Iterator<String> iterator = propLines.iterator();
		// Without singleLineData the first line is read without checking for one
		boolean checkNext = singleLineData != null;
		while (true)
		{
			if (checkNext && !iterator.hasNext())
				break;
			checkNext = true;
			// A value is kept only when the split yields exactly two tokens, and even then it is
			// blanked when singleLineData is null.
			String[] tokens = iterator.next().split(strings[18]);
			String propertyId = tokens[0];
			String propertyValue = "";
			if (tokens.length == 2)
			{
				propertyValue = tokens[1];
				if (singleLineData == null)
					propertyValue = "";
			}
			// A strings[0] line records whether its value is blank, which decides whether the
			// owner lookup is skipped; with singleLineData null, every value is blank, so the flag
			// becomes true.
			if (propertyId.equals(strings[0]))
			{
				forceUnselectable = "".equals(propertyValue.trim());
				if (singleLineData != null)
					continue;
			}
			else if (!propertyId.equals(strings[7]))
				continue;
			// Reached for strings[7] lines, and also for strings[0] lines when singleLineData is
			// null.
			setPosition(ExportJobs.parsePoint(propertyValue, forceUnselectable ? null : context2.lookup(ownerId)), false);
		}
		// Bounds are rebuilt once, after all lines have been read.
		initMatrices();
		setDirty(true);
	}

	@Override
	public List<String> getInfoLines()
	{
		// The header strings[9] always comes first, and the position line follows only when a
		// position exists.
		List<String> result = new ArrayList<String>();
		result.add(strings[9]);
		FloatPoint3 cPoint = getPosition();
		if (cPoint != null)
		{
			String p1Str = ExportJobs.format(cPoint);
			result.add(strings[4] + p1Str);
		}
		return result;
	}

	@Override
	public void onDetach()
	{
	}

	@Override
	public boolean canEdit(ManipulatorController controller, AppearanceProvider transformation2)
	{
		// Editing is refused only while a controller is active; a null controller allows it.
		if (controller != null)
			if (controller.isActive())
				return false;
		return true;
	}

	@Override
	public boolean update(boolean h, AppearanceProvider matrix2, Event e, int index, int section, Vector3 vector, boolean tryANew, boolean split)
	{
		// The returned value is the editability check alone; with tryANew false, nothing is
		// modified.
		boolean c = canEdit(ManipulatorController.current(), matrix2);
		if (tryANew)
		{
			// The order is: stamp the date, store the local position, refresh, rebuild bounds,
			// mark dirty, then notify of a structure change.
			setModifiedDate(new Date());
			setPosition(ActionCommand.toLocal(vector, getTransform()), false);
			refresh();
			initMatrices();
			setDirty(true);
			notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
		return c;
	}

	@Override
	public void onSelectionChanged(boolean selected)
	{
	}

	@Override
	public ArrayList<Vector3> findNeighbors(Vector3 p)
	{
		return null;
	}

	@Override
	public void onEvent(TransformChange v, Matrix newTransformation)
	{
	}

	@Override
	public String getTitle()
	{
		return strings[11];
	}

	@Override
	public String getDisplayName()
	{
		return getTitle();
	}

	@Override
	public int getTypeId()
	{
		return typeId;
	}

	@Override
	public boolean contains(SelectionRegion rct)
	{
		// Only the world-space position is tested, so the sprite counts as inside whenever that
		// point is.
		Vector3 c = ActionCommand.toWorld(getPosition(), getTransform());
		return rct.contains(c);
	}

	@Override
	public Map<CheckItem, String> getLabels()
	{
		Map<CheckItem, String> result = super.getLabels();
		result.put(ObjectProperty.CENTER_X, Messages.get(strings[5]));
		result.put(ObjectProperty.CENTER_Y, Messages.get(strings[12]));
		result.put(ObjectProperty.CENTER_Z, Messages.get(strings[17]));
		return result;
	}

	@Override
	public Map<CheckItem, String> getTooltips()
	{
		Map<CheckItem, String> result = super.getTooltips();
		appendTooltips(result);
		return result;
	}

	@Override
	public TransformMode[] getChildTypes()
	{
		return TransformModeSets.DEFAULT;
	}

	@Override
	public int getHandleCount()
	{
		return 4;
	}

	@Override
	public int getHandleSize()
	{
		return 2;
	}

	@Override
	public int getSlotCount()
	{
		return 4;
	}

	@Override
	public int getSlotSize()
	{
		return 2;
	}

	@Override
	public void initMatrices()
	{
		// Does nothing until ready; the origin box stays at 0,0,0 while the center box follows the
		// position.
		if (!ready)
			return;
		setBounds(computeBounds());
		originField = new BoundingBox();
		centerField = new BoundingBox();
		originField.setValues(0, 0, 0);
		centerField.setPoint(getPosition());
	}

	@Override
	public void writeTo(@NonNull WriteContext stream1)
	{
		try
		{
			// Only the position is written, matching the single point that readFrom reads back.
			ExportJobs.write(getPosition(), null, stream1.getStream());
		}
		catch (Exception e)
		{
			// The error is logged and swallowed, so callers get no signal that the write failed.
			Log.logger.error(Messages.get(strings[1]));
		}
	}

	@Override
	public boolean readFrom(DataInputStream stream1, String version, String creatorHint2)
	{
		try
		{
			FloatPoint3 r = new FloatPoint3();
			// If reading throws, the position is left as it was and the method returns false.
			ExportJobs.read(stream1, version, null, r);
			setPosition((Geometry2) r, false);
			setDirty(true);
			return true;
		}
		catch (Exception e)
		{
			Log.logger.error(Messages.get(strings[13]));
		}
		return false;
	}

	@Override
	public void paint(AppearanceProvider shellConfig, Graphics2D g)
	{
		HandleState state = HandleState.SELECTED_VERTEX;
		Color c = AppearanceProvider.getHandleColor(state, "", getColor(), null, shellConfig);
		SceneObject sPoint = this;
		Vector3 p3D = ActionCommand.toWorld(sPoint.getPosition(), sPoint.getTransform());
		double camDist = shellConfig.getScaleFactor(p3D, null);
		double thumbSize = (Double) sPoint.getSettings().getProperties().get((Object) strings[6]);
		// Selected sprites draw at a fixed 12; otherwise the size is the scale factor times the
		// strings[6] setting, truncated. For example, 0.5 * 1.5 = 0.75 truncates to 0, which is
		// then raised to 1 so the point stays visible.
		int intSize = isSelected() ? 12 : (int) (camDist * thumbSize);
		if (intSize == 0)
			intSize = 1;
		// Selection picks the lighter composite; otherwise the half-transparent one is used.
		Composite composite = (sPoint.isSelected() ? AppearanceCache.lightTransparentComposite : AppearanceCache.halfTransparentComposite);
		IconLoader2.drawPoint(p3D.x, p3D.y, p3D.z, intSize, shellConfig, g, sPoint.getColor(), c, true, sPoint.isSelected(), composite);
		super.paint(shellConfig, g);
	}

	@Override
	public boolean isSelectable()
	{
		// Reports the object as unselectable regardless of the pickable flag set in applyDefaults.
		return false;
	}
}
