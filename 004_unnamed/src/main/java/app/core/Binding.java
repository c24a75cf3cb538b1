package app.core;

import app.fetch.Factory;
import java.util.Date;
import java.util.List;
import unnamed.Context6;
import unnamed.EditMode;
import unnamed.ElementKind;
import unnamed.EventBus;
import unnamed.Item3;
import unnamed.Item4;
import unnamed.SyncState;

public interface Binding<T> {
	EditMode[] BASIC_MODES = null;

	default void addChild(Binding binding) {
	}

	default void bind(Item4 item4) {
	}

	default void clearError() {
	}

	static Binding create(EventBus eventBus, String text, Binding binding, boolean flag, boolean flag2, Date date) {
		return null;
	}

	default Binding findChild(String text, Object value) {
		return null;
	}

	default List<Binding> getChildren() {
		return null;
	}

	default Object getColumn() {
		return null;
	}

	default Context6 getContext() {
		return null;
	}

	default Date getCreationDate(boolean flag) {
		return null;
	}

	default Item4 getItem() {
		return null;
	}

	default Object getItem(boolean flag) {
		return null;
	}

	default List<Item3> getItemSet() {
		return null;
	}

	default Context6 getModel() {
		return null;
	}

	default Object getModified(boolean flag) {
		return null;
	}

	default Date getModifiedDate(boolean flag) {
		return null;
	}

	default Object getNode() {
		return null;
	}

	default String getNotes() {
		return null;
	}

	default Object getOrigin(boolean flag) {
		return null;
	}

	default Object getPath() {
		return null;
	}

	default long getRevision() {
		return 0;
	}

	default Factory getRig() {
		return null;
	}

	default Object getSession() {
		return null;
	}

	default Object getTarget() {
		return null;
	}

	default Object getTitle() {
		return null;
	}

	default ElementKind getValue() {
		return null;
	}

	default String getVersion() {
		return null;
	}

	default Object getVersionTag() {
		return null;
	}

	default boolean hasRecord() {
		return false;
	}

	default void setCreatedBy(String text) {
	}

	default void setFolderName(String text) {
	}

	default void setItem(Item4 item4) {
	}

	default void setModifiedBy(String text) {
	}

	default void setName(String text) {
	}

	default void setNotes(String text) {
	}

	default void setState(SyncState syncState) {
	}

	default void setStatus(Object value, boolean flag) {
	}

	default void setSyncState(SyncState syncState) {
	}

	default void setTimestamp(long l) {
	}
}
