package unnamed;

import app.RuleSet;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

// the document an application works on; the application decides which it accepts (App.accepts)
public class ProjectDocument {
	// a document kept in a file (not only in memory), and how far its loading has come (0..1)
	private boolean persistent;
	/**
	 * Starts at 1, so isLoading() is false and getScale() is 1 from construction on.
	 */
	private float loadedFraction = 1f;
	// the files of the project and the loader of its indexed files
	private final List<FileEntry> files = new ArrayList<>();
	private Flags2 loader;
	// a cached import's point cloud, read from its file in the background (as LevelSettings reads a level)
	private final CompletableFuture<Void> loadTask;
	private PointCloudSource camera;
	// the catalog the project's points are kept in (GUESS: kept; none until a backend is opened for it)
	private Catalog backend;

	public ProjectDocument(ProjectContext context, Path configPath, Path file) {
		Loader2<Archive> cloudLoader = new Loader2<>(Archive.class, file);
		// Runs on the common ForkJoin pool. camera stays null until the archive is loaded, so
		// getCamera and getModel can return null before then.
		this.loadTask = CompletableFuture.runAsync(() -> camera = sourceOf(cloudLoader.load()));
	}

	private static PointCloudSource sourceOf(Archive archive) {
		return new PointCloudSource() {
			// the cloud's subsets: none until some are added
			private final RuleSet subsets = new RuleSet();

			@Override
			public RuleSet getSubsets() {
				return subsets;
			}

			@Override
			public Archive.Statistics getStatistics() {
				return archive.getStatistics();
			}

			@Override
			public void dispose() {
				// Disposing the source finishes the archive it reads.
				archive.finish();
			}
		};
	}

	public boolean isClosed() {
		// Also true when loading failed, since a future that completed with an exception counts as
		// done.
		return loadTask.isDone();
	}

	public <T> CompletableFuture<T> applyWhenLoaded(Function<ProjectDocument, T> action) {
		// The action runs only after loading. If loading failed, the returned future fails too and
		// the action is never called.
		return loadTask.thenApply(x -> action.apply(this));
	}

	public PointCloudSource getCamera() {
		return camera;
	}

	// the model a fit over the project samples: its loaded point cloud (GUESS)
	public PointCloudSource getModel() {
		return camera;
	}

	public Catalog getBackend() {
		return backend;
	}

	public Flags2 getLoader() {
		return loader;
	}

	// the project's loaded point cloud: the dataset its application context holds (the context's project is this document)
	public PointCloudDocument getDocument() {
		// Does not use this document; it reads the shared context, and gives null when there is
		// none.
		AppContext4 context = AppContext4.getInstance();
		return context != null ? context.getDocument() : null;
	}

	// the project's root binding: the root of its application context's item store
	public DocumentBinding getBinding() {
		AppContext4 context = AppContext4.getInstance();
		return context != null ? context.getPageSession().getRoot() : null;
	}

	// the project's file of that name
	public FileEntry findById(String name) {
		// A null name matches nothing; the first match in file order wins.
		for (FileEntry entry : files)
			if (name != null && name.equals(entry.getName()))
				return entry;
		return null;
	}

	// the project's file that stands for the key (the same file, or one whose key it is)
	public FileEntry findByKey(FileEntry key) {
		// The first match in file order wins.
		for (FileEntry entry : files)
			if (entry.equals(key) || (key != null && key.equals(entry.getKey())))
				return entry;
		return null;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isLoading() {
		return loadedFraction < 1f;
	}

	// the part of the document loaded so far (ViewerPanel's title shows it in percent while loading)
	public float getScale() {
		return loadedFraction;
	}
}
