package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

public class Capabilities extends BaseCapabilities {
	/**
	 * Both are static, shared by all instances, and null until assigned.
	 */
	public static Capabilities PRIMARY;
	public static Capabilities SECONDARY;
	public OutputStream fileOutput;
	public DataOutputStream dataOutput;
	public File targetFile;
	public boolean valid;
	public Object rootNode;
	public Owner2 owner;
	public boolean ready;
	public Owner2 source;
	public TreeNode tree;
	public static boolean available;

	public Object fileFor(int n) {
		return null;
	}

	public void finish(boolean flag, boolean flag2) {
	}

	public Owner2 getOwner() {
		return owner;
	}

	public Object getRootNode() {
		return rootNode;
	}

	public Owner2 getSource() {
		return source;
	}

	public TreeNode getTree() {
		return tree;
	}

	public static boolean isAvailable() {
		return available;
	}

	/**
	 * This keeps no state; the answer comes from CollectionUtils alone.
	 */
	public static boolean isEmpty(Object value) {
		return CollectionUtils.isEmpty(value);
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean matches(Path path) {
		return false;
	}

	/**
	 * Always false, as are writeOut and matches. A caller sees every write as failed.
	 */
	public boolean write(List list) {
		return false;
	}

	public static boolean writeOut(Context context, Path path, boolean flag) {
		return false;
	}
}
