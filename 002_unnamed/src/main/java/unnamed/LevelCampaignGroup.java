/*
 * Gathers, from a list of application contexts, the campaign in each context whose name equals the
 * group's name, and keeps them in a map ordered by each context's position in the inherited
 * campaigns list. The constructor fills that map through registerCampaign. Later calls read it:
 * buildPanel turns it into a tree, getAttribute reports its size and keys, the containsMatch
 * methods test documents and files against its campaigns, and getFirstCampaign returns its
 * lowest-positioned entry.
 */
package unnamed;

import annotations.NonNull;

import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public class LevelCampaignGroup extends CampaignGroup2 {

    /**
     * Ordering comes from the comparator built in the constructor, so iteration follows list
     * position rather than context identity.
     */
    private final SortedMap<AppContext6, Campaign> campaignMap;

    /** Text constants, kept encoded and decoded when the class loads. */
    private static final String[] STRINGS;

    static {
        // Each pass XORs one chunk with the seed combined with a seven-value mask chosen by
        // character position, then stores the interned result.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 25;
        int seed = 106;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 71;
                    case 1 -> 87;
                    case 2 -> 111;
                    case 3 -> 113;
                    case 4 -> 110;
                    case 5 -> 96;
                    default -> 98;
                };
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // The character after a chunk gives the next chunk's length; the loop ends once the
            // position passes the data.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public LevelCampaignGroup(String name, List<AppContext6> campaignList) {
        super(name, CampaignMode.LEVEL, campaignList);
        // The comparator reads the campaigns list on every comparison, so a key absent from it
        // would get index -1 and clash with any other absent key.
        campaignMap = new TreeMap<>(Comparator.comparingInt(campaigns::indexOf));
        if (!CollectionUtils.isEmpty(campaigns)) {
            for (final AppContext6 campaignContext : campaigns) {
                AppServices services = campaignContext.getServices();
                // The lambda returns false once it registers a name match and true otherwise.
                if (services != null && services.getCampaigns() != null)
                    services.getCampaigns().
                            forEachWhile(campaign -> {
                                if (name.equals(campaign.getName())) {
                                    registerCampaign(campaign);
                                    return false;
                                }
                                return true;
                            });
            }
        }
    }

    private void registerCampaign(@NonNull Campaign campaign) {
        AppContext6 context = campaign.getContext();
        // Adding the context first keeps the comparator's indexOf lookup valid. For example, with
        // contexts [A, B], a campaign from context C is appended and sorts at index 2.
        if (!campaigns.contains(context))
            campaigns.add(context);
        campaignMap.put(context, campaign);
    }

    @Override
    public TreeNode3 buildPanel(boolean includeItemCount) {
        TreeNode3 rootNode = new TreeNode3();
        rootNode.setContent(new NodeTransferable(this));
        // Walks the list rather than the map, so contexts with no registered campaign add no
        // child.
        for (final AppContext6 campaignContext : campaigns) {
            Campaign campaign = campaignMap.get(campaignContext);
            if (campaign != null) {
                rootNode.addChild(new PlanNode(campaignContext.getName(true), campaign).buildTree(false));
            }
        }
        // Counting runs only after every child is attached.
        if (includeItemCount)
            rootNode.countNodes();
        return rootNode;
    }

    @Override
    public Object getAttribute(PropertyKey attribute) {
        CampaignProperty ap = attribute.as(CampaignProperty.class);
        // Keys that are not campaign properties go to the parent class.
        if (ap == null)
            return super.getAttribute(attribute);
        Object out;
        switch (ap) {
            case NUM_CAMPAIGNS:
                out = campaignMap.size();
                break;
            case CAMPAIGN_LIST:
                // An empty group gives null here rather than an empty list.
                out = campaignMap.size() > 0 ? campaignMap.keySet().stream().toList() : null;
                break;
            default:
                Log.v.error(STRINGS[0], getClass().getSimpleName(), attribute);
                out = null;
        }
        return out;
    }

    public boolean containsMatch(Document2 document) {
        if (document == null || campaignMap.isEmpty()) {
            return false;
        }
        return campaignMap.values().stream().anyMatch(campaign -> campaign.matches(document));
    }

    // one of the group's campaigns holds the file among its project's files
    public boolean containsMatch(FileEntry entry) {
        return entry != null && campaignMap.values().stream()
                .anyMatch(campaign -> campaign.getAppServices() != null && campaign.getAppServices().contains(entry));
    }

    public Campaign getFirstCampaign() {
        // Yields the campaign whose context sits earliest in the list, and throws when none was
        // registered.
        return campaignMap.values().stream()
                          .findFirst()
                          .orElseThrow(() -> new NoSuchElementException(STRINGS[1] +
                                                                        campaignMap.values()));
    }

}
