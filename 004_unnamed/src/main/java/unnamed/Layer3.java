package unnamed;

import geometry.Matrix2;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;

/**
 * Placement data for one layer: its anchor, the transforms before and after it, its alignment
 * target, and its lock, relative and clash flags.
 */
public class Layer3 {
	public RouteWriter owner;
	public Account task;
	public Object id;
	public boolean aligned;
	public Matrix2 anchor;
	public Object target;
	public Object alignment;
	public boolean locked;
	public boolean relative;
	public Matrix2 preTransform;
	public Matrix2 postTransform;
	public boolean clash;

	public Object getAlignment() {
		return alignment;
	}

	public Matrix2 getAnchor() {
		return anchor;
	}

	public Object getId() {
		return id;
	}

	public Matrix2 getPostTransform() {
		return postTransform;
	}

	public Matrix2 getPreTransform() {
		return preTransform;
	}

	public Object getTarget() {
		return target;
	}

	public boolean isActiveAt(long l) {
		return false;
	}

	public boolean isAligned() {
		return aligned;
	}

	public boolean isClash() {
		return clash;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isRelative() {
		return relative;
	}

	public void readTaskData(DataInputStream dataInputStream, String text) {
	}

	/**
	 * clash is the only flag with a setter; the other flags are assigned directly.
	 */
	public void setClash(boolean flag) {
		this.clash = flag;
	}

	public void writeLegacy(DataOutputStream dataOutputStream, String text, boolean flag, Path path) {
	}

	public void writeTaskData(DataOutputStream dataOutputStream, String text, boolean flag, Path path) {
	}
}
