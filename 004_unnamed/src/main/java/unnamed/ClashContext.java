package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import java.nio.file.Path;
import ui.Element2;

public interface ClashContext {
	Entity entity = null;
	ItemIndex itemIndex = null;
	Object name = null;
	Path filePath = null;
	Object loadOptions = null;
	Element2 document = null;
	String label = null;
	Object units = null;
	String displayName = null;
	boolean loaded = false;
	Object model = null;
	boolean active = false;
	Object repository = null;
	Object source = null;
	boolean ready = false;
	ClashFileSet fileSet = null;
	Object rootNode = null;
	Object projectState = null;
	Object renderer = null;
	ItemSettings settings = null;

	static DoubleMatrix4 buildMatrix(ClashContext clashContext, boolean flag) {
		return null;
	}

	default Object getBounds(boolean flag) {
		return null;
	}

	default String getDisplayName() {
		return displayName;
	}

	default Element2 getDocument() {
		return document;
	}

	default Entity getEntity() {
		return entity;
	}

	default Path getFilePath() {
		return filePath;
	}

	default ClashFileSet getFileSet() {
		return fileSet;
	}

	default ItemIndex getItemIndex() {
		return itemIndex;
	}

	default String getLabel() {
		return label;
	}

	default Object getLoadOptions() {
		return loadOptions;
	}

	default Object getMatrix(boolean flag) {
		return null;
	}

	default Object getModel() {
		return model;
	}

	default Object getName() {
		return name;
	}

	default Object getProjectState() {
		return projectState;
	}

	default Object getRenderer() {
		return renderer;
	}

	default Object getRepository() {
		return repository;
	}

	default Object getRootNode() {
		return rootNode;
	}

	default ItemSettings getSettings() {
		return settings;
	}

	default Object getSource() {
		return source;
	}

	default Object getSuffix(boolean flag) {
		return null;
	}

	default Object getTransform(boolean flag) {
		return null;
	}

	default Object getUnits() {
		return units;
	}

	default void getVersion() {
	}

	default boolean isActive() {
		return active;
	}

	default boolean isLoaded() {
		return loaded;
	}

	default boolean isReady() {
		return ready;
	}

	static Object projectCoordinates(double d, double d2, double d3, ClashContext clashContext) {
		return null;
	}

	static DoublePoint3 projectPoint(DoublePoint3 doublePoint3, ClashContext clashContext) {
		return null;
	}

	static int resolve(DoublePoint3 doublePoint3, KeyItem keyItem, ClashContext clashContext) {
		return 0;
	}

	static DoublePoint3 toDisplay(DoublePoint3 doublePoint3, ClashContext clashContext, KeyItem keyItem) {
		return null;
	}

	default DoublePoint3 toDisplay(double d, double d2, double d3, boolean flag) {
		return null;
	}

	static DoublePoint3 toWorldPoint(double d, double d2, double d3, ClashContext clashContext) {
		return null;
	}

	static DoubleVector3 toWorldVector(DoubleVector3 doubleVector3, ClashContext clashContext) {
		return null;
	}

	default DoubleVector3 transform(DoubleVector3 doubleVector3, boolean flag) {
		return null;
	}

	default void unFrozenClock() {
	}
}
