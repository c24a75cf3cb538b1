package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Playlist {

	private final String name;
	private final Date date;
	private final List<Object> items;

	public Playlist(String name, Date date, List<?> items) {
		this.name = name;
		this.date = date;
		// The items are copied, so later changes to the given list don't show. getItems returns
		// this copy itself, which callers can change.
		this.items = new ArrayList<>(items);
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public List<Object> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return name;
	}
}
