package unnamed;

/**
 * Keys of lists; only CAMPAIGN_LIST is defined.
 */
public enum ListKey {
    CAMPAIGN_LIST
}
