package unnamed;

import java.awt.Graphics2D;

/*
 * 将事件转发给当前对象
 */
class EventForwarder implements EventSink
{

	final EventBus bus;


	EventForwarder(EventBus bus) {
		this.bus = bus;
	}

	@Override
	public boolean handles(ComponentHost imageOffset) {

		Item3 feat = Session2.current();
		if(!(feat instanceof EventSink))
			return false;

		return ((EventSink)feat).handles(imageOffset);
	}

	@Override
	public boolean draw(Graphics2D g2d, ViewType view, ComponentHost imageOffset)
	{

		Item3 feat = Session2.current();
		if(feat instanceof EventSink)
			((EventSink)feat).draw(g2d, view, imageOffset);

		return false;
	}

}
