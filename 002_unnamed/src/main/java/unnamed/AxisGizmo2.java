package unnamed;

import geometry.Bounded;
import geometry.Direction3;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry2.Rgb;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Localized;

import app.image.ColorProfile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

public class AxisGizmo2 extends TreeItem
{
	public static final int VERSION_ID = 3503;
	public static final int SEGMENTS = 32;
	public static final double RADIUS = 0.05;
	public static final double ARROW_RADIUS = 0.03;
	public static final double HANDLE_RADIUS = 0.08;
	
	private List<Point3f> pointsB = new ArrayList<>();

	private List<Point3f> pointsA = new ArrayList<>();

	private Sphere2 startHandle;
	private Sphere2 endHandle;

	public AxisGizmo2() { super(); state = 1; }
	public AxisGizmo2(AppContext3 _c, AppContext6 ap) { super(_c, ap); state = 1; }

	@Override
	public int getTypeId() { return VERSION_ID; }

	@Override @Localized public String getTypeName() { return STRINGS[28]; }

	@Override @Localized public String getDescription()
	{	return Messages.get(STRINGS[54]);}

	@Override
	public SettingsStore fillProperties(String setName, SettingsStore settings)
	{
		SettingsStore s = super.fillProperties(setName, settings);
		TileGenerator mt = (TileGenerator) s.get((Object) STRINGS[32]);
		mt.setOffsetXRatio(Settings6.offsetXRatio);
		mt.setOffsetYRatio(Settings6.offsetYRatio);
		mt.setWidthRatio(Settings6.widthRatio);
		mt.setHeightRatio(Settings6.heightRatio);
		mt.minSize = 0.0;
		mt.fixed = false;
		mt.mirrored = true;
		mt.mode = 3;
		mt.style = app.core.ProgressListener.STANDARD;
		mt.smoothEdges = useSmoothing() ? Settings6.smoothEdges : false;
		mt.kernelSize = Settings6.kernelSize;
		mt.blurRadius = Settings6.blurRadius;
		mt.sampleRate = Settings6.sampleRate;
		
		return s;
	}
	
	@Override
	public void initialize(StringMultimap _l)
	{
		super.initialize(_l);
		if (propertySet == null) return;
		String setName = (String) propertySet.get((Object) STRINGS[43]);
		if (getLabel() == null || getLabel().isEmpty()) setLabel(setName, false);
		if (getOwner() == null) return;
		
		// Locator shape
		startHandle = new Sphere2(null, getContext());
		startHandle.setRadius(RADIUS, false);
		startHandle.setCenter(getCenterPoint(), false);
		startHandle.setOpacity(0.5f, false);
		startHandle.update();
		
	}
	
	@Override
	public SettingsStore createDefaultState()
	{
		SettingsStore diff = new SettingsStore();
		storeState(diff, -1, getKind(), sourceFrame, width, height, frame, getTransform());
		return diff;		
	}
	
	@Override
	public boolean pick(Manipulator3 lm, AppearanceProvider w, Constraint lc, int x1, int y1, Point32 pickCenter, boolean camSpace, FileEntry lr)
	{
		boolean result = false;
		if (frame == null) return result;	
		SettingsStore locatorState = lm != null ? lm.getState() : null;
		if (locatorState == null) return result;
		
		ModelUtil ss = new ModelUtil(w);
		Frame2 locatorFrame = ss.isActive() ? ss.frameOf(this) : 
			(Frame2) locatorState.get((Object) STRINGS[52]);
		if (locatorFrame == null)
		{
			locatorFrame = new Frame2(frame);
			locatorState.put(STRINGS[52], locatorFrame);
		}

		ViewBasis basis = new ViewBasis(w, 
			new Interval(x1, y1), new Interval(lc.width, lc.height), getTransform());
		Point32 origin = basis.getOrigin();
		Point32 far = basis.getFar();
		
		// Set/modify end point (find intersection of ray with frame axis X/Y plane)
		Point32 endPoint = 
			VectorMath.intersectPlane(locatorFrame.getOrigin(), 
					locatorFrame.getNormal(), far, basis.farDirection);
		if (endPoint == null) return result;
		
		// Set/modify start point
		Point32 startPoint = 
			VectorMath.intersectPlane(locatorFrame.getOrigin(), 
				locatorFrame.getNormal(), origin, basis.originDirection);
		if (startPoint == null) return result;

		// Apply to frame
		Direction3 offset = (Direction3) VectorMath.difference((Bounded) startPoint, (Bounded) endPoint);
		frame.setOrigin((Tuple3d) VectorMath.add((Bounded) startPoint, offset));

		boolean changed = true;
		if (changed)
		{
			markModified();
			updateBounds();
			rebuildGeometry();
		}
		return changed;
	}
	
	@Override
	public void rebuildGeometry()
	{
		super.rebuildGeometry();
		if (sourceFrame == null) return;
		
		// Create line shape for source frame
		pointsB = Arrays.asList(ArcBuilder.buildCircle(sourceFrame, RADIUS, SEGMENTS));
		
		if (frame == null) return;
		points = new ArrayList<>();
		points.add(frame.getPosition());
		dirty = true;
	
		// Create line shape for target frame
		pointsA = Arrays.asList(ArcBuilder.buildCircle(frame, RADIUS, SEGMENTS));
		
		// End locator
		if (endHandle == null)
			endHandle = new Sphere2(null, getContext());
		endHandle.setRadius(RADIUS, false);
		endHandle.setCenter((Bounded) frame.getPosition(), false);
		endHandle.setOpacity(0.5f, false);
		endHandle.update();
		
		displaySize = 1.1f * (float) Math.max(width, height);
		refreshSize();
		
	}

	@Override
	public List<Point3f> getDisplayPoints() { return pointsB; }

	@Override
	public List<Point3f> getPoints() { return pointsA; }

	
	@Override
	public void addToScene(BranchGroup out, AppearanceProvider w, SceneContext ls)
	{
		
		Mesh4[] compatibilityCache = ShapeBuilder.getMeshCache();
		Color c = getColor();
		boolean selected = isSelected();
		int axisMode = getAxisMode(true);
		
		setActiveView(w.getView());
		ModelUtil ss = new ModelUtil(w);
		if (ss.isActive())
		{
			// the two circles (the current frame's and the source frame's) as closed lines, highlighted while selected
			LineRenderer.addPolyline(out, pointsA, c, "", true, true, getLineWidth(), false, w, selected, false, false, "");
			LineRenderer.addPolyline(out, pointsB, c, "", true, true, getLineWidth(), false, w, selected, false, false, "");

			if (compatibilityCache == null)
			{
				attachChildren(out, w);
				return;
			}
		}
		
		String axisName = axisMode == 1 ? STRINGS[41] : 
			(axisMode == 0 ? STRINGS[17] : STRINGS[7]);

		// Start locator
		Rgb baseColor = 
				AppearanceProvider.findColor(HandleState.UNSELECTED, false, 
					axisName, null, w);
		Color frameColor = baseColor != null ? AppearanceFactory.colorOf(baseColor) : getColor();
		
		if (Settings6.showLocators && startHandle != null)
		{
			RenderNode rn = startHandle.render(w, this).node;
			if (rn != null) out.addChild(rn);
		}
		
		// End locator
		if (endHandle != null)
		{
			endHandle.setColor(frameColor, false, false);			
			endHandle.setOpacity(0.5f, false);
			RenderNode rn = endHandle.render(w, this).node;
			if (rn != null) out.addChild(rn);
		}
		
		attachChildren(out, w);		
	}

	@Override
	public void paintShape(AppearanceProvider w, Graphics2D g)
	{
		paintBase(w, g);
		
		Manipulator3 lm = Manipulator3.getInstance();

		Color mainColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, w);
		Color subColor = Color.DARK_GRAY;
		Color dimColor = AppearanceProvider.resolveColor(HandleState.UNSELECTED, "", getColor(), null, w);
		ModelUtil ss = new ModelUtil(w);
		boolean bgEmpty = isHighlighted(w.getView(), false, true);
		ss.isActive();
		
		Color lineColor = bgEmpty ? getColor() : Color.WHITE;
		Color _mainColor = bgEmpty ? mainColor : subColor;
		if (!lm.valid)
			IconLoader2.drawPolygon(getVertices(), getSides() == 0 ? 6 * 2 : 6,
				 w, g, lineColor, _mainColor, true, true, AppearanceFactory.fifthAlphaComposite);
		
		paintLabels(w, g);
	}
	
	@Override public List<String> getInfoLines()
	{
		List<String> infoLines = super.getInfoLines();
		if (frame != null)
		{
			String coordStr = frame.format();
			infoLines.add(STRINGS[27] + 
					 coordStr);
		}
		return infoLines;
	}

	@Override
	public void loadFromLines(List<String> lines, AppServices services)
	{
		Mesh4[] compatibilityCache = ShapeBuilder.getMeshCache();
		super.loadFromLines(lines, services);
		
		boolean oldFormat = compatibilityCache != null;
		for (String line : lines)
		{
			String[] portions = line.split(STRINGS[12]);
			String keyword = portions[0];
			String value = portions.length == 2 ? portions[1] : "";
			if (oldFormat) value = "";

			if (keyword.equals(STRINGS[5]))
			{
				frame = new Frame2();
				frame.parse(value.trim());
			}
		}
		
		initialize((StringMultimap) null);
		rebuildGeometry();
		refreshDisplay();
	}
	
	@Override
	public double nearestDistance(double x, double y, double z)
	{
		double result = Double.POSITIVE_INFINITY;
		
		if (startHandle != null)
		{
			double d = startHandle.distanceTo(x,y,z);
			if (Math.abs( d ) < Math.abs( result ) )
				result = d;
		}

		if (endHandle != null)
		{
			double d = endHandle.distanceTo(x,y,z);
			if (Math.abs( d ) < Math.abs( result ) )
				result = d;
		}
		
		return result;
	}
	

	@Override
	public BoundingBox getBoundingBox()
	{
		BoundingBox pickBox = new BoundingBox();

		if (startHandle != null)
		{
			BoundingBox childBox = startHandle.getBounds();
			if (BoundingBox.isValid(childBox))
				pickBox.include(childBox);
		}

		if (endHandle != null)
		{
			BoundingBox childBox = endHandle.getBounds();
			if (BoundingBox.isValid(childBox))
				pickBox.include(childBox);
		}

		return pickBox;
	}

	@Override
	public List<Point32> getSnapPoints(Point32 anchor)
	{
		if (endHandle != null) return endHandle.pointsNear(anchor);
		if (startHandle != null) return startHandle.pointsNear(anchor);
		return null;
	}
	
	@Override
	public int getPriority()
	{
		int result;

		result = priorityOf(
				TagSpec.prefixKey(STRINGS[11]));
		if (result != 1) return result;

		result = priorityOf(
			TagSpec.prefixKey(STRINGS[3]));
		if (result != 1) return result;

		result = priorityOf(
			TagSpec.prefixKey(STRINGS[25]));
		if (result != 1) return result;

		result = priorityOf(
			TagSpec.prefixKey(STRINGS[31]));
		if (result != 1) return result;

		result = priorityOf(
			TagSpec.prefixKey(STRINGS[46]));
		if (result != 1) return result;

		result = priorityOf(
			TagSpec.prefixKey(STRINGS[30]));
		if (result != 1) return result;
		
		result = priorityOf(
			TagSpec.prefixKey(STRINGS[55]));
		return result != 1 ? result : 1;
	}
	
	@Override
	public boolean initializeDefaults()
	{
		Frame2 srcFrame = this.propertySet != null ? getLinkedFrame()
			: this.sourceFrame;
		if (srcFrame == null) return false;
		this.frame = new Frame2(srcFrame);
		dirty = true;
		rebuildGeometry();
		previousState = state;
		setChanged(true);
		return true;
	}
	
	@Override
	public int findNearestPoint(int mx, int my, AppearanceProvider w,
		Point32 worldCursor, double handleRadius)
	{
		if (frame != null && getTransform() != null)
		{
			Point32 anchorWorld = new Point32(frame.getOrigin());
			getTransform().applyTo(anchorWorld, false);
			
			double t = DistanceCalc.screenDistance(mx, my, 
				anchorWorld.x, anchorWorld.y, anchorWorld.z, w, handleRadius);

			if (t != Double.POSITIVE_INFINITY) return 0;
		}
	
		return -1;
	}

	@Override
	public SettingsStore saveState()
	{
		SettingsStore output = super.saveState();
		Frame2 fr = new Frame2(frame);
		output.put(
			STRINGS[38], fr);
		
		return output;
	}
	
	@Override
	public void updateFrom(SolidDragUpdate updater, geometry.Transform diff)
	{
		if (diff == null || updater == null || frame == null) return;
		Frame2 t = (Frame2) updater.get(STRINGS[52]);
		if (t == null) return;
		boolean changed = false;
		
		if (updater.getTarget() == null) return;
		
		frame.setOrigin((Tuple3d) CoordinateConverter.transform(t.getOrigin(), diff));
		changed = true;
		
		if (changed)
		{
			updateBounds();
			rebuildGeometry();
			markModified();
		}
	}
	
	
	@Override
	public void writeData(@NonNull FormatOptions fd)
	{
		super.writeData(fd);
		
		try
		{
			DataOutputStream dos = fd.getOutput();
			boolean frameDef = frame != null;
			dos.writeBoolean(frameDef);
			if (frameDef)
				AngleConverter.write(frame.getMatrix(), dos);
		}
		catch (Exception wx)
		{
			Log.logger.error(
				Log.stackTrace(wx));
		}
	}
	
	@Override
	public boolean readData(DataInputStream dis, String lotDir, String lotName)
	{
		super.readData(dis, lotDir, lotName);
		(lotDir != null ? lotDir :
			STRINGS[53])
			.trim().toLowerCase();

		try
		{
			boolean frameDef = dis.readBoolean();
			if (frameDef)
			{
				Matrix4 mtrFrame = AngleConverter.read(dis, false);
				frame = new Frame2(mtrFrame);
			}

			initialize((StringMultimap) null);
			rebuildGeometry();
			
			refreshDisplay();
		}
		catch (Exception wx)
		{
			Log.logger.debug(Log.stackTrace(wx));
			return false;
		}

		return true;
	}


	@Override
	public Point3f getPrimaryPoint()
	{
		if (frame == null) return null;
		return new Point3f(frame.getPosition());
	}
	
	@Override
	public Map<PropertyKey, String> getAttributeNames()
	{
		Map<PropertyKey, String> result = super.getAttributeNames();
		result.put(ViewProperty.CENTER_X, STRINGS[4]);
		result.put(ViewProperty.CENTER_Y, STRINGS[24]);
		result.put(ViewProperty.CENTER_Z, STRINGS[8]);
		result.put(AxisKey.DIR_X_X, STRINGS[9]);
		result.put(AxisKey.DIR_X_Y, STRINGS[23]);
		result.put(AxisKey.DIR_X_Z, STRINGS[56]);
		result.put(AxisKey.DIR_Y_X, STRINGS[34]);
		result.put(AxisKey.DIR_Y_Y, STRINGS[29]);
		result.put(AxisKey.DIR_Y_Z, STRINGS[0]);
		result.put(AxisKey.DIR_Z_X, STRINGS[48]);
		result.put(AxisKey.DIR_Z_Y, STRINGS[26]);
		result.put(AxisKey.DIR_Z_Z, STRINGS[39]);
		return result;
	}
	
	@Override
	public Map<PropertyKey, String> getUnitLabels()
	{
		Map<PropertyKey, String> result = super.getUnitLabels();
		if (frame != null)
		{
			Point3f origin3 = new Point3f(frame.getPosition());
			Point32 origin = getTransform().transformPoint(origin3, true);
			
			FloatVector3 x3 = frame.getAxisX();
			FloatVector3 y3 = frame.getAxisY();
			FloatVector3 z3 = frame.getAxisZ();
			
			Vector3 x = getTransform().transformVector(x3, true);
			Vector3 y = getTransform().transformVector(y3, true);
			Vector3 z = getTransform().transformVector(z3, true);
			
			ReportWriter.putFormatted(ViewProperty.CENTER_X, origin.x, result);
			ReportWriter.putFormatted(ViewProperty.CENTER_Y, origin.y, result);
			ReportWriter.putFormatted(ViewProperty.CENTER_Z, origin.z, result);
			
			ReportWriter.putFormatted(AxisKey.DIR_X_X, x.x, result);
			ReportWriter.putFormatted(AxisKey.DIR_X_Y, x.y, result);
			ReportWriter.putFormatted(AxisKey.DIR_X_Z, x.z, result);
			
			ReportWriter.putFormatted(AxisKey.DIR_Y_X, y.x, result);
			ReportWriter.putFormatted(AxisKey.DIR_Y_Y, y.y, result);
			ReportWriter.putFormatted(AxisKey.DIR_Y_Z, y.z, result);
			
			ReportWriter.putFormatted(AxisKey.DIR_Z_X, z.x, result);
			ReportWriter.putFormatted(AxisKey.DIR_Z_Y, z.y, result);
			ReportWriter.putFormatted(AxisKey.DIR_Z_Z, z.z, result);
		}
		return result;
	}
	
	@Override
	public boolean fitToImage()
	{
		if (!canSnap()) return false;
		boolean changed = false;
		
		// Snap anchor point to closest geometry surface
		if (frame == null) return false;
		Candidate k = Candidate.search(
				frame.getOrigin(), getTransform(), 
				0.1, AppContext5.getScene(), 
				2, null, false, 0, true, true);
		if (k != null && k.normal != null) 
		{
			if (k.distance < 0.01)
			{
				frame = frame.alignTo(
					frame.getOrigin(), k.normal);
				double offset = frame.offsetTo(k.hitPoint);
				frame.setOrigin((Tuple3d) frame.toWorld(0.0, 0.0, offset));
				changed = true;
			}
		}
		
		if (!changed) return false;
		
		updateBounds();
		rebuildGeometry();
		return true;
	}
	
	@Override
	public Stream<PropertyKey> getAttributeKeys()
	{
		return Stream.concat(super.getAttributeKeys(), Stream.of(AxisKey.values()));
	}
	
	@Override
	public Object getValue(PropertyKey key)
	{
		AxisKey vm = key.asType(AxisKey.class);
		if (vm == null) return super.getValue(key);
		Log.logger.error(STRINGS[50] + getClass().getSimpleName() + STRINGS[37] + key + "");
		return null;
	}

	@Override
	public boolean setValue(PropertyKey k, Object value, boolean perform)
	{
		AxisKey vm = k.asType(AxisKey.class);
		if (vm == null) return super.setValue(k, value, perform);
		Log.logger.error(STRINGS[36] + getClass().getSimpleName() 
			+ STRINGS[40] + k + "");
		return false;
	}
	
	@Override
	public List<Pair<String, String>> getDisplayPairs(String setName)
	{
		List<Pair<String, String>> output = new ArrayList<>();
		ShapeBuilder.getMeshCache();
		output.add(new Pair<>(STRINGS[6], getDisplayName()));
		for (String key : Arrays.asList(STRINGS[33], 
			STRINGS[44]))
		{
			String value = getTagValue(key);
			output.add(new Pair<>(key, value != null ? value : ""));
		}

		output.add(new Pair<>(STRINGS[18], getCategory()));
		output.add(new Pair<>(STRINGS[13], getGroup()));
		
		output.add(new Pair<>(STRINGS[16], 
				getAttr(STRINGS[15])));
		output.add(new Pair<>(STRINGS[14], 
				getAttr(STRINGS[22])));
		output.add(new Pair<>(STRINGS[45], 
				getAttr(STRINGS[51])));
		output.add(new Pair<>(STRINGS[49], 
				getAttr(STRINGS[1])));
		output.add(new Pair<>(STRINGS[20], 
				getAttr(STRINGS[2])));
		output.add(new Pair<>(STRINGS[47], 
				getAttr(STRINGS[35])));
		output.add(new Pair<>(STRINGS[21], 
				getAttr(STRINGS[10])));
		output.add(new Pair<>(STRINGS[19], 
				getAttr(STRINGS[42])));

		return output;
	}
	
	@Override
	public Pixel findIntersection(Point32 start, Vector3 dir)
	{
		if (!isPickable()) return null;
		Pixel result = null;
		
		if (startHandle != null)
		{
			Pixel _result = startHandle.intersectRay(start, dir);
			if (_result != null)
				if (result == null || VectorMath.distance((Bounded) start, (Bounded) _result.getPoint()) 
					< VectorMath.distance((Bounded) start, (Bounded) result.getPoint()))
					result = _result;
		}
		
		if (endHandle != null)
		{
			Pixel _result = endHandle.intersectRay(start, dir);
			if (_result != null)
				if (result == null || VectorMath.distance((Bounded) start, (Bounded) _result.getPoint()) 
					< VectorMath.distance((Bounded) start, (Bounded) result.getPoint()))
					result = _result;
		}
		
		return result;
	}
	
	
	@Override
	public void release(boolean all)
	{
		endHandle = null;
		pointsA = null;
		frame = null;
		super.release(all);
	}
	
	private static final String[] STRINGS;
	static
	{
		// Decodes the string table: each block holds entries as a length character followed by
		// that many characters; the first entry's length is given separately
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0006', '\u000b' };
		int[] keys = { 115, 59 };
		int[] table = { 73, 25, 111, 88, 117, 65, 87 };
		String[] strings = new String[57];
		int count = 0;
		for (int b = 0; b < blocks.length; b++)
		{
			String block = blocks[b];
			int length = firstLengths[b];
			int position = 0;
			while (true)
			{
				char[] chars = block.substring(position, position + length).toCharArray();
				int i = 0;
				do
				{
					chars[i] = (char) (chars[i] ^ (keys[b] ^ table[i % 7]));
					i++;
				}
				while (i < chars.length);
				strings[count++] = new String(chars).intern();
				position += length;
				if (position >= block.length()) break;
				length = block.charAt(position);
				position++;
			}
		}
		STRINGS = strings;
	}
	
}
