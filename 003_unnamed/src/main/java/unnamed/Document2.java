package unnamed;

import java.nio.file.Path;

public interface Document2 {
	String getName();

	Path getPath();

	String getPathString();

	long getTimestamp();

	int getChildCount();

	Document2 getChild(int index);

	void setValue(Keys key, long value, boolean notify);

	void setValue(Keys key, String value, boolean notify);

	void markChanged(ChangeType type, boolean deep, Mode mode);
}
