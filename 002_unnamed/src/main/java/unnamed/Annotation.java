package unnamed;

import app.patch.Isolation;

// a box-shaped note put into a document: it spans a zone of the scene and says whether the solids in it
// are shown alone, hidden or left as they are
public class Annotation extends Geometry3 {
	private final Isolation isolation;

	public Annotation(AppContext3 appContext, AppContext6 context, Isolation isolation) {
		super(appContext, context);
		// Null is taken as NONE, so getIsolation and getDrawMode never return null.
		this.isolation = isolation != null ? isolation : Isolation.NONE;
	}

	// an annotation over the zone's world bounds; none for an empty zone
	public static Annotation create(Geometry3 zone, boolean locked, Isolation isolation) {
		if (zone == null || !zone.isValid())
			return null;
		// The mesh is rebuilt before the box is read, so the bounds match the zone's current
		// shape.
		zone.rebuildMesh();
		return create(zone, zone.getBoundingBox(), locked, isolation);
	}

	private static Annotation create(BaseSolid source, BoundingBox bounds, boolean locked, Isolation isolation) {
		if (!BoundingBox.isValid(bounds))
			return null;
		Annotation annotation = new Annotation(source.appContext, source.getContext(), isolation);
		annotation.setBounds(bounds);
		annotation.setFlag(locked, false);
		return annotation;
	}

	// the solid as the given kind: itself where it is one, else an annotation over its bounds
	public static <T extends BaseSolid> T adapt(BaseSolid solid, Class<T> type) {
		// A null solid gives null, since casting null gives null. Null also comes back when the
		// solid's box is invalid or an annotation is not of the kind asked for.
		if (solid == null || type.isInstance(solid))
			return type.cast(solid);
		Annotation annotation = create(solid, solid.getBoundingBox(), false, Isolation.NONE);
		return type.isInstance(annotation) ? type.cast(annotation) : null;
	}

	public Isolation getIsolation() {
		return isolation;
	}

	public Isolation getDrawMode() {
		return isolation;
	}

	// puts the annotation into the page's document
	public void attach(Document3 page, String folder, boolean visible, boolean pickable, boolean locked, boolean notify) {
		setVisible(visible);
		setFlag(locked, false);
		if (page != null)
			page.addSolid(this);
		// Visibility and the flag are set even without a page; finish() runs only when notify is
		// set.
		if (notify)
			finish();
	}
}
