/*
 * Overlay with no drawing of its own: each call looks up the session's current feature and
 * delegates to it only when that feature is an Overlay.
 */
package unnamed;

import java.awt.Graphics2D;

/*
 * 将事件转发给当前对象
 */
class EventForwarder implements Overlay
{

	final EventBus bus;


	EventForwarder(EventBus bus) {
		this.bus = bus;
	}

	@Override
	public boolean isTarget(ComponentHost imageOffset) {

		Item3 feat = Session2.getCurrentFeature();
		if(!(feat instanceof Overlay))
			return false;

		return ((Overlay)feat).isTarget(imageOffset);
	}

	@Override
	public boolean paint(Graphics2D g2d, ViewType view, ComponentHost imageOffset)
	{

		Item3 feat = Session2.getCurrentFeature();
		if(feat instanceof Overlay)
			((Overlay)feat).paint(g2d, view, imageOffset);

		// Always reports false, whatever the delegate returned.
		return false;
	}

}
