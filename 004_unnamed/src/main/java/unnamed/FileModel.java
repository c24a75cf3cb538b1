package unnamed;

import geometry2.Coordinate;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import ui.Element2;

// Plain stand-in for the point-cloud file model (a source ModelProject loads): it keeps its file, project and loaded
// element, and reads no points, so it yields no features
public class FileModel extends AbstractSpatialSource {
	public Object openDialog;
	/**
	 * Keeps colours in the order they were added. An unknown name gives null in getColor.
	 */
	public Map<String, SelectableColor> colors = new LinkedHashMap<>();
	public OutlineItem root;
	public Dataset<Element2> dataset;
	public Element2 element;
	public ModuleTree table;
	public Object value;
	public boolean flag;
	public Project2 project2;
	public Path path;
	public String text;
	public String text2;

	/**
	 * This constructor leaves project2, path and both texts null, so describe returns null and
	 * buildModel returns null.
	 */
	public FileModel(Object value, boolean flag) {
		this.value = value;
		this.flag = flag;
	}

	public FileModel(Project2 project2, Path path, String text, String text2, boolean flag) {
		this.project2 = project2;
		this.path = path;
		this.text = text;
		this.text2 = text2;
		this.flag = flag;
	}

	public int countOf(String text) {
		return 0;
	}

	@Override
	public Element2 createIndexCompat() {
		// The same element as getElement and getRoot; null until a model is loaded.
		return element;
	}

	@Override
	public Project2 buildModel() {
		return project2;
	}

	// the loaded model is dropped
	@Override
	public void reset() {
		// Dropping the element makes isReady false. The file, project and colours stay.
		element = null;
		dataset = null;
		root = null;
	}

	@Override
	public String describe() {
		// The file name when a path is set, otherwise text; with neither, null.
		return path != null ? String.valueOf(path.getFileName()) : text;
	}

	// ready once a model element is loaded
	@Override
	public boolean isReady() {
		return element != null;
	}

	@Override
	public void loadFeatures(List<Criterion> include, List<Criterion> exclude, List<Element3> externalList,
			boolean applyTemperatures, int expectedLevels, Function<? super Element3, Element3> validator, int filter) {
	}

	// the points under the filters (not under the excluded ones) put into the list, made by the maker: loadFeatures over
	// all levels, at most maxCount (GUESS: the task, display space, culling, offset and decimation are not read)
	@SuppressWarnings("unchecked")
	public void collect(List<?> include, List<?> exclude, List<Element3> out, int maxCount, boolean relative, int hint,
			Object task, int space, Function<? super Element3, Element3> maker, Object culling, double offset, int decimation) {
		// maxCount is passed as loadFeatures' filter, with 0 as the expected levels. The casts are
		// unchecked, so element types are not verified here.
		loadFeatures((List<Criterion>) include, (List<Criterion>) exclude, out, false, 0, maker, maxCount);
	}

	public void findElements(List<?> include, List<?> exclude, List<Element3> out, int maxCount, boolean relative, int hint,
			Object task, int space, Function<? super Element3, Element3> maker, Object culling, double offset, int decimation) {
		collect(include, exclude, out, maxCount, relative, hint, task, space, maker, culling, offset, decimation);
	}

	@Override
	public Element3 createFeature(Coordinate origin, ToolMode mode, double altitude, double temperature, float brightness,
			boolean asGeometry, int typeIndex, int geomType, Context context, boolean validate, List<Criterion> include,
			SetOperation op, List<Criterion> exclude, Predicate<Element3> selector) {
		return null;
	}

	public SelectableColor getColor(String text) {
		return colors.get(text);
	}

	public Dataset<Element2> getDataset() {
		return dataset;
	}

	public Element2 getElement() {
		return element;
	}

	// the model's root element: its loaded element
	public Element2 getRoot() {
		return element;
	}

	public CompletableFuture<?> refresh() {
		return null;
	}

	public void register(String text) {
	}

	public void setTable(ModuleTree moduleTree) {
		this.table = moduleTree;
	}

	public Object total() {
		return null;
	}
}
