package unnamed;

/**
 * Mutable record linking a scan document, project and order to its owning index; only the owner is
 * final, and each entry starts unresolved.
 */
class PendingEntry {
  ScanDocument handle;
  Candidate project;
  Integer order;
  boolean resolved;
  final ItemIndex owner;

  public PendingEntry(ItemIndex idx, ScanDocument dp, Candidate c, Integer i) {
    owner = idx;
    handle = dp;
    project = c;
    order = i;
    resolved = false;
  }
}
