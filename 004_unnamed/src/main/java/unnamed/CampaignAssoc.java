package unnamed;

public class CampaignAssoc {
}
