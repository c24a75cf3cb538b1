package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

// the orientations one object takes in turn: its placements, the object and the settings they apply with;
// written as an entry of the frame group with its placements
public class OrientationList extends ConfigUtils {
	private static final String PLACEMENTS = "placements";

	/**
	 * Row order is play order; getEntry, insertEntry and removeEntry all work by this index.
	 */
	private final List<Placement> entries = new ArrayList<>();
	private DataSource2 target;
	private SettingsStore settings;
	private Folder folder;

	public DataSource2 getTarget() {
		return target;
	}

	public void setTarget(DataSource2 target) {
		this.target = target;
	}

	// the timeline folder the orientations play in
	public Folder getFolder() {
		return folder;
	}

	public Folder getSourceFolder() {
		return folder;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public SettingsStore getSettings() {
		return settings;
	}

	public void setSettings(SettingsStore settings) {
		this.settings = settings;
	}

	public int size() {
		return entries.size();
	}

	// the placement at the row, none past the end
	public Placement getEntry(int index) {
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	/**
	 * Returns the live list, so changes made through it change this object and what write() saves.
	 */
	public List<Placement> getEntries() {
		return entries;
	}

	/**
	 * A null list just clears the entries.
	 */
	public void setEntries(List<Placement> placements) {
		entries.clear();
		if (placements != null)
			entries.addAll(placements);
	}

	public void addEntry(Placement placement) {
		entries.add(placement);
	}

	/**
	 * The index is clamped into 0..size(). With two entries, -3 inserts first and 99 appends.
	 */
	public void insertEntry(int index, Placement placement) {
		entries.add(Math.max(0, Math.min(index, entries.size())), placement);
	}

	/**
	 * An index out of range is ignored.
	 */
	public void removeEntry(int index) {
		if (index >= 0 && index < entries.size())
			entries.remove(index);
	}

	// concatenates the matrix onto every placement's rotation (as RouteChain.transformAll)
	public void setMatrix(Matrix4 matrix) {
		// Placements without a rotation are left as they are.
		for (Placement placement : entries)
			if (placement.getRotation() != null)
				placement.setRotation(AngleConverter.multiply(placement.getRotation(), matrix));
	}

	// marks where each placement puts the object in the view, the selected one in its own colour
	public void draw(Graphics2D graphics, Context3D context, ComponentHost<?> host, int selected) {
		// The marker sits at the translation column (m03, m13, m23) of each rotation. Placements
		// without a rotation are not drawn and are not counted as selected.
		for (int i = 0; i < entries.size(); i++) {
			Matrix4 rotation = entries.get(i).getRotation();
			if (rotation != null)
				IconLoader2.drawPoint(rotation.m03, rotation.m13, rotation.m23, 10, host.getCanvas(), graphics,
						i == selected ? Color.YELLOW : Color.WHITE, null, true, false, null);
		}
	}

	// the row label of a placement: its number in the list
	public String getLabel(int index) {
		// Row numbers start at 1, so index 0 is labelled "1".
		return String.valueOf(index + 1);
	}

	@Override
	public boolean write(JsonObjectBuilder into) {
		super.write(into);
		// The array is always written, even when empty, so read() finds the key on the next load.
		JsonArrayBuilder array = Json.createArrayBuilder();
		for (Placement placement : entries) {
			JsonObjectBuilder data = Json.createObjectBuilder();
			placement.toJson(data);
			array.add(data);
		}
		into.add(PLACEMENTS, array);
		return true;
	}

	@Override
	public boolean read(JsonObject from) {
		super.read(from);
		// The entries are cleared first, so a missing or non-array value loads as an empty list,
		// not as the previous placements.
		entries.clear();
		if (from.get(PLACEMENTS) instanceof JsonValue value && value.getValueType() == JsonValue.ValueType.ARRAY)
			for (JsonObject data : from.getJsonArray(PLACEMENTS).getValuesAs(JsonObject.class))
				entries.add(new Placement(data));
		return true;
	}
}
