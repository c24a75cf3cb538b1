package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import java.util.ArrayList;
import java.util.List;

public class Curve implements PickItem {
	public int pointCount;
	public Project2 project;
	public Builder owner;
	public Object id;
	public AnchorLink anchor;
	public boolean closed;
	public Object text;
	public String notes;
	public boolean openBit;
	public Object context;
	public boolean valid;
	public double length;
	public String name;
	public Object settings;
	public Object minX;
	public Object minY;
	public Object minZ;
	public boolean selectable;
	public List<?> points;
	public double defaultRadius;
	public boolean dirty;
	public Object value;
	public Project2 project2;

	public Curve(Object value, Project2 project2) {
		this.value = value;
		this.project2 = project2;
	}

	public void attach(AnchorLink anchorLink, Object value, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
	}

	public Entity expanded(double d) {
		return null;
	}

	public void finish() {
	}

	public void fireChange(ChangeType changeType, boolean flag) {
	}

	public AnchorLink getAnchor() {
		return anchor;
	}

	public Object getContext() {
		return context;
	}

	public Object getId() {
		return id;
	}

	public double getLength() {
		return length;
	}

	public Object getMinX() {
		return minX;
	}

	public Object getMinY() {
		return minY;
	}

	public Object getMinZ() {
		return minZ;
	}

	public String getName() {
		return name;
	}

	public List<FloatPoint3> getNodes(boolean flag) {
		return null;
	}

	public String getNotes() {
		return notes;
	}

	public Builder getOwner() {
		return owner;
	}

	public Object getPoint(int n, boolean flag) {
		return null;
	}

	public int getPointCount() {
		return pointCount;
	}

	public List<?> getPoints(boolean flag) {
		return null;
	}

	public Project2 getProject() {
		return project;
	}

	public double getRadius(boolean flag) {
		return 0;
	}

	public float getSegmentLength(boolean flag) {
		return 0;
	}

	public Object getSettings() {
		return settings;
	}

	public Object getText() {
		return text;
	}

	public double getThickness(boolean flag) {
		return 0;
	}

	public void invalidate() {
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isOpenBit() {
		return openBit;
	}

	public boolean isValid() {
		return valid;
	}

	public void notifyChanged(ChangeType changeType, boolean flag) {
	}

	public void rebuild() {
	}

	public void refresh() {
	}

	public void setDefaultRadius(double d) {
		this.defaultRadius = d;
	}

	public void setDirty(boolean flag) {
		this.dirty = flag;
	}

	public void setLabel(String text, boolean flag) {
	}

	public void setName(String text, boolean flag) {
	}

	public void setNodes(List<FloatPoint3> list, float f) {
	}

	public void setPoints(ArrayList<DoublePoint3> arrayList) {
	}

	public void setPoints(List<?> list) {
		this.points = list;
	}

	public void setRadius(double d, boolean flag) {
	}

	public void setSelectable(boolean flag) {
		this.selectable = flag;
	}

	public void update(ChangeType changeType, boolean flag) {
	}
}
