/*
 * Identifies a layer by its source context, name and style, plus a disabled flag that opts it out
 * of matching. Equality uses the source's matches test and its limited flag rather than source
 * equality. Hashing covers source, name and style.
 */
package unnamed;

import java.util.Objects;

public class LayerKey {

	final Context source;
	final String name;
	final Channel style;
	final boolean disabled;

	public LayerKey(Context source, String name, Channel style, boolean disabled) {
		this.source = source;
		this.name = name;
		this.style = style;
		this.disabled = disabled;
	}


	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LayerKey))
			return false;
		LayerKey that = (LayerKey) o;
		// If either key is disabled, the two keys are unequal.
		if (this.disabled || that.disabled)
			return false;
		if (!this.style.equals(that.style))
			return false;
		if (!this.name.equals(that.name))
			return false;
		if (!this.source.matches(that.source))
			return false;
		return this.source.isLimited() == that.source.isLimited();
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, name, style);
	}
}
