package unnamed;

// what one structure build gives: the structure it replaces (removed from the scene) and the group of parts it built
public class StructureResult {
	public final BaseSolid structure;
	public final Group2 group;

	/**
	 * Either field may be null, as StructureFactory.build returns.
	 */
	public StructureResult(BaseSolid structure, Group2 group) {
		this.structure = structure;
		this.group = group;
	}
}
