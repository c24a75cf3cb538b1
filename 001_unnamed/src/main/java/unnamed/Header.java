package unnamed;

import java.util.concurrent.atomic.AtomicLong;

// the root node of a point octree (Filter2), whose nodes keep their points (Cache)
public class Header extends Cache {
	private static final AtomicLong counter = new AtomicLong();

	private final long sequence = counter.getAndIncrement();
	private final BundleBase bundle;

	public Header(BundleBase bundle) {
		this.bundle = bundle;
	}

	public long getSequence() {
		return sequence;
	}

	public BundleBase getBundle() {
		return bundle;
	}

	@Override
	protected Cache newChild() {
		return new Header(bundle);
	}

	public static boolean differs(InclusionState current, InclusionState next) {
		return current != next;
	}
}
