package unnamed;

import geometry.FloatPoint3;
import geometry.Matrix2;

// an object of the scene as the editors and trees take it (the first commit's 004 files call it Callback): a link
// (AnchorLink) or an entry (CacheEntry); what the object keeps answers these
public interface SceneEntity extends TreeElement {
	String getName();

	String getDisplayName();

	String getTypeName();

	/**
	 * A string id beside the name, which is free to change.
	 */
	String getUid();

	boolean isHighlighted();

	void setHighlighted(boolean highlighted);

	// the object's state: its stored values, among them its placement
	PropertyBag getProperties();

	// where the object stands by the given state
	FloatPoint3 computePosition(PropertyBag properties);

	Matrix2 getTransform();

	/**
	 * Asked per render context, so an object can be visible in one view and hidden in another.
	 */
	boolean isVisibleIn(RenderContext context);

	// the coordinate frame the object's points are given in
	ClashContext getClashContext();
}
