package unnamed;

public class CampaignDocument {
}
