package unnamed;

import java.util.List;

// what ExportSupport's search through the layers before a plane found: the plane it started from, how far it went
// (the shift, to the last slot it reached, out of all its slots) and the shells it fitted in the layers
public class LayerSearchResult {
	/**
	 * Public and untyped. The list is kept as passed, not copied.
	 */
	public final List<?> shells;
	private final Plane base;
	private final double shift;
	private final int slotCount;
	private final int lastSlot;

	/**
	 * Only the plane, the shift, the slot count, the last slot and the shells are kept.
	 */
	public LayerSearchResult(Plane base, double offset, double shift, double step, int slotCount, int lastSlot,
			List<?> shells) {
		this.base = base;
		this.shift = shift;
		this.slotCount = slotCount;
		this.lastSlot = lastSlot;
		this.shells = shells;
	}

	public Plane getPlane() {
		return base;
	}

	public double getShift() {
		return shift;
	}

	public int getSlotCount() {
		return slotCount;
	}

	public int getLastSlot() {
		return lastSlot;
	}
}
