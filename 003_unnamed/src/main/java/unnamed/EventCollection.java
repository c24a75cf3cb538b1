/*
 * Holds the events currently shown, together with one EventView per event kept in step by
 * setEvents, and exposes them as a tree and as per-task queries. items stays null until setEvents
 * runs, and until then toTree returns only the root.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventCollection {
	private ConfigProperties model = new ConfigProperties();
	public ConfigProperties getModel(){return model;}
	
	protected List<EventView> items = null;
	public List<EventView> getItems(){return items;}
	protected EventBus owner;

	public EventBus getOwner() {
		return owner;
	}

	protected List<Event6> events = new ArrayList<Event6>();
	private static final String text;
	static{
		char[] buffer = "".toCharArray();
		int pos = 0;
		do{
			int mask;
			switch(pos % 7){
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 111;
				break;
			case 4:
				mask = 71;
				break;
			case 5:
				mask = 93;
				break;
			default:
				mask = 75;
			}
			buffer[pos] = (char)(buffer[pos] ^ (34 ^ mask));
			pos++;
		}while(pos < buffer.length);
		text = new String(buffer).intern();
	}
	public List<Event6> getEvents() {
		return events;
	}
	
	public EventCollection(EventBus owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The root carries one node with a null value; each view then becomes its own child node
	 * holding one value, in items order.
	 */
	public ValueTreeNode toTree(){
		Log.logger.debug(text);
		ValueTreeNode root = new ValueTreeNode();
		NodeValue newNode = new NodeValue(null);
		root.addValue(newNode);
		if(items == null) return root;
		for(EventView ev: items){
			ValueTreeNode rn = new ValueTreeNode();
			root.addChild(rn);
			NodeValue node = new NodeValue(ev);
			rn.addValue(node);
		}
		return root;
	}
	
	/**
	 * Clears both lists and rebuilds them together, so items.get(i) wraps events.get(i). A null
	 * argument leaves both lists empty, with items non-null.
	 */
	public void setEvents(List<Event6> ee){
		if(items != null) items.clear();
		events.clear();
		items = new ArrayList<EventView>();
		if(ee == null) return;
		for(Event6 ev: ee){
			EventView view = new EventView(this, ev);
			items.add(view);
			events.add(ev);
		}
	}
	
	/**
	 * Returns null for a null task. Otherwise returns a new list, possibly empty, of the events
	 * whose tasks contain t by equals().
	 */
	public List<Event6> eventsFor(Cell2 t){
		if(t == null){
			return null;
		}
		List<Event6> ff = new ArrayList<Event6>();
		for(int i = 0; i < events.size(); i++){
			final Event6 event = events.get(i);
			if(event.getTasks().contains(t)){
				ff.add(event);
			}
		}
		return ff;
	}
	

}
