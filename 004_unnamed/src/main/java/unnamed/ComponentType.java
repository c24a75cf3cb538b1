package unnamed;

import java.io.File;
import java.nio.file.Path;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple2i;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The kind of value a property holds. It decides which values are accepted and which quantity they
 * are shown in.
 */
public enum ComponentType {
	ANGLE, ANGLE3, ANGLE3_INVARIANT, BOOLEAN, BUTTON, DIRECTION3, DIRECTION3_INVARIANT, DISPLACEMENT2_LITERAL, DISPLACEMENT3, DISPLACEMENT3_INVARIANT, DISPLACEMENT3_LITERAL, ENUMERATION, FOLDER_PATH, HYPERPATH, INTEGER, LENGTH, MOUSE_BUTTON, NULL, PATH, POSITION3, POSITION3_INVARIANT, SCALE, SHARE, STRING, STRING_LOG, STRING_MULTILINE, TUPLE2_INT, TUPLE2_LITERAL;
	// the row of a path value for the key, read through the binder (GUESS: a plain item row; the link mode and the
	// listener are not read)
	public static PropertyRow create(Messages label, PropertyKey2 key, LinkMode mode, Binder binder, Object listener) {
		return new ItemRow(label, key, binder);
	}

	public static MenuEntry2[] createEntries(PropertyKey3[] propertyKey3s, BaseDialog baseDialog) {
		return null;
	}

	/**
	 * @return whether a value of this kind may be stored as {@code value}
	 */
	public boolean isValid(Object value) {
		// Kinds not listed accept any value, null included. NULL accepts only null. The numeric
		// and tuple kinds reject null, because instanceof is false for it.
		return switch (this) {
			case NULL -> value == null;
			case BOOLEAN -> value instanceof Boolean;
			case STRING, STRING_LOG, STRING_MULTILINE -> value == null || value instanceof CharSequence;
			case LENGTH, ANGLE -> value instanceof Number || value instanceof Measure;
			// Plain text also counts as a path, so a typed path string passes before any
			// conversion.
			case PATH, FOLDER_PATH, HYPERPATH -> value == null || value instanceof Path || value instanceof File || value instanceof PathValue || value instanceof java.net.URI
					|| value instanceof CharSequence;
			case ANGLE3, ANGLE3_INVARIANT, DIRECTION3, DIRECTION3_INVARIANT, DISPLACEMENT3, DISPLACEMENT3_INVARIANT,
					DISPLACEMENT3_LITERAL, POSITION3, POSITION3_INVARIANT -> value instanceof Tuple3d || value instanceof Tuple3f;
			case TUPLE2_INT -> value instanceof Tuple2i;
			// Two-component literals accept floating or integer tuples, while TUPLE2_INT accepts
			// integer tuples only.
			case TUPLE2_LITERAL, DISPLACEMENT2_LITERAL -> value instanceof Tuple2d || value instanceof Tuple2f || value instanceof Tuple2i;
			default -> true;
		};
	}

	// the quantity a value of this kind is shown in: lengths and positions in a length unit, angles and directions in an angle unit
	public Payload getPayload() {
		// Kinds not listed, such as INTEGER or SCALE, carry no quantity.
		return switch (this) {
			case LENGTH, POSITION3, POSITION3_INVARIANT, DISPLACEMENT2_LITERAL, DISPLACEMENT3, DISPLACEMENT3_INVARIANT, DISPLACEMENT3_LITERAL -> Payload.LENGTH;
			case ANGLE, ANGLE3, ANGLE3_INVARIANT, DIRECTION3, DIRECTION3_INVARIANT -> Payload.ANGLE;
			default -> Payload.NONE;
		};
	}

	public Payload getConverter() {
		return getPayload();
	}

	/**
	 * Case and surrounding whitespace are ignored, so " position3 " matches POSITION3. Null never
	 * matches.
	 */
	public boolean matches(String text) {
		return text != null && name().equalsIgnoreCase(text.trim());
	}
}
