/*
 * Represents one line-check issue in the missing state for a group and line, with an optional
 * equipment string that alone decides suppression.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineCheckMissing implements Issue {
	private CheckStatus state;

	private String name;
	private int number;
	private int idx = -1;

	private String equipment;

	public LineCheckMissing(String name, int no, String equipment) {
		state 		= CheckStatus.LINECHECK_STATE_MISSING;
		// Null or empty equipment returns early and keeps this default, so the field is never
		// null.
		this.equipment 	= "";
		this.name 	= name;
		number 		= no;

		if (! Strings.isNotEmpty(equipment))
			return;

		this.equipment = equipment;
	}
	@Override
	public CheckStatus getType() {
		return this.state;
	}

	@Override
	public boolean isSuppressed() {
		// Whitespace-only equipment passes the constructor's emptiness test but is blank here, so
		// three spaces give false.
		return Strings.isNotBlank(equipment);
	}

	@Override
	public Map<String, EventListener> getProperties() {
		return new HashMap<>();
	}

	@Override
	public String getGroup() {
		return name;
	}

	@Override
	public int getLine() {
		return number;
	}
}
