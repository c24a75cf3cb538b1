package unnamed;

import java.nio.file.Path;
import java.util.List;

public class AppState {
	public Object treeTable;
	public Object controller;
	public Object imagePanel;
	public Object window;
	public Object pages;
	public static AppState instance;
	public static ProjectIndex projectIndices;
	public static boolean multipleProjects;
	public static AppState current;
	public static boolean active;
	public static boolean pointCloudRemoved;
	public static AppState state;
	public Path projectPath;
	public static boolean quietMode;
	public static boolean verbose;
	public static AppState contexts;
	public static boolean multipleSources;
	public static boolean live;
	public static AppState context;
	public Workspace currentWorkspace;
	public List<Workspace> workspaces;
	public static List defaults;
	public static List<Project3> projects;

	public static Object contains(ClashContext clashContext, Candidate candidate) {
		return null;
	}

	public static AppState current() {
		return null;
	}

	public static ClashContext findContext(Builder builder) {
		return null;
	}

	public static ClashContext getActiveProject(Object value) {
		return null;
	}

	public static AppState getContext() {
		return context;
	}

	public static AppState getContexts() {
		return contexts;
	}

	public static AppState getCurrent() {
		return current;
	}

	public Workspace getCurrentWorkspace() {
		return currentWorkspace;
	}

	public static List getDefaults() {
		return defaults;
	}

	public static AppState getInstance() {
		return instance;
	}

	public static ProjectIndex getProjectIndices() {
		return projectIndices;
	}

	public Path getProjectPath() {
		return projectPath;
	}

	public static List<Project3> getProjects() {
		return projects;
	}

	public static Object getSource(Object value) {
		return null;
	}

	public static AppState getState() {
		return state;
	}

	public List<Workspace> getWorkspaces() {
		return workspaces;
	}

	public static boolean hasMultipleProjects() {
		return multipleProjects;
	}

	public static boolean hasMultipleSources() {
		return multipleSources;
	}

	public static Object idOf(Object value) {
		return null;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isLive() {
		return live;
	}

	public static boolean isPointCloudRemoved() {
		return pointCloudRemoved;
	}

	public static boolean isQuietMode() {
		return quietMode;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static ClashContext lookup(AnchorLink anchorLink) {
		return null;
	}

	public static Object of(Object value) {
		return null;
	}

	public static ClashContext resolve(LocationTarget locationTarget) {
		return null;
	}

	public void save() {
	}

	public void setFilePath(String text, boolean flag) {
	}
}
