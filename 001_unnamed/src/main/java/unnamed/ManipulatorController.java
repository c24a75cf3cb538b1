package unnamed;

import annotations2.ParamMemberTarget;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Vector3;
import geometry2.VectorMath;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

public class ManipulatorController {

	public static final String keyX;
	public static final String keyY;
	public static final String keyZ;
	public static final String keyU;
	public static final String keyV;
	public static final String keyW;
	
	private boolean locked = false;
	private boolean snapped = false;
	private boolean constrained = false;

	private Change target = null;
	private Object userData = null;
	private PropertyMap constraints = new PropertyMap();
	
	private boolean xFixed = false;
	private boolean yFixed = false;
	private boolean zFixed = false;
	private boolean enabled = false;
	
	private DoublePoint3 origin = null;
	private Event anchor = null;
	
	public int primaryIndex = 0;
	public int secondaryIndex = 0;
	public boolean highlighted = false;
	public boolean selectable = false;
	public boolean ghost = false;
	public boolean visibleAxis = false;
	public boolean hovered = false;
	private boolean dirty = false;
	private boolean active = false;
	
	private ImageProvider label;
	private List<ManipulatorListener> listeners = new CopyOnWriteArrayList<>();
	
	public static final PropertyMap pointMap;
	public TransformMode mode = TransformMode.DEFAULT;
	
	private static ManipulatorController instance;
	private static final String[] stringTable;
	
	public DoublePoint3 getOrigin() {
		return this.origin;
	}
	
	public void setOrigin(DoublePoint3 localOrigin) {
		this.origin = localOrigin;
	}
	
	public void setAnchor(@ParamMemberTarget Event event) {
		
		this.anchor = event;
	}
	
	public Event getAnchor() {
		
		return this.anchor;
	}
	
	public void addListener(ManipulatorListener listener) {
		
		if (this.listeners.contains(listener)) {
			return;
		}
		
		this.listeners.add(listener);
	}
	
	public void removeListener(ManipulatorListener listener) {
		
		if (!this.listeners.contains(listener)) {
			return;
		}
		
		this.listeners.remove(listener);
	}
	
	public void notifyListeners(@ParamMemberTarget ManipulatorEventType action) {
		
		String[] dataRef = AppContext3.getArgs();
		ManipulatorEvent event = new ManipulatorEvent(this, action);
		String[] data2 = dataRef;
		
		Iterator<?> it = this.listeners.iterator();
		boolean checkNext = data2 == null;
		
		while (true) {
			if (checkNext) {
				if (!it.hasNext()) {
					return;
				}
				checkNext = false;
				continue;
			}
			
			ManipulatorListener listener = (ManipulatorListener)it.next();
			checkNext = true;
			listener.onEvent(event);
		}
	}
	
	public boolean getActive() {
		return this.active;
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	public void activate(boolean active, ActionCommand command, ActionCommand action) {
		
		if (this.active != active) {
			AppContext3.getOverlay().removeImage(this.label);
		}
		
		this.active = active;
		if (this.active && (this.label == null || AppContext3.getOverlay().getImage() != this.label)) {
			String commandName = action.getName();
			String actionName = command.getName();
			String content = Messages.format(stringTable[4], commandName, actionName);
			
			TextImage labelImage = new TextImage(content, 100, 15);
			labelImage.setStrokeColor(Color.red.darker());
			this.label = labelImage;
			AppContext3.getOverlay().addImage(this.label);
		}
	}
	
	public boolean isInteractive() {
		
		if (this.mode == null) {
			return false;
		}
		
		switch (this.mode) {
			case ROTATE:
			case TRANSLATE:
				return true;
			default:
				return false;
		}
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}
	
	public boolean canInteract(@ParamMemberTarget ComponentHost host) {
		
		ActiveTool ctx = this.getPickContext();
		boolean pickCheck = false;
		if (ctx != null && this.selectable) {
			pickCheck = this.checkPick(ctx, host);
		}
		
		return this.getLocked() || pickCheck;
	}
	
	public boolean checkPick(ActiveTool tool, @ParamMemberTarget ComponentHost host) {
		
		String[] data = AppContext3.getArgs();
		SceneNode node = host.getSceneNode();
		String[] data2 = data;
		
		if (tool == null || node == null || !node.enabled) {
			return false;
		}
		if (!host.accepts(tool)) {
			return false;
		}
		if (!node.selected) {
			return false;
		}
		
		boolean anchorCheck = this.anchor != null && this.anchor.isStarted();
		anchorCheck = anchorCheck && !this.anchor.isFinished();
		anchorCheck = anchorCheck && !this.anchor.isCancelled();
		
		if (!anchorCheck) {
			return false;
		}
		
		boolean picked;
		if (TransformModes.isSimple(this.resolveMode())) {
			picked = tool.isReady();
			if (data2 != null) {
				picked = tool.canApply(host, true, true);
			}
		} else {
			picked = tool.canApply(host, true, true);
		}
		
		if (picked) {
			
			if (tool instanceof Change && ((Change)tool).isGrouped()) {
				if (this.resolveMode() == TransformMode.DEFAULT) {
					return true;
				}
			} else if (tool.isTransformable()) {
				return true;
			}
			
			if (this.resolveMode() != TransformMode.DEFAULT) {
				return true;
			}
			
			if (this.getConstrained()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean getDirty() {
		return this.dirty;
	}
	
	public void setDirty(boolean value) {
		this.dirty = value;
	}
	
	public boolean getLocked() {
		return this.locked;
	}
	
	public boolean getSnapped() {
		return this.snapped;
	}
	
	public boolean getConstrained() {
		return this.constrained;
	}
	
	public boolean getXFixed() {
		return this.xFixed;
	}
	
	public boolean getYFixed() {
		return this.yFixed;
	}
	
	public boolean getZFixed() {
		return this.zFixed;
	}
	
	public void setLocked(boolean value) {
		this.locked = value;
	}
	
	public void setSnapped(boolean value) {
		this.snapped = value;
	}
	
	public void setConstrained(boolean value) {
		this.constrained = value;
	}
	
	public boolean[] getFixedFlags() {
		
		boolean[] flags = new boolean[3];
		flags[0] = this.getXFixed();
		flags[1] = this.getYFixed();
		flags[2] = this.getZFixed();
		
		if (flags[0] && flags[1] && flags[2]) {
			flags[0] = false;
			flags[1] = false;
			flags[2] = false;
		}
		
		return flags;
	}
	
	public void setXFixed(boolean value) {
		
		this.xFixed = value;
		this.notifyListeners(ManipulatorEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
	}
	
	public void setYFixed(boolean value) {
		
		this.yFixed = value;
		this.notifyListeners(ManipulatorEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
	}
	
	public void setZFixed(boolean value) {
		
		this.zFixed = value;
		this.notifyListeners(ManipulatorEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
	}
	
	public Change getTarget() {
		return this.target;
	}
	
	public void setTarget(Change cmd) {
		this.target = cmd;
	}
	
	public Object getUserData() {
		return this.userData;
	}
	
	public void setUserData(Object data) {
		this.userData = data;
	}
	
	public PropertyMap getConstraints() {
		return this.constraints;
	}
	
	public ActiveTool getPickContext() {
		return AppContext5.getActiveTool();
	}
	
	public TransformMode resolveMode() {
		return CollectionUtils.valueOrDefault(this, (ManipulatorController ctrl) -> {
			return ctrl.mode;
		}, TransformMode.DEFAULT);
	}
	
	
	@ParamMemberTarget
	public static ManipulatorController getInstance() {
		
		if (ManipulatorController.instance == null) {
			ManipulatorController.instance = new ManipulatorController();
		}
		
		return ManipulatorController.instance;
	}
	
	// the controller in use, or null while none was created
	public static ManipulatorController current() {
		return ManipulatorController.instance;
	}
	
	public static TransformMode getCurrentMode() {
		return getInstance().mode;
	}
	
	public ManipulatorController() {
		Log.logger.debug(ManipulatorController.stringTable[17]);
	}
	
	public void reset() {
		
		this.locked = false;
		this.snapped = false;
		this.constrained = false;
		this.target = null;
		this.userData = null;
		this.constraints.clear();
		this.activate(false, null, null);
	}
	
	public void showHandle(GeometryModel text, int index, boolean forceDraw, Group group, Color color, AppearanceProvider aa) {
		
		List<?> segments = text.getPoints(ManipulatorController.stringTable[38], (Matrix)null);
		if (index >= 0 && index < segments.size()) {
			if (!forceDraw && (index == 0 || index == segments.size() - 1)) {
				FloatPoint3 P = (FloatPoint3)segments.get(index);
				index = index == 0 ? index : Math.max(0, segments.size() - 2);
				
				FloatVector3 direction = text.getDirection(ManipulatorController.stringTable[15], index, null);
				ManipulatorController.drawSegment(
						group,
						P, 
						direction,
						AppearanceCache.whiteColor,
						ManipulatorController.stringTable[16], 
						aa,
						true, true, "");
			}
		}
	}
	
	public static void drawConstraintGuides(Group group, AppearanceProvider aa, boolean pickable, boolean visible, String id, Color color, Matrix tm, ActionCommand cmd) {
		
		String[] data = AppContext3.getArgs();
		if (ManipulatorController.pointMap == null || ManipulatorController.pointMap.size() == 0) {
			return;
		}
		
		ListUtil ln = AppContext5.getAxes(cmd);
		FloatVector3 x = ln.getXAxis();
		FloatVector3 y = ln.getYAxis();
		FloatVector3 z = ln.getZAxis();
		
		if (tm != null) {
			x = new FloatVector3(x);
			tm.transform(x);
			y = new FloatVector3(y);
			tm.transform(y);
			z = new FloatVector3(z);
			tm.transform(z);
		}
		
		String logMsg = ManipulatorController.stringTable[22];
		int i = 0;
		String[] arr = data;
		boolean checkBounds = arr == null;
		
		while (true) {
			if (checkBounds) {
				if (i >= ManipulatorController.pointMap.size()) {
					return;
				}
				checkBounds = false;
				continue;
			}
			
			String key = (String)ManipulatorController.pointMap.keyAt(i);
			logMsg += key + ManipulatorController.stringTable[30];
			
			boolean drawPair = key.equals(ManipulatorController.keyU)
					|| key.equals(ManipulatorController.keyV)
					|| key.equals(ManipulatorController.keyW);
			
			if (key.equals(ManipulatorController.keyX)
					|| key.equals(ManipulatorController.keyY)
					|| key.equals(ManipulatorController.keyZ)) {
				
				FloatPoint3 pos = (FloatPoint3)ManipulatorController.pointMap.get((Object)key);
				if (pos != null) {
					
					String guideLabel = ManipulatorController.stringTable[12];
					if (ManipulatorController.stringTable[26].equals(key)) {
						guideLabel = ManipulatorController.stringTable[19];
					} else if (ManipulatorController.stringTable[40].equals(key)) {
						guideLabel = ManipulatorController.stringTable[36];
					}
					
					FloatVector3 dir = ManipulatorController.stringTable[26].equals(key) ? x : ManipulatorController.stringTable[40].equals(key) ? y : z;
					FloatPoint3 drawPos = pos;
					
					if (tm != null) {
						drawPos = new FloatPoint3(pos);
						tm.transform(drawPos);
					}
					
					ManipulatorController.drawSegment(
							group, 
							drawPos, 
							dir,
							color, 
							guideLabel, 
							aa, 
							pickable, 
							visible, 
							id);
					
					drawPair = arr != null;
				}
			}
			
			if (drawPair) {
				
				FloatPoint3[] posArray = (FloatPoint3[])ManipulatorController.pointMap.get((Object)key);
				if (posArray != null) {

					String startLabel = ManipulatorController.stringTable[36];
					if (ManipulatorController.stringTable[25].equals(key)) {
						startLabel = ManipulatorController.stringTable[42];
					} else if (ManipulatorController.stringTable[32].equals(key)) {
						startLabel = ManipulatorController.stringTable[42];
					}
					String endLabel = ManipulatorController.stringTable[5];
					if (ManipulatorController.stringTable[25].equals(key)) {
						endLabel = ManipulatorController.stringTable[5];
					} else if (ManipulatorController.stringTable[32].equals(key)) {
						endLabel = ManipulatorController.stringTable[36];
					}

					FloatVector3 start = ManipulatorController.stringTable[25].equals(key) ? x : ManipulatorController.stringTable[32].equals(key) ? x : y;
					FloatVector3 end = ManipulatorController.stringTable[25].equals(key) ? z : ManipulatorController.stringTable[32].equals(key) ? y : z;
					FloatPoint3 first = posArray[0];
					FloatPoint3 second = posArray[1];
					
					if (tm != null) {
						first = new FloatPoint3(posArray[0]);
						tm.transform(first);
						second = new FloatPoint3(posArray[1]);
						tm.transform(second);
					}
					
					ManipulatorController.drawAngleMarker(
							group, 
							(double)first.x, 
							(double)first.y, 
							(double)first.z, 
							(double)second.x, 
							(double)second.y, 
							(double)second.z, 
							(double)start.x, 
							(double)start.y, 
							(double)start.z, 
							(double)end.x, 
							(double)end.y, 
							(double)end.z, 
							color,
							startLabel,
							endLabel,
							aa, 
							pickable, 
							visible,
							id);
				}
			}
			
			i++;
			checkBounds = true;
		}
	}
	
	public static void drawSegment(Group group, double px, double py, double pz, double dirX, double dirY, double dirZ, Color color, String id, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		double scale = 1000.0;
		double scaledX = scale * dirX;
		double scaledY = scale * dirY;
		double scaledZ = scale * dirZ;
		
		LineRenderer.drawLine(group, px - scaledX, py - scaledY, pz - scaledZ, px + scaledX, py + scaledY, pz + scaledZ,
				color, id, false, 0.0F, true, aa, pickable, visible, false, key);
	}
	
	public static void drawSegment(Group group, DoublePoint3 point, DoubleVector3 vec, Color color, String id, ViewMode2 mode, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		if (point == null || vec == null) {
			return;
		}
		
		ManipulatorController.drawSegment(group, point.x, point.y, point.z, vec.x, vec.y, vec.z, color, id, aa, pickable, visible, key);
	}
	
	public static void drawSegment(Group group, DoublePoint3 point, FloatVector3 vec, Color color, String id, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		if (point == null || vec == null) {
			return;
		}
		
		ManipulatorController.drawSegment(group, point.x, point.y, point.z, vec.x, vec.y, vec.z, color, id, aa, pickable, visible, key);
	}
	
	public static void drawSegment(Group group, DoublePoint3 point, FloatVector3 vec, Color color, String id, ViewMode2 mode, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		ManipulatorController.drawSegment(group, point, vec, color, id, aa, pickable, visible, key);
	}
	
	public static void drawSegment(Group group, FloatPoint3 point, DoubleVector3 vec, Color color, String id, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		if (point == null || vec == null) {
			return;
		}
		
		ManipulatorController.drawSegment(group, point.x, point.y, point.z, vec.x, vec.y, vec.z, color, id, aa, pickable, visible, key);
	}
	
	public static void drawSegment(Group group, FloatPoint3 point, FloatVector3 vec, Color color, String id, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		if (point == null || vec == null) {
			return;
		}
		
		ManipulatorController.drawSegment(group, (double)point.x, (double)point.y, (double)point.z, (double)vec.x, (double)vec.y, (double)vec.z, color, id, aa, pickable, visible, key);
	}
	
	public static void drawAngleMarker(Group group, FloatPoint3 start, FloatPoint3 end, FloatVector3 startVec, FloatVector3 endVec, Color color, String startId, String endId, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		if (start == null || end == null || startVec == null || endVec == null) {
			return;
		}
		
		ManipulatorController.drawSegment(group, start, startVec, color, startId, aa, pickable, visible, key);
		ManipulatorController.drawSegment(group, start, endVec, color, endId, aa, pickable, visible, key);
		
		FloatVector3 normal = VectorMath.vectorBetween(start, end);
		
		float distStart = (float)VectorMath.dot((Vector3)normal, (Vector3)startVec);
		float distEnd = (float)VectorMath.dot((Vector3)normal, (Vector3)endVec);
		
		FloatPoint3 startEnd = new FloatPoint3(start.x + distStart * startVec.x, start.y + distStart * startVec.y, start.z + distStart * startVec.z);
		FloatPoint3 endEnd = new FloatPoint3(start.x + distEnd * endVec.x, start.y + distEnd * endVec.y, start.z + distEnd * endVec.z);
		
		LineRenderer.drawLine(group, (double)end.x, (double)end.y, (double)end.z, (double)startEnd.x, (double)startEnd.y, (double)startEnd.z, color,
				ManipulatorController.stringTable[10], false, 0.0F, true, aa, pickable, visible, false, key);
		
		LineRenderer.drawLine(group, (double)end.x, (double)end.y, (double)end.z, (double)endEnd.x, (double)endEnd.y, (double)endEnd.z, color,
				ManipulatorController.stringTable[34], false, 0.0F, true, aa, pickable, visible, false, key);
		
		ArrayList<FloatPoint3> vertices = new ArrayList<FloatPoint3>();
		vertices.add(new FloatPoint3(start));
		vertices.add(startEnd);
		vertices.add(end);
		vertices.add(endEnd);
		
		LineRenderer.drawPolyline(group, vertices, color,
				ManipulatorController.stringTable[3], false, true, aa, pickable, visible, false, key);
	}
	
	public static void drawAngleMarker(Group group, double sx, double sy, double sz, double ex, double ey, double ez,
			double starX, double starY, double starZ, double endX, double endY, double endZ, 
			Color color, String startId, String endId, AppearanceProvider aa, boolean pickable, boolean visible, String key) {
		
		ManipulatorController.drawSegment(group, sx, sy, sz, starX, starY, starZ, color, startId, aa, pickable, visible, key);
		ManipulatorController.drawSegment(group, sx, sy, sz, endX, endY, endZ, color, endId, aa, pickable, visible, key);
		
		double lenStart = Math.sqrt(starX * starX + starY * starY + starZ * starZ);
		double lenEnd = Math.sqrt(endX * endX + endY * endY + endZ * endZ);
		
		double nsX = starX / lenStart;
		double nsY = starY / lenStart;
		double nsZ = starZ / lenStart;
		double neX = endX / lenEnd;
		double neY = endY / lenEnd;
		double neZ = endZ / lenEnd;
		
		double distStart = VectorMath.dotProduct(ex - sx, ey - sy, ez - sz, nsX, nsY, nsZ);
		double distEnd = VectorMath.dotProduct(ex - sx, ey - sy, ez - sz, neX, neY, neZ);
		
		double startX = sx + distStart * nsX;
		double startY = sy + distStart * nsY;
		double startZ = sz + distStart * nsZ;
		double endPtX = sx + distEnd * neX;
		double endPtY = sy + distEnd * neY;
		double endPtZ = sz + distEnd * neZ;
		
		LineRenderer.drawLine(group, ex, ey, ez, startX, startY, startZ, color, 
				ManipulatorController.stringTable[34], false, 0.0F, true, aa, pickable, visible, false, key);
		
		LineRenderer.drawLine(group, ex, ey, ez, endPtX, endPtY, endPtZ, color, 
				ManipulatorController.stringTable[34], false, 0.0F, true, aa, pickable, visible, false, key);
		
		ArrayList<FloatPoint3> vertices = new ArrayList<FloatPoint3>();
		vertices.add(new FloatPoint3((float)sx, (float)sy, (float)sz));
		vertices.add(new FloatPoint3((float)startX, (float)startY, (float)startZ));
		vertices.add(new FloatPoint3((float)ex, (float)ey, (float)ez));
		vertices.add(new FloatPoint3((float)endPtX, (float)endPtY, (float)endPtZ));
		
		LineRenderer.drawPolyline(group, vertices, color, 
				ManipulatorController.stringTable[8], false, true, aa, pickable, visible, false, key);
	}
	
	public DoublePoint3[] computeHandlePoints(FloatPoint3 anchor, FloatPoint3 endpoint, DoublePoint3 pivot, DoubleVector3 pivotAxis, DoublePoint3 fallback, ActionCommand cmd, boolean snap, DoublePoint3 target) {
		
		DoubleVector3 direction = new DoubleVector3(endpoint.x - anchor.x, endpoint.y - anchor.y, endpoint.z - anchor.z);
		String[] data = AppContext3.getArgs();
		DoubleVector3 dirNormalized = new DoubleVector3(direction);
		
		String[] arr = data;
		if (direction.lengthSquared() != 0.0) {
			dirNormalized.normalize();
			if (arr != null) {
				dirNormalized = new DoubleVector3(1.0, 0.0, 0.0);
			}
		} else {
			dirNormalized = new DoubleVector3(1.0, 0.0, 0.0);
		}
		
		ListUtil ln = AppContext5.getAxes(cmd);
		FloatVector3 x = ln.getXAxis();
		FloatVector3 y = ln.getYAxis();
		FloatVector3 z = ln.getZAxis();
		
		DoublePoint3 p1 = null;
		DoublePoint3 p2 = null;
		
		if (pivot != null) {
			
			DoublePoint3 pivotIntersection = VectorMath.projectOntoLine(pivot, anchor, dirNormalized, false);
			axisSnap: {
				if (VectorMath.directionBetween(anchor, pivotIntersection) != null) {
					
					boolean enabled = this.getEnabled();
					boolean fixX = enabled ? false : this.getXFixed();
					boolean fixY = enabled ? false : this.getYFixed();
					boolean fixZ = enabled ? false : this.getZFixed();
					
					if (fixX) {
						pivotIntersection = VectorMath.closestLinePoint(pivotIntersection, x, anchor, x);
						pointMap.put(ManipulatorController.stringTable[35], new FloatPoint3(anchor));
						if (arr == null) {
							break axisSnap;
						}
					}
					if (fixY) {
						pivotIntersection = VectorMath.closestLinePoint(pivotIntersection, y, anchor, y);
						pointMap.put(ManipulatorController.stringTable[28], new FloatPoint3(anchor));
						if (arr == null) {
							break axisSnap;
						}
					}
					
					if (fixZ) {
						pivotIntersection = VectorMath.closestLinePoint(pivotIntersection, z, anchor, z);
						pointMap.put(ManipulatorController.stringTable[20], new FloatPoint3(anchor));
					}
				}
			}
			
			p1 = new DoublePoint3(pivotIntersection.x + direction.x, pivotIntersection.y + direction.y, pivotIntersection.z + direction.z);
			p2 = pivotIntersection;
		} else {
			
			if (snap) {
				DoublePoint3 perpFoot = VectorMath.closestPointToLine(endpoint, pivotAxis, target, pivotAxis);
				perpFoot = VectorMath.closestPointToLine(endpoint, dirNormalized, perpFoot, dirNormalized);
				p1 = perpFoot;
			} else {
				DoublePoint3 projected = VectorMath.closestPointToLine(endpoint, dirNormalized, fallback, pivotAxis);
				p1 = projected;
			}
			
			DoublePoint3 oppositePoint = VectorMath.addScaled(p1, direction, -1.0);
			p2 = oppositePoint;
		}
		
		return new DoublePoint3[] {p1, p2};
	}
	
	@Deprecated
	public DoublePoint3 computeEndpoint(FloatPoint3 anchor, FloatPoint3 endpoint, ActionCommand cmd) {
		
		ListUtil ln = AppContext5.getAxes(cmd);
		boolean xFixed = this.getXFixed();
		boolean yFixed = this.getYFixed();
		boolean zFixed = this.getZFixed();
		boolean enabled = this.getEnabled();
		
		return ManipulatorController.computeClosestPoint(anchor, endpoint, ln, xFixed, yFixed, zFixed, enabled);
	}
	
	public static DoublePoint3 computeClosestPoint(FloatPoint3 anchor, FloatPoint3 endpoint, ListUtil ln, boolean xFixed, boolean yFixed, boolean zFixed, boolean enabled) {
		
		String[] data = AppContext3.getArgs();
		
		double threshold = 0.1D;
		FloatPoint3 closest = anchor;
		
		FloatVector3 x = ln != null ? ln.getXAxis() : VectorMath.unitX();
		FloatVector3 y = ln != null ? ln.getYAxis() : VectorMath.unitY();
		FloatVector3 z = ln != null ? ln.getZAxis() : VectorMath.unitZ();
		DoubleVector3 direction = VectorMath.subtract(
				(double)endpoint.x, (double)endpoint.y, (double)endpoint.z, 
				(double)anchor.x, (double)anchor.y, (double)anchor.z);
		
		pointMap.clear();
		
		String[] arr = data;
		
		search: {
			if (direction != null) {
				
				boolean fixX = enabled ? false : xFixed;
				boolean fixY = enabled ? false : yFixed;
				boolean fixZ = enabled ? false : zFixed;
				
				boolean xy = false;
				if (fixX && fixY) {
					xy = true;
					fixX = false; fixY = false; fixZ = false;
				}
				
				boolean xz = false;
				if (fixX && fixZ) {
					xz = true;
					fixX = false; fixY = false; fixZ = false;
				}

				boolean yz = false;
				if (fixY && fixZ) {
					yz = true;
					fixX = false; fixY = false; fixZ = false;
				}
				
				double dx = VectorMath.axisDeviation((double)anchor.x, (double)anchor.y, (double)anchor.z, (double)endpoint.x, (double)endpoint.y, (double)endpoint.z, (double)x.x, (double)x.y, (double)x.z);
				double dy = VectorMath.axisDeviation((double)anchor.x, (double)anchor.y, (double)anchor.z, (double)endpoint.x, (double)endpoint.y, (double)endpoint.z, (double)y.x, (double)y.y, (double)y.z);
				double dz = VectorMath.axisDeviation((double)anchor.x, (double)anchor.y, (double)anchor.z, (double)endpoint.x, (double)endpoint.y, (double)endpoint.z, (double)z.x, (double)z.y, (double)z.z);
				
				if (fixX) {
					DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, x, endpoint, x);
					closest = hit != null ? new FloatPoint3(hit) : null;
					pointMap.put(ManipulatorController.keyX, endpoint);
					if (arr == null) {
						break search;
					}
				}
				
				if (fixY) {
					DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, y, endpoint, y);
					closest = hit != null ? new FloatPoint3(hit) : null;
					pointMap.put(ManipulatorController.keyY, endpoint);
					if (arr == null) {
						break search;
					}
				}
				
				if (fixZ) {
					DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, z, endpoint, z);
					closest = hit != null ? new FloatPoint3(hit) : null;
					pointMap.put(ManipulatorController.keyZ, endpoint);
					if (arr == null) {
						break search;
					}
				}
				
				if (xy) {
					if (dy < threshold) {
						DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, y, endpoint, y);
						closest = hit != null ? new FloatPoint3(hit) : null;
						pointMap.put(ManipulatorController.keyY, endpoint);
						if (arr == null) {
							break search;
						}
					}
					
					if (dx < threshold) {
						DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, x, endpoint, x);
						closest = hit != null ? new FloatPoint3(hit) : null;
						pointMap.put(ManipulatorController.keyX, endpoint);
						if (arr == null) {
							break search;
						}
					}
					
					closest = VectorMath.projectOntoPlane(anchor, endpoint, z, false);
					pointMap.put(ManipulatorController.stringTable[7], new FloatPoint3[] {endpoint, new FloatPoint3(closest)});
					if (arr == null) {
						break search;
					}
				}

				if (xz) {
					if (dx < threshold) {
						DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, x, endpoint, x);
						closest = hit != null ? new FloatPoint3(hit) : null;
						pointMap.put(ManipulatorController.keyX, endpoint);
						if (arr == null) {
							break search;
						}
					}

					if (dz < threshold) {
						DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, z, endpoint, z);
						closest = hit != null ? new FloatPoint3(hit) : null;
						pointMap.put(ManipulatorController.keyZ, endpoint);
						if (arr == null) {
							break search;
						}
					}
					
					closest = VectorMath.projectOntoPlane(anchor, endpoint, y, false);
					pointMap.put(ManipulatorController.stringTable[23], new FloatPoint3[] {endpoint, new FloatPoint3(closest)});
					if (arr == null) {
						break search;
					}
				}
				
				if (yz) {
					if (dy < threshold) {
						DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, y, endpoint, y);
						closest = hit != null ? new FloatPoint3(hit) : null;
						pointMap.put(ManipulatorController.keyY, endpoint);
						if (arr == null) {
							break search;
						}
					}

					if (dz < threshold) {
						DoublePoint3 hit = VectorMath.closestAxisPoint(anchor, z, endpoint, z);
						closest = hit != null ? new FloatPoint3(hit) : null;
						pointMap.put(ManipulatorController.keyZ, endpoint);
						if (arr == null) {
							break search;
						}
					}
					
					closest = VectorMath.projectOntoPlane(anchor, endpoint, x, false);
					pointMap.put(ManipulatorController.stringTable[29], new FloatPoint3[] {endpoint, new FloatPoint3(closest)});
				}
			}
		}
		
		return new DoublePoint3(closest);
	}
	
	@Override
	public String toString() {
		
		AppContext3.getArgs();
		StringBuilder builder = new StringBuilder();
		
		Field[] fields = ManipulatorController.class.getDeclaredFields();

		for (Field field : fields) {
			String name = field.getName();
			String value = this.describeField(name);
			
			if (value != null) {
				builder.append("\n");
				builder.append(name);
				builder.append(ManipulatorController.stringTable[11]);
				builder.append(value);
			}
		}
		
		return builder.toString();
	}
	
	private String describeField(String key) {
		
		if (key == null) {
			return null;
		}
		
		if (key.equals(ManipulatorController.stringTable[1])) {
			return Boolean.toString(this.locked);
		}
		if (key.equals(ManipulatorController.stringTable[37])) {
			return Boolean.toString(this.snapped);
		}
		if (key.equals(ManipulatorController.stringTable[2])) {
			return Boolean.toString(this.constrained);
		}
		if (key.equals(ManipulatorController.stringTable[39])) {
			return this.target != null ? this.target.toString() : ManipulatorController.stringTable[21];
		}
		if (key.equals(ManipulatorController.stringTable[33])) {
			return Boolean.toString(this.ghost);
		}
		if (key.equals(ManipulatorController.stringTable[0])) {
			return Integer.toString(this.secondaryIndex);
		}
		if (key.equals(ManipulatorController.stringTable[6])) {
			return Integer.toString(this.primaryIndex);
		}
		if (key.equals(ManipulatorController.stringTable[31])) {
			return Boolean.toString(this.visibleAxis);
		}
		if (key.equals(ManipulatorController.stringTable[27])) {
			return this.anchor != null ? this.anchor.toString() : ManipulatorController.stringTable[14];
		}
		if (key.equals(ManipulatorController.stringTable[18])) {
			return Boolean.toString(this.selectable);
		}
		if (key.equals(ManipulatorController.stringTable[41])) {
			return Boolean.toString(this.highlighted);
		}
		if (key.equals(ManipulatorController.stringTable[24])) {
			return Boolean.toString(this.hovered);
		}
		
		return null;
	}
	
	static {
		
		// decodes the string table from two encoded blocks, each split into length-prefixed parts
		String[] table = new String[43];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\r';
		int pos = -1;
		int key = 65;
		boolean secondBlock = false;
		
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 12;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			
			table[count++] = new String(chars).intern();
			
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			
			if (secondBlock) {
				break;
			}
			
			encoded = "";
			encodedLength = "".length();
			partLength = '\u000e';
			pos = -1;
			key = 103;
			secondBlock = true;
		}
		
		stringTable = table;
		
		keyW = ManipulatorController.stringTable[13];
		keyY = ManipulatorController.stringTable[40];
		keyZ = ManipulatorController.stringTable[9];
		keyU = ManipulatorController.stringTable[32];
		keyX = ManipulatorController.stringTable[26];
		keyV = ManipulatorController.stringTable[25];
		pointMap = new PropertyMap();
	}
}
