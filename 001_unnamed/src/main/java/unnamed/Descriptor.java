package unnamed;

import annotations2.ClassOnly;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import app.image.CachePolicy;
import app.image.ImageInput;
import app.image.ImageKey;
import app.image.ImageRegion;

import java.util.Objects;

/**
 * Provides access to descriptor-related functionality.
 */


@Deprecated
public class Descriptor extends ImageKey<OutputFormat> {

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(),context,alias,value);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (!(object instanceof Descriptor other)) return false;
		return super.equals(other) && CollectionUtils.areEqual(context, other.context)
				&& CollectionUtils.areEqual(alias, other.alias) && CollectionUtils.areEqual(value, other.value);
	}

	@ParamMemberTarget
	private final CopyJob context;

	/**
	 * Returns the copy job of this descriptor.
	 */
	public CopyJob getContext() {
		return this.context;
	}

	@Deprecated
	@ParamMemberTarget
	private final OutputFormat value;

	/**
	 * Wraps the given key together with its copy job.
	 */
	public Descriptor(
			@ParamMemberTarget
			ImageKey<OutputFormat> base,
			@ParamMemberTarget
			CopyJob context) {
		super(base);
		this.value = base.getItem();
		this.context = context;
	}

	/**
	 * Creates a copy of this object or its data.
	 */
	@Override
	public Descriptor copy() {
		Descriptor copy = new Descriptor(super.copy(), this.context);
		copy.alias = this.alias;
		return copy;
	}

	/**
	 * Adds the given loggers and returns this descriptor.
	 */
	@Override
	public Descriptor addLoggers(AppLogger... loggers) {
		super.addLoggers(loggers);
		return this;
	}

	/**
	 * Returns the wrapped value.
	 */
	@ParamMemberTarget
	public OutputFormat getPrimary() {
		return this.getValue();
	}

	/**
	 * Returns the main value represented by this object.
	 */
	@ParamMemberTarget
	public OutputFormat getValue() {
		return this.value;
	}

	/**
	 * Returns a string representation of this object.
	 */
	@Override
	public String toString() {
		return super.toString() + " " + getValue().toString();
	}

	/**
	 * Checks whether the object is in an acceptable state.
	 */
	public boolean isValid() {
		return this.getValue().isValid();
	}

	/**
	 * Checks whether the object is prepared for use or processing.
	 */
	public boolean isReady() {
		return this.getValue().isReady();
	}

	/**
	 * Checks whether the component should be displayed.
	 */
	public boolean isVisible() {
		return this.getValue().isVisible();
	}

	/**
	 * Returns the label describing this object, or an empty string when not ready.
	 */
	@ParamMemberTarget
	public String getLabel() {
		return isReady() ? this.getValue().getLabel() : "";
	}

	/**
	 * Returns the default code associated with this object.
	 */
	public byte getDefaultCode() {
		return -1;
	}

	/**
	 * Returns the fallback code.
	 */
	public byte getFallbackCode() {
		return -1;
	}

	/**
	 * Checks whether the object can be used or interacted with.
	 */
	public boolean isEnabled() {
		return this.getValue().isEnabled();
	}

	/**
	 * Checks whether the object is currently active.
	 */
	public boolean isActive() {
		return this.isEnabled();
	}

	/**
	 * Returns a new descriptor for the value resolved from the two factors.
	 */
	@ClassOnly
	@ParamMemberTarget
	Descriptor resolvePair(int factor1, int factor2) {

		OutputFormat tuple = this.getValue()
				.resolve(factor1, factor2);
		ImageKey<OutputFormat> entry = new ImageKey<OutputFormat>(this.origin, tuple);
		return new Descriptor(entry, this.context);
	}

	@ParamMemberTargetAlt
	private ImageRegion alias;

	/**
	 * Checks whether an alias is set.
	 */
	@Override
	public boolean hasAlias() {
		return this.alias != null;
	}

	/**
	 * Creates an image input from a copy of this descriptor.
	 */
	public ImageInput resolve(CachePolicy policy) {
		return new ImageInput(this.copy(), policy);
	}

	/**
	 * Returns a copy of this descriptor with the given alias.
	 */
	public Descriptor withAlias(
			@ParamMemberTargetAlt
			ImageRegion newAlias
	) {
		Descriptor copy = this.copy();
		copy.alias = newAlias;
		return copy;
	}

	/**
	 * Returns a detached representation of this object.
	 */
	public Descriptor detach() {
		OutputFormat detached = this.getValue().detach();
		ImageKey<OutputFormat> entry = new ImageKey<>(this.origin, detached);
		return new Descriptor(entry, this.context);
	}

	public static final int MAX_DEPTH = 7;
}
