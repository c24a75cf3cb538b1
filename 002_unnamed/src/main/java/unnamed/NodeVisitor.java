package unnamed;

import java.util.EventListener;

public interface NodeVisitor extends EventListener {

	void enter(NodeVisitorAdapter node);

	void visit(NodeVisitorAdapter node);

	void leave(NodeVisitorAdapter node);

	/**
	 * Calls enter, visit and leave in that order for this one node; it does not descend into
	 * children.
	 */
	default void handle(NodeVisitorAdapter node) {
		enter(node);
		visit(node);
		leave(node);
	}

	// the job's whole image written to the file in the format (GUESS: the converter's overview beside the tiles)
	static boolean write(java.nio.file.Path file, CopyJob job, ImageFormat format) {
		return ImageUtil.write(ImageUtil.read(job.getComponentPath(ComponentKind.WHOLE)), file, format);
	}
}
