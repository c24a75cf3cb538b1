package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FilterState {
	public boolean focused;
	public boolean current;
	public Object eventId;
	public Object button;
	public boolean selectedSchedules;
	public ArrayList rows;
	public Object rowGrouping;
	public boolean verbose;
	public boolean filterEnabled;
	public java.nio.file.Path sourcePath;
	public List<String> filterPatterns;
	public List<String> selectedFolders;
}
