package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plain holder of the state a filter pass reads; every field is public and starts as null, zero or
 * false.
 */
public class FilterState {
	// the entry under the mouse and the entry last drawn as current
	public Object focused;
	public Object current;
	// the id and button of the mouse event being handled
	public int eventId;
	public int button;
	public Collection<?> selectedSchedules;
	public ArrayList rows;
	public Object rowGrouping;
	public boolean verbose;
	public boolean filterEnabled;
	public java.nio.file.Path sourcePath;
	public List<String> filterPatterns;
	public List<String> selectedFolders;
}
