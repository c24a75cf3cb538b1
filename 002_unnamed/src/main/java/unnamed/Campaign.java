package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.function.Predicate;

/**
 * A site plan of a document: its folder, its plan image, its page settings and its sub-plans (the children),
 * shown as a node of the map.
 */
public class Campaign extends Candidate implements Component2, Camera3 {
    /**
     * Every campaign is registered here for its context in the constructor. This class never takes
     * one out again.
     */
    private static final Map<AppContext6, List<Campaign>> byContext = new HashMap<>();

    private final AppContext6 context;
    private final Page2 image;
    private final PageSettings pageSettings = new PageSettings();
    private final Map<DocumentKeys, List<Observer>> listeners = new EnumMap<>(DocumentKeys.class);

    public Campaign(AppContext6 context, String name, Path directory, Page2 image) {
        this.context = context;
        this.name = name;
        this.title = name;
        this.directory = directory;
        this.image = image;
        // A campaign without a page has no file path.
        this.filePath = image == null ? null : image.getFileName();
        // All access to byContext holds its own lock. Reads copy the list under the same lock.
        synchronized (byContext) {
            byContext.computeIfAbsent(context, c -> new ArrayList<>()).add(this);
        }
    }

    public static void addToTree(TreeNode3 tree, AppContext6 context) {
        for (Campaign campaign : campaignsOf(context)) {
            tree.addChild(new PlanNode(campaign.getTitle(), campaign).buildTree(false));
        }
    }

    // only the plans whose image is there to load
    public static void addAutoloadToTree(TreeNode3 tree, AppContext6 context) {
        for (Campaign campaign : campaignsOf(context)) {
            if (campaign.hasImage()) {
                tree.addChild(new PlanNode(campaign.getTitle(), campaign).buildTree(false));
            }
        }
    }

    private static List<Campaign> campaignsOf(AppContext6 context) {
        synchronized (byContext) {
            // A copy is returned, so callers walk it without holding the lock and later
            // registrations do not disturb them.
            return new ArrayList<>(byContext.getOrDefault(context, List.of()));
        }
    }

    public AppContext6 getContext() {
        return context;
    }

    public AppContext6 getSettings() {
        return context;
    }

    public boolean matches(Document2 document) {
        // This is true only when the context itself equals the document, by the context's equals.
        return context != null && context.equals(document);
    }

    // the services of the project the campaign belongs to
    public AppServices getAppServices() {
        return context != null ? context.getServices() : null;
    }

    public PageSettings getPageSettings() {
        return pageSettings;
    }

    public boolean hasImage() {
        return image != null;
    }

    // GUESS: a campaign drawn over a plan image is a keyplan; its height is the candidate's centre
    @Override
    public Category getCategory() {
        // Without a plan image the campaign has no category.
        return image != null ? Category.KEYPLAN : null;
    }

    @Override
    public double getPosition() {
        return center;
    }

    @Override
    public String getLabel() {
        return title;
    }

    // a campaign is listed once it can be shown: its scene is there or it has its plan image (GUESS)
    public boolean isVisible() {
        // A campaign with its plan image is listed even before its scene is loaded.
        return isReady() || hasImage();
    }

    public Page2 getImage() {
        return image;
    }

    public String getFileName() {
        return getFilePath();
    }

    public String getSourceNode() {
        return getIdentifier();
    }

    // ready to show without loading its file first
    @Override
    public boolean isReady() {
        return hasScene();
    }

    @Override
    public Path getBaseDir() {
        return directory;
    }

    @Override
    public Path getBasePath() {
        return directory;
    }

    public Path getRootPath() {
        return directory;
    }

    public Path resolvePath(Path path, PageState state) {
        // The state is not used. The path is resolved with none.
        return resolve(path, null);
    }

    public Campaign getTouchVariant() {
        // This falls back to the campaign itself when the touch node is absent or is not a
        // Campaign.
        return touchScreenNode instanceof Campaign ? (Campaign) touchScreenNode : this;
    }

    public void forEachPlanNode(Predicate<PlanNode> visitor) {
        for (Candidate child : getChildren()) {
            // Children that are not campaigns are skipped. A false from the visitor ends the walk.
            if (child instanceof Campaign && !visitor.test(new PlanNode(child.getTitle(), (Campaign) child))) {
                return;
            }
        }
    }

    // the campaign builds its own menu
    public Campaign getMenuProvider() {
        return this;
    }

    // the plan's menu: its title item, disabled where the menu is not for editing (GUESS, as CampaignGroup2's title item)
    public List<Item> createItems(boolean editable, Campaign plan) {
        List<Item> items = new ArrayList<>();
        // The label comes from the plan argument, not from this campaign.
        items.add(new ActionMenuItem(new Messages(plan.getLabel()), null, null).setEnabled(editable));
        return items;
    }

    public void addListener(DocumentKeys key, Observer observer) {
        // A repeated add keeps the observer twice, and one remove takes out only the first entry.
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
    }

    public void removeListener(DocumentKeys key, Observer observer) {
        List<Observer> list = listeners.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }
}
