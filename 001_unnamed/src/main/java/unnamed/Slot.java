/*
 * Holds one nullable value with take-style reads: get and getAs hand the value out and leave the
 * slot empty, while matches and isInstanceOf only inspect it. A null value counts as empty, and
 * setIfLess is the only synchronized method.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.Comparator;
import java.util.function.Predicate;

/** container for a value that may be there or not, like an element in a one-element array */
public class Slot<T>
{
	private T value = null;

	private Slot(T value)
	{
		this.value = value;
	}

	public boolean isPresent()
	{
		return value != null;
	}

	public <U> boolean isInstanceOf(@ParamMemberTarget Class<U> klass)
	{
		return klass.isInstance(value);
	}

	public @ParamMemberTargetAlt T get()
	{
		// Empties the slot, so a second call returns null.
		return getAndSet(null);
	}

	public <U> U getAs(@ParamMemberTarget Class<U> klass)
	{
		// isInstance is false for null, so an empty slot returns null; a value of another type
		// stays in the slot untouched.
		if (this.isInstanceOf(klass))
			return CollectionUtils.cast(getAndSet(null), klass);
		else
			return null;
	}

	public @ParamMemberTargetAlt T getAndSet(@ParamMemberTargetAlt T newValue)
	{
		T ret = this.value;
		this.value = newValue;
		return ret;
	}

	public static <T> Slot<T> of(@ParamMemberTargetAlt T value)
	{
		return new Slot<T>(value);
	}

	public static <T> Slot<T> empty()
	{
		return new Slot<T>(null);
	}

	public boolean matches(@ParamMemberTarget Predicate<T> p)
	{
		T slotted = this.value;
		return slotted != null ? p.test(slotted) : false;
	}

	public synchronized boolean setIfLess(@ParamMemberTarget T newValue, Comparator<T> comparator)
	{
		T slotted = this.value;
		// An empty slot always accepts the new value; otherwise only a strictly smaller value
		// replaces it, so an equal one returns false.
		if (slotted == null || comparator.compare(newValue, slotted) < 0)
		{
			this.value = newValue;
			return true;
		}
		return false;
	}
}
