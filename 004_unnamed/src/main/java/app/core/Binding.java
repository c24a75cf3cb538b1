package app.core;

import app.fetch.Factory;
import java.util.Date;
import java.util.List;
import unnamed.Context6;
import unnamed.EditMode;
import unnamed.ElementKind;
import unnamed.Item3;

public interface Binding<T> {
	EditMode[] BASIC_MODES = null;
	Item4 item = null;
	Object path = null;
	Object versionTag = null;
	Context6 context = null;
	String version = null;
	String notes = null;
	boolean record = false;
	long revision = 0;
	List<Binding> children = null;
	Object session = null;
	Object column = null;
	Context6 model = null;
	Factory rig = null;
	Object title = null;
	ElementKind value = null;
	List<Item3> itemSet = null;
	Object target = null;
	Object node = null;
	long timestamp = 0;
	String name = null;
	String createdBy = null;
	String modifiedBy = null;
	String folderName = null;

	default void addChild(Binding binding) {
	}

	default void clearError() {
	}

	default Binding findChild(String text, Object value) {
		return null;
	}

	default List<Binding> getChildren() {
		return children;
	}

	default Object getColumn() {
		return column;
	}

	default Context6 getContext() {
		return context;
	}

	default Date getCreationDate(boolean flag) {
		return null;
	}

	default Item4 getItem() {
		return item;
	}

	default Object getItem(boolean flag) {
		return null;
	}

	default List<Item3> getItemSet() {
		return itemSet;
	}

	default Context6 getModel() {
		return model;
	}

	default Object getModified(boolean flag) {
		return null;
	}

	default Date getModifiedDate(boolean flag) {
		return null;
	}

	default Object getNode() {
		return node;
	}

	default String getNotes() {
		return notes;
	}

	default Object getOrigin(boolean flag) {
		return null;
	}

	default Object getPath() {
		return path;
	}

	default long getRevision() {
		return revision;
	}

	default Factory getRig() {
		return rig;
	}

	default Object getSession() {
		return session;
	}

	default Object getTarget() {
		return target;
	}

	default Object getTitle() {
		return title;
	}

	default ElementKind getValue() {
		return value;
	}

	default String getVersion() {
		return version;
	}

	default Object getVersionTag() {
		return versionTag;
	}

	default boolean hasRecord() {
		return record;
	}

	default void setCreatedBy(String text) {
		this.createdBy = text;
	}

	default void setFolderName(String text) {
		this.folderName = text;
	}

	default void setModifiedBy(String text) {
		this.modifiedBy = text;
	}

	default void setName(String text) {
		this.name = text;
	}

	default void setNotes(String text) {
		this.notes = text;
	}

	default void setStatus(Object value, boolean flag) {
	}

	default void setTimestamp(long l) {
		this.timestamp = l;
	}
}
