package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

// the services of one project: its campaigns, the files it holds and the campaign chosen
public class AppServices {
	private final AppContext6 context;
	private final Campaigns campaigns = new Campaigns();
	private final List<FileEntry> projects = new ArrayList<>();
	private final List<Change> pages = new ArrayList<>();
	private Campaign campaign;
	// the projects opened lately
	private final ProjectHistory history = new ProjectHistory();
	// the project's frame in the scene (Bounds2 converts points to and from it)
	private final Bounds2 bounds = new Bounds2();

	public AppServices(AppContext6 context) {
		this.context = context;
	}

	// the settings the project's coordinates are shown with, made on first use
	private GameSettings settings;

	public GameSettings getSettings() {
		if (settings == null)
			settings = new GameSettings(AppContext3.getInstance());
		return settings;
	}

	public ProjectHistory getHistory() {
		return history;
	}

	public Bounds2 getBounds() {
		return bounds;
	}

	// a file the project names, in the project's folder (a path already absolute stays as it is)
	public java.nio.file.Path resolve(String fileName) {
		// with no project folder, the application's data folder is the base
		return context.getDataDirectory().resolve(fileName);
	}

	// a coordinate as the project files write it: three decimals
	public static String formatPoint(double value) {
		// Locale.ROOT keeps "." as the decimal mark in every locale; e.g. 1.23456 gives "1.235",
		// and 2 gives "2.000"
		return String.format(Locale.ROOT, "%.3f", value);
	}

	// GUESS: an installed item stands at its working path; while it downloads it is written beside it as ".part"
	public static File getInstalledFile(Installable item) {
		return item.getWorkingPath().toFile();
	}

	public static File getPendingFile(Installable item, boolean create) {
		// the suffix follows the whole name, e.g. map.zip gives map.zip.part; create makes only
		// the parent folders, not the file
		File file = new File(getInstalledFile(item).getPath() + ".part");
		if (create && file.getParentFile() != null)
			file.getParentFile().mkdirs();
		return file;
	}

	// the problem recorded for the document, none where it has none; taken off the document when asked to
	public static Object findIssue(Document5 document, boolean clear) {
		Object issue = document.getIssue();
		if (clear)
			document.setIssue(null);
		return issue;
	}

	public static boolean isReadOnly(FileRecord file) {
		File f = file.getFile();
		// a file that does not exist counts as writable
		return f != null && f.exists() && !f.canWrite();
	}

	// the project has changes to save
	public void setDirty(boolean dirty) {
		// with no project, nothing is marked
		if (context != null)
			context.setDirty(dirty);
	}

	public Campaign getCampaign() {
		return campaign;
	}

	// after projects were added: the project has changes to save when asked (GUESS: the store keeps no views to redraw)
	public void refresh(boolean changed) {
		if (changed)
			setDirty(true);
	}

	// the licence the project runs under: none is held by this build
	public License getLicense() {
		return License.UNDEFINED;
	}

	// the campaign of that name, made when the project has none yet
	public Campaign getCampaign(String name) {
		// a null name matches nothing, so each call with null makes another campaign
		for (Campaign c : campaigns)
			if (name != null && name.equals(c.getName()))
				return c;
		Campaign c = new Campaign(context, name, null, null);
		campaigns.add(c);
		// the first campaign made becomes the chosen one while none is chosen
		if (campaign == null)
			campaign = c;
		return c;
	}

	public Campaigns getCampaigns() {
		return campaigns;
	}

	public void addProject(FileEntry project, Campaign campaign, boolean select, Object log) {
		// a file already held (by equals) is not added twice
		if (!projects.contains(project))
			projects.add(project);
		if (campaign != null && !campaigns.contains(campaign))
			campaigns.add(campaign);
		// select keeps only campaigns, so selecting a file leaves the chosen campaign as it was
		if (select)
			select(project);
	}

	// a page of a campaign, kept with the project's pages as a file is with its files (GUESS)
	public void add(Change page, Campaign campaign, boolean select, ProgressListener2 log) {
		if (!pages.contains(page))
			pages.add(page);
		if (campaign != null && !campaigns.contains(campaign))
			campaigns.add(campaign);
		if (select)
			select(campaign);
	}

	public boolean contains(Object key) {
		return lookup(key) != null;
	}

	public List<FileEntry> getItems() {
		return projects;
	}

	// the file at that place among the project's files, none outside them
	public FileEntry getFolder(int index) {
		return index >= 0 && index < projects.size() ? projects.get(index) : null;
	}

	public FileEntry lookup(Object key) {
		// the first file equal to the key, or whose own key equals it, wins
		for (FileEntry entry : projects)
			if (entry.equals(key) || (key != null && key.equals(entry.getKey())))
				return entry;
		return null;
	}

	public FileEntry findByKey(Object key) {
		return lookup(key);
	}

	public FileEntry findByName(String name) {
		for (FileEntry entry : projects)
			if (name != null && name.equals(entry.getName()))
				return entry;
		return null;
	}

	// the file of that title, with the given extension when one is given
	public FileEntry findDocument(String title, String extension) {
		// e.g. "report" and "pdf" look for "report.pdf"; a null or empty extension looks for the
		// bare title
		String name = extension == null || extension.isEmpty() ? title : title + "." + extension;
		return findByName(name);
	}

	public void select(Object item) {
		// anything but a campaign is ignored
		if (item instanceof Campaign c)
			campaign = c;
	}

	public static class Campaigns extends ArrayList<Campaign> {
		// visits the campaigns in order until the visitor answers false
		// the same walk as forEachWhile, as the project groups name it
		public void forEachCampaign(Predicate<? super Campaign> visitor) {
			forEachWhile(visitor);
		}

		public void forEachWhile(Predicate<? super Campaign> visitor) {
			// walks a copy, so the visitor may add or remove campaigns without breaking the walk
			for (Campaign c : new ArrayList<>(this))
				if (!visitor.test(c))
					return;
		}

		public void each(Predicate<? super Campaign> visitor) {
			forEachWhile(visitor);
		}
	}
}
