package unnamed;

import java.util.ArrayList;

// the campaigns of a group, as the value of its CAMPAIGN_LIST attribute
public class CampaignList extends ArrayList<AppContext6> {
    /**
     * The serial version is fixed, so saved lists stay readable while the class keeps its shape.
     */
    private static final long serialVersionUID = 1L;
}
