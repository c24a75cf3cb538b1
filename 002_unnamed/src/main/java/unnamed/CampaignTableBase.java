package unnamed;

public class CampaignTableBase {
}
