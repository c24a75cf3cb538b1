package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

/**
 * The representation of a Java3D {@link Node} source which...
 * 
 * <ul>
 * <li>has a specific {@code Node} type, the {@linkplain #nodeType() node type}</li>
 * <li>supports {@linkplain #create() instance creation} to obtain the Java3D {@code Node}</li>
 * <li>supports an {@linkplain #attach(Node) attach method} to attach itself to an existing {@code Node} instance</li>
 * </ul>
 * 
 * @param <T> The type of {@link Node}
 * 
 * @see #create()
 * @see #attach(Node)
 * @see #getOrCreate(Node) for {@link Node} instance use
 * @see #supports(NodeSource, Class) for determining type-safety
 */
public interface NodeSource<T extends Node> {

	/**
	 * Create this source's {@link Node} instance.
	 * 
	 * @return The Java3D {@code Node} instance
	 */
	public T create();

	/**
	 * Attach <i>this</i> source to the given node.
	 * 
	 * @param node The Java3D node instance to attach this source to
	 */
	public void attach(T node);
	
	/**
	 * The type of <i>node</i> this source represents.
	 * 
	 * @return The type of <i>Java3D <b>node</b></i> this source works with
	 */
	public Class<? extends Node> nodeType();
	
	/**
	 * Attaches to the given node and returns it, or creates a new node if none is given.
	 */
	default T getOrCreate(T node) {
		if (node != null) {
			attach(node);
			return node;
		}
		
		return create();
	}
	
	/**
	 * Whether the source's node type can hold the given branch type.
	 */
	static boolean supports(NodeSource<?> source, Class<BranchGroup> branchType) {
		return source.nodeType().isAssignableFrom(branchType);
	}
}
