package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import ui.Element2;

public class FileModel {
	public Object openDialog;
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

	public void createIndexCompat() {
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

	public OutlineItem getRoot() {
		return root;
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
