package unnamed;

import java.util.concurrent.CompletableFuture;
import ui.Element2;

public class FileModel {
	public Object openDialog;
	public Object colors;
	public OutlineItem root;
	public Dataset<Element2> dataset;
	public Element2 element;
	public ModuleTree table;

	public int countOf(String text) {
		return 0;
	}

	public void createIndexCompat() {
	}

	public SelectableColor getColor(String text) {
		return null;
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
