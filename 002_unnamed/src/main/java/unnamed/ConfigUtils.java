package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

// one entry of a frame group, kept as read so that writing it back loses nothing
public class ConfigUtils implements JsonSerializable {
	private JsonObject data = JsonValue.EMPTY_JSON_OBJECT;

	@Override
	public boolean write(JsonObjectBuilder into) {
		// Every key that was read is written back unchanged; before any read nothing is written.
		data.forEach(into::add);
		return true;
	}

	@Override
	public boolean read(JsonObject from) {
		data = from;
		return true;
	}
}
