package unnamed;

import java.util.Date;

/**
 * The content an export record or a shape belongs to (AudioContent): its values by key, whether it is shared,
 * the share actions it is in, its modification date and the document it was read from.
 */
public interface BatchSource extends ActiveTool {
	Object getProperty(Enum<?> key);

	String getPropertyString(Enum<?> key);

	boolean isShared();

	Date getModificationDate();

	void setModificationDate(Date date, boolean notify);

	String getState();

	Document3 getSource();
}
