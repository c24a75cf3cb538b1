package unnamed;

public class CampaignTable {
}
