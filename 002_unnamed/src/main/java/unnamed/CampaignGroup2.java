package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class CampaignGroup2 extends PlanNodeBase implements TreeElement {

    protected final String name;

    protected final List<AppContext6> campaigns;

    protected final CampaignMode mode;

    /** Text constants, kept encoded and decoded when the class loads. */
    private static final String[] STRINGS;

    static {
        // getProperty and getCategoryName read slots 0 to 12 by index, so the table has to fill
        // all thirteen in this order.
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 4;
        int seed = 28;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 53;
                    case 1 -> 33;
                    case 2 -> 62;
                    case 3 -> 34;
                    case 4 -> 44;
                    case 5 -> 86;
                    default -> 114;
                };
                // Each char is XORed with the block's seed and a mask that repeats every seven
                // chars.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // The texts are interned, and they are the names getProperty compares against.
            strings[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                // The length of the next part is taken from the char that follows the current
                // part.
                partLength = data.charAt(pos);
                continue;
            }
            // The second block starts with a part length of 17 and a seed of its own. After that
            // block the loop ends.
            if (lastBlock)
                break;
            // switch to the second block of encoded text
            data = "";
            dataLength = data.length();
            partLength = 17;
            seed = 79;
            pos = -1;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    public CampaignGroup2(String name, CampaignMode mode) {
        super();
        this.name = name;
        campaigns = new ArrayList<>();
        this.mode = mode;
    }

    public CampaignGroup2(String name, CampaignMode mode, List<AppContext6> campaigns) {
        this(name, mode);
        // A null or empty list leaves the group empty. addCampaign drops duplicates.
        if (!CollectionUtils.isEmpty(campaigns))
            for (final AppContext6 campaign : campaigns) {
                addCampaign(campaign);
            }
    }

    public CampaignGroup2(CampaignMode mode, List<AppContext6> campaigns) {
        // The group is named after the mode's label; for example, AUTOLOAD gives "Autoload".
        this(CampaignMode.getLabel(mode), mode, campaigns);
    }


    public void addCampaign(@NonNull AppContext6 campaign) {
        // contains scans the list, so adding n campaigns costs O(n²) comparisons.
        if (!campaigns.contains(campaign))
            campaigns.add(campaign);
    }

    public TreeNode3 buildPanel(boolean includeItemCount) {
        TreeNode3 treeNode = new TreeNode3();
        treeNode.setContent(new NodeTransferable(this));
        // LEVEL groups, and any other mode, add no children, so the tree holds only the group
        // node.
        for (final AppContext6 campaign : campaigns)
            switch (mode) {
                case POINT_CLOUD:
                    Campaign.addToTree(treeNode, campaign);
                    break;
                case AUTOLOAD:
                    Campaign.addAutoloadToTree(treeNode, campaign);
                    break;
                case LEVEL:
                default:
                    break;
            }
        if (includeItemCount)
            treeNode.countNodes();
        return treeNode;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Collection<Item> getChildren(MenuRequest menuRequest) {
        List<Item> children = new ArrayList<>();

        children.add(new ActionMenuItem(new Icon2(getTitle()), null, null));

        return children;
    }

    @Override
    public String getIconName() {
        return null;
    }

    @Override
    public Object getProperty(String propertyName, String... parameters) {
        // Names that are not known answer an empty string, never null.
        if (propertyName.equals(STRINGS[12]) || propertyName.equals(STRINGS[9]))
            return "";
        if (propertyName.equals(STRINGS[11]))
            return CampaignMode.getLabel(mode);
        if (propertyName.equals(STRINGS[5]) || propertyName.equals(STRINGS[1]) || propertyName.equals(STRINGS[4]))
            return getTitle();
        if (propertyName.equals(STRINGS[0]))
            return getCategoryName();
        if (propertyName.equals(STRINGS[6]))
            return getPropertySwitchMap();
        return "";
    }

    private Map<PropertyKey, Object> getPropertySwitchMap() {
        Map<PropertyKey, Object> values = new LinkedHashMap<>();
        // LinkedHashMap keeps the attributes in enum order: NUM_CAMPAIGNS, then CAMPAIGN_LIST.
        getAttributes().forEach(key -> values.put(key, getAttribute(key)));
        return values;
    }

    @Override
    public String getCategoryName() {
        // A group without a mode has an empty category name.
        if (mode == null)
            return "";
        return switch (mode) {
            case POINT_CLOUD -> STRINGS[7];
            case AUTOLOAD -> STRINGS[10];
            case LEVEL -> STRINGS[3];
            default -> "";
        };
    }

    @Override
    protected BrowserLauncher getLauncher() {
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    protected PropertyFile getPropertyFile() {
        return null;
    }

    @Override
    public boolean applyOption(String property, boolean isSet) {
        return false;
    }

    @Override
    protected boolean applyFlag(String key, boolean connectAction) {
        return false;
    }

    @Override
    protected boolean applyDate(Date newDate, boolean addAction) {
        return false;
    }

    @Override
    public void put(String attribute, Object value, boolean clearFlag) {
    }

    @Override
    public void removeValue(String flag, boolean flagState) {
    }

    @Override
    public void applyOptions(boolean andFlags, boolean clearFlag) {
    }

    @Override
    public String getHelpText() {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean applyState(boolean andFlags, boolean clearFlag) {
        return false;
    }

    @Override
    public Stream<PropertyKey> getAttributes() {
        return Stream.of(CampaignProperty.values());
    }

    @Override
    public String getSubtitle() {
        // mode must not be null here, because getLabel reads its name.
        return CampaignMode.getLabel(mode);
    }

    @Override
    public EnableState checkEnabled(PropertyKey attribute, Object value) {
        // Every attribute of a group is read-only.
        return EnableState.READ_ONLY;
    }

    @Override
    public Object getAttribute(PropertyKey attribute) {
        CampaignProperty ap = attribute.as(CampaignProperty.class);
        if (ap == null)
            return super.getAttribute(attribute);
        Object out;
        switch (ap) {
            case NUM_CAMPAIGNS:
                out = campaigns.size();
                break;
            case CAMPAIGN_LIST:
                // This is the live list, so callers see later additions and can change it.
                out = campaigns;
                break;
            default:
                // This is reached only by a CampaignProperty constant that is not handled above.
                // It logs and answers null.
                Log.v.error(STRINGS[2] + getClass().getSimpleName() + STRINGS[8] + attribute);
                out = null;
        }
        return out;
    }

    @Override
    public boolean setAttribute(@Nullable PropertyKey attribute, @Nullable Object value, boolean clearFlag) {
        return false;
    }
}
