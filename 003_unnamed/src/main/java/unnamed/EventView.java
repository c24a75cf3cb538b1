/*
 * Wraps one Event6 together with the EventCollection that created it, so the event can serve as a
 * source of named values. lookup sends names to the event, either through Evaluator or through
 * Resolver.
 */
package unnamed;

import annotations.Experimental;

public class EventView implements Availability {
	private EventCollection group;
	public EventCollection getGroup() {
		return group;
	}

	private Event6 event;
	
	public Event6 getEvent() {
		return event;
	}

	public boolean isEnabled() {
		return true;
	}

	
	private static final String tag;
	static{
		char[] buffer = "".toCharArray();
		int pos = 0;
		do{
			int mask;
			switch(pos % 7){
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 7;
				break;
			case 4:
				mask = 49;
				break;
			case 5:
				mask = 37;
				break;
			default:
				mask = 24;
			}
			buffer[pos] = (char)(buffer[pos] ^ (109 ^ mask));
			pos++;
		}while(pos < buffer.length);
		tag = new String(buffer).intern();
	}
	
	@Experimental
	public Object lookup(String name) {
		// A view without an event resolves no names.
		if(event == null) return null;
		if(event instanceof Evaluator){
			Evaluator ee = (Evaluator) event;
			// split("") breaks the name into single-character strings, which are passed to the
			// evaluator together with tag.
			String[] temp = name.split("");
			return ee.evaluate(tag, temp);
		}
		return Resolver.resolve(name, event);
	}
	
	@Experimental
	public Object lookupString(String s) {
		Object x = lookup(s);
		return x == null ? new String("") : x.toString();
	}
	
	/**
	 * Always returns null, as format does.
	 */
	public Object resolve(String name) {
		return null;
	}
	
	public String format(String value) {
		return null;
	}
	
	public EventView(EventCollection group, Event6 event) {
		super();
		this.group = group;
		this.event = event;
	}
	
}
