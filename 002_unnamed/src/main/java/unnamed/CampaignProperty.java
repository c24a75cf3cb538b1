package unnamed;

public class CampaignProperty {
}
