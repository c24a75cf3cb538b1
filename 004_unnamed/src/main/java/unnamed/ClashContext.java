package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix4;
import geometry.Scratch;
import geometry2.Coordinate;
import java.nio.file.Path;
import ui.Element2;

public interface ClashContext {
	/**
	 * Interface fields are constants, so source is always false and maxFileBytes always null.
	 */
	boolean source = false;
	Object maxFileBytes = null;

	default void addListener(TaskTreeTable taskTreeTable) {
	}

	static DoubleMatrix4 buildMatrix(ClashContext clashContext, boolean flag) {
		// Passes no project, so only the context's own transform is used, or identity when it has
		// none.
		return resolveTransform(clashContext, null, flag);
	}

	default ModelNode buildTree() {
		return null;
	}

	static Matrix4 computeTransform(Project2 project2, boolean flag) {
		return null;
	}

	default Object getBounds(boolean flag) {
		return null;
	}

	default String getDisplayName() {
		return null;
	}

	default Element2 getDocument() {
		return null;
	}

	default Entity getEntity() {
		return null;
	}

	default Path getFilePath() {
		return null;
	}

	default ClashFileSet getFileSet() {
		return null;
	}

	default Object getItemCount() {
		return null;
	}

	default ItemIndex getItemIndex() {
		return null;
	}

	default String getLabel() {
		return null;
	}

	default Object getLoadOptions() {
		return null;
	}

	default geometry.Matrix4 getMatrix(boolean flag) {
		return null;
	}

	// the model project the context shows; a context without one answers none (Project2 keeps its own)
	default ModelProject getModelProject() {
		return null;
	}

	default Object getModel() {
		return null;
	}

	default String getName() {
		return null;
	}

	// the version of the project the context stands for; a context that is no project has none (Project2 keeps its own)
	default String getVersion() {
		return null;
	}

	// the state the project keeps: its entity, whose folders hold its files
	default Entity getProjectState() {
		return getEntity();
	}

	// what files rendered entries into the context's groups (a project's item builder); none by default
	default Project2.ItemBuilder getRenderer() {
		return null;
	}

	default RepositoryHandle getRepository() {
		return null;
	}

	default Object getRootNode() {
		return null;
	}

	default ItemSettings getSettings() {
		return null;
	}

	default Project2 getSource() {
		return null;
	}

	default TreeElement getStructure(StructureType structureType) {
		return null;
	}

	default SubscriptionPanel getSubscriptionPanel() {
		return null;
	}

	default String getSuffix(boolean flag) {
		return null;
	}

	default Toolkit2 getToolkit() {
		return null;
	}

	default DoubleMatrix4 getTransform(boolean flag) {
		return null;
	}

	default Object getUnits() {
		return null;
	}

	default boolean isActive() {
		return false;
	}

	default boolean isLoaded() {
		return false;
	}

	default boolean isReady() {
		return false;
	}

	default void m() {
	}

	// a point of the context's coordinates as a new point in the world's (as ActionCommand/Config2 do, through ProjectSet)
	static DoublePoint3 projectCoordinates(double d, double d2, double d3, ClashContext clashContext) {
		// Passes the context itself to ProjectSet.toWorld. resolve and toWorldVector pass its
		// transform instead.
		return ProjectSet.toWorld(new DoublePoint3(d, d2, d3), clashContext);
	}

	static DoublePoint3 toWorld(FloatPoint3 floatPoint3, ClashContext clashContext) {
		// A null point gives null. Otherwise it is widened to a new double point, leaving the
		// caller's alone.
		return floatPoint3 == null ? null : ProjectSet.toWorld(new DoublePoint3(floatPoint3), clashContext);
	}

	static DoublePoint3 projectPoint(DoublePoint3 doublePoint3, ClashContext clashContext) {
		// Copies first, so the caller's point is not moved.
		return doublePoint3 == null ? null : ProjectSet.toWorld(new DoublePoint3(doublePoint3), clashContext);
	}

	// the point carried by an item's placement (its box's position taken as a translation, as Coords.toMatrix takes it)
	static FloatPoint3 create(DoublePoint3 doublePoint3, Transform placement) {
		// A copy, so adding the position leaves the caller's point alone. A null placement adds
		// nothing.
		DoublePoint3 point = new DoublePoint3(doublePoint3);
		if (placement != null)
			point.add(placement.getPosition());
		return new FloatPoint3(point);
	}

	// a point shown in the context's coordinates as a new point in the world's (the inverse of toDisplay)
	static DoublePoint3 resolve(DoublePoint3 doublePoint3, KeyItem keyItem, ClashContext clashContext) {
		return doublePoint3 == null ? null : ProjectSet.toWorld(new DoublePoint3(doublePoint3), clashContext != null ? clashContext.getTransform(false) : null);
	}

	// a world point as a new point in the context's coordinates, as it is shown; without a context it stays as it is
	static DoublePoint3 toDisplay(DoublePoint3 doublePoint3, ClashContext clashContext, KeyItem keyItem) {
		// With a null context the transform passed on is null, and the point is taken to stay
		// where it is.
		return doublePoint3 == null ? null : ProjectSet.toLocal(new DoublePoint3(doublePoint3), clashContext != null ? clashContext.getTransform(false) : null);
	}

	// the transform of the context, else of the project; identity where neither has one
	static DoubleMatrix4 resolveTransform(ClashContext clashContext, Project2 project2, boolean flag) {
		// This local source hides the interface constant of the same name. A Project2 counts as a
		// context here.
		ClashContext source = clashContext != null ? clashContext : project2;
		DoubleMatrix4 transform = source != null ? source.getTransform(flag) : null;
		if (transform == null) {
			// A fresh identity on each call, so a caller may change the result without affecting
			// others.
			transform = new DoubleMatrix4();
			transform.setIdentity();
		}
		return transform;
	}

	// a world point as located in this context's coordinates (GUESS: the flag, true from the caller, is not read)
	default DoublePoint3 locate(DoublePoint3 doublePoint3, boolean flag) {
		return ClashContext.toDisplay(doublePoint3, this, null);
	}

	// a world point as a new point in this context's coordinates, as it is shown (GUESS: the flag, true from the callers, is not read)
	default DoublePoint3 toDisplay(double d, double d2, double d3, boolean flag) {
		return ClashContext.toDisplay(new DoublePoint3(d, d2, d3), this, null);
	}

	// a point shown in this context's coordinates as a new point in the world's (the inverse of toDisplay(double, double, double, boolean))
	default DoublePoint3 fromDisplay(double d, double d2, double d3, boolean flag) {
		return ClashContext.resolve(new DoublePoint3(d, d2, d3), null, this);
	}

	static Coordinate toLocal(Coordinate coordinate, Project2 project2) {
		return null;
	}

	static Coordinate toLocal(DoublePoint3 doublePoint3, Project2 project2) {
		return null;
	}

	static DoublePoint3 toWorldPoint(double d, double d2, double d3, ClashContext clashContext) {
		// Point form of resolve: context coordinates in, a new world point out.
		return ClashContext.resolve(new DoublePoint3(d, d2, d3), null, clashContext);
	}

	static DoubleVector3 toWorldVector(DoubleVector3 doubleVector3, ClashContext clashContext) {
		// The vector counterpart of resolve. A null vector gives null.
		return doubleVector3 == null ? null : ProjectSet.toWorld(new DoubleVector3(doubleVector3), clashContext != null ? clashContext.getTransform(false) : null);
	}

	default DoubleVector3 transform(DoubleVector3 doubleVector3, boolean flag) {
		return null;
	}

	static DoublePoint3 transformPoint(DoublePoint3 doublePoint3, Project2 project2) {
		return null;
	}

	static Scratch transformVector(Scratch scratch, Project2 project2) {
		return null;
	}

	default void unFrozenClock() {
	}
}
