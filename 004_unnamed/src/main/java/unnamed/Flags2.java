package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Flags2 {
	/**
	 * ready is static, so isReady reports one flag shared by every instance.
	 */
	public static boolean ready;
	public static boolean active;
	public double[] solution;
	public double residual;
	public static String[] flags;
	public static String flag;
	public double deviation;
	public double[] initialGuess;
	public double[] bounds;

	/**
	 * get and n always return null, so callers must handle a missing array.
	 */
	public static String[] get() {
		return null;
	}

	public double getDeviation() {
		return deviation;
	}

	public static String getFlag() {
		return flag;
	}

	public static String[] getFlags() {
		return flags;
	}

	public double getResidual() {
		return residual;
	}

	public double[] getSolution() {
		return solution;
	}

	public static boolean isActive() {
		return active;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Does nothing: solution, residual and deviation keep whatever was set before.
	 */
	public void minimize(List<Element3> list, Object value, double[] doubles) {
	}

	public static String[] n() {
		return null;
	}

	public static boolean primaryFlag() {
		return false;
	}

	public static boolean secondaryFlag() {
		return false;
	}

	// the layers the partition works on: the asked ones, those above and below it, the direction, its flags and the
	// sampling step (as 001 Guard3.setLayers keeps them)
	public List<Criterion> ask;
	public List topGate;
	public List bottomGate;
	public boolean reverse;
	public int layerFlags;
	public double step;

	/**
	 * Stores the lists as given, without copying, so later changes by the caller show through. The
	 * flags argument lands in layerFlags, not the static flags.
	 */
	public void configure(List<Criterion> ask, List topGate, List bottomGate, boolean reverse, int flags, double step) {
		this.ask = ask;
		this.topGate = topGate;
		this.bottomGate = bottomGate;
		this.reverse = reverse;
		this.layerFlags = flags;
		this.step = step;
	}

	/**
	 * Bounds and the initial guess are kept by reference.
	 */
	public void setBounds(double[] doubles) {
		this.bounds = doubles;
	}

	public void setInitialGuess(double[] doubles) {
		this.initialGuess = doubles;
	}

	/**
	 * These queries return null, false or 0 without reading any state.
	 */
	public Stream<CheckItem> pointStream() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public Object lookup(String key, String... path) {
		return null;
	}

	public Collection<MenuEntry> collectFor(ClickContext actionContext) {
		return null;
	}

	public BundleBase getContext() {
		return null;
	}

	public void reset() {
	}

	public String getName() {
		return null;
	}

	public boolean isLoaded() {
		return false;
	}

	public Filter2 getIndex() {
		return null;
	}

	public void collectInto(List<ExtraItem> filters, List<ExtraItem> additionalFilters, List<Point2> sink, boolean withinFrustum, int maxResults, Function<? super Point2, Point2> mappingFunc, int sampleFactor) {
	}

	public Point2 select(geometry2.DoublePoint3 origin, geometry2.DoubleVector3 direction, double minDistance, double maxDistance, float tolerance, boolean restrictToJob, int maxResults, int flags, CopyJob copyJob, boolean includeAll, List<ExtraItem> filters, JoinType joinType, List<ExtraItem> additionalFilters, Predicate<Point2> filter) {
		return null;
	}

	public boolean isSorted() {
		return false;
	}

	public CompletableFuture<Boolean> isReadyAsync() {
		return null;
	}

	public long size() {
		return 0;
	}

	public Iterator<Point2> iteratorEvery(int nthPoint) {
		return null;
	}

	public String getKey() {
		return null;
	}
}
