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

	// the settings the user keeps for the source (GUESS: the source itself, whose origin tells its process)
	default BatchSource getUserSettings() {
		// This answers the source itself, not a copy, so settings read through it are this
		// source's own.
		return this;
	}

	// the process the source is filed under: its origin's id (FileFlags.getCode() answers the same ids)
	default int getValidationProcess() {
		// Sources with the same origin id are filed under the same process.
		return getOriginId();
	}
}
