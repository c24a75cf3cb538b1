/*
 * Filters Element3 items with the base Criterion predicate in one of three modes: ISOLATE passes
 * the predicate through, EXCLUDE negates it, and NONE supplies none and makes the filter inactive.
 * The mode lives in one mutable field that the constructors, setIsolation, copyFrom and
 * serializeProperties all write, so the last of these calls decides it.
 */
package app.filters;

import java.util.Map;
import java.util.function.Predicate;

import annotations.NotNull;
import app.IsolationMode;
import unnamed.Region3;
import unnamed.CacheEntry;
import unnamed.ClashContext;
import unnamed.Criterion;
import unnamed.Element3;
import unnamed.PropertyBag;
import unnamed.ShapeFactory2;

public class IsolatingFilter extends Criterion {
	protected IsolationMode isolation;

	/**
	 * Uses the entry itself as the body, along with its clash context; the chained constructors
	 * default the mode to ISOLATE.
	 */
	public IsolatingFilter(@NotNull CacheEntry entry) {
		this(entry, entry.getClashContext());
	}

	public IsolatingFilter(@NotNull CacheEntry entry, IsolationMode isolation) {
		this(entry, entry.getClashContext(), isolation);
	}

	public IsolatingFilter(@NotNull Region3 body, @NotNull ClashContext clashContext) {
		this(body, clashContext, IsolationMode.ISOLATE);
	}

	public IsolatingFilter(@NotNull Region3 body, @NotNull ClashContext clashContext, IsolationMode isolation) {
		super(body, clashContext);
		this.isolation = isolation;
	}

	/**
	 * True only in ISOLATE; EXCLUDE and NONE both report non-inclusive.
	 */
	@Override
	public boolean isInclusive() {

		return isolation == IsolationMode.ISOLATE;
	}

	public void setIsolation(IsolationMode isolation) {
		this.isolation = isolation;
	}

	public IsolationMode getIsolation() {
		return isolation;
	}

	@Override
	public Criterion withBody(Region3 body) {
		return new IsolatingFilter(body, context, isolation);
	}

	/**
	 * A null result means no predicate at all, not one that rejects everything; NONE is also the
	 * one mode where isActive is false.
	 */
	@Override
	public Predicate<Element3> getPredicate() {

		Predicate<Element3> predicate = super.getPredicate();

		switch (getIsolation()) {
			case NONE: return null;
			case EXCLUDE: return predicate.negate();
			case ISOLATE: return predicate;

		}

		return null;

	}

	/**
	 * With restrict false this reads: the mode is reset to ISOLATE, then overwritten if the bag
	 * holds the mode key, so a missing key leaves ISOLATE. With restrict true, a loaded bag is
	 * swapped for a new one with two empty entries before the loop, and any entry matching the
	 * mode key gets the current ordinal as text.
	 */
	@Override
	protected String serializeProperties(boolean restrict) {

		if (!(getBody() instanceof CacheEntry))
			return "";


		PropertyBag propertyBag = ConfigUtil.loadProperties((CacheEntry) getBody(), getName());

		if (!restrict)
			isolation = IsolationMode.ISOLATE;

		if (propertyBag != null) {

			if (restrict) {
				propertyBag = new PropertyBag();
				propertyBag.put((Object) key[0], (Object) "");
				propertyBag.put((Object) key[3], (Object) "");
			}

			for ( Object item : propertyBag.getEntries() ) {

				Map.Entry entry = (Map.Entry) item;
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				// Only the stored key is lowercased, so its case is ignored but key[2] must match
				// exactly.
				if (key.toLowerCase().equals(IsolatingFilter.key[2])) {

					// reading takes the stored mode, writing stores the current one
					if (!restrict) {

						// A stored "1" selects values()[1]; a non-numeric or out-of-range value
						// throws.
						isolation = IsolationMode.values()[Integer.parseInt(value)];

					} else {

						entry.setValue( Integer.toString( isolation.ordinal() ) );

					}
				}


			}

		}

		return ShapeFactory2.format( propertyBag );
	}

	@Override
	public String getName() {
		return key[1];
	}

	@Override
	public String describe(String namedArg) {
		return isolation.getLabel();
	}

	@Override
	public boolean isActive() {
		return isolation!=IsolationMode.NONE;
	}

	public IsolationMode getIsolationMode() {
		return isolation;
	}

	@Override
	protected boolean copyFrom(Criterion that) {
		// Copies the mode only when the base copy succeeds and the source is an IsolatingFilter;
		// otherwise it returns false and leaves the mode unchanged.
		if (super.copyFrom(that)) {

			if (that instanceof IsolatingFilter) {

				IsolatingFilter other = (IsolatingFilter) that;

				isolation = other.isolation;
				return true;

			}
		}

		return false;
	}

	private static final String[] key;

	// decodes the obfuscated string table: length-prefixed chunks, each char xored with a part key and a rotating mask
	static {
		// Fills key with four strings cut from length-prefixed chunks, XORing each char with a
		// per-part key and a mask that cycles every seven chars; slot 1 is the name, slot 2 the
		// mode key.
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		int xorKey = 14;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 94;
						break;
					}
					case 1: {
						mask = 37;
						break;
					}
					case 2: {
						mask = 10;
						break;
					}
					case 3: {
						mask = 53;
						break;
					}
					case 4: {
						mask = 47;
						break;
					}
					case 5: {
						mask = 40;
						break;
					}
					default: {
						mask = 28;
					}
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\b';
			position = -1;
			xorKey = 58;
			lastPart = true;
		}
		key = decoded;
	}

}
