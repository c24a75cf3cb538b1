package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.Collection;
import java.util.function.Consumer;

public interface TreeNode<N> {
	@ParamMemberTargetAlt
	public TreeNode<N> getParent();
	
	public boolean addChild(@ParamMemberTargetAlt TreeNode<N> node);
	
	@ParamMemberTarget
	public Collection<TreeNode<N>> getChildren();
	
	public boolean removeChild(@ParamMemberTarget TreeNode<N> node);
	
	public boolean containsChild(@ParamMemberTarget TreeNode<N> other);
	
	public void forEachChild(@ParamMemberTargetAlt Consumer<TreeNode<N>> operation);

	/**
	 * Apply the operation to each child, unless the operation is null.
	 */
	public default void forEachChildNonNull(@ParamMemberTargetAlt Consumer<TreeNode<N>> operation) {
		if(operation != null)
			getChildren().forEach(operation);
	}
	
	public String getLabel();
}
