package unnamed;

// told of a path search's progress (Graph.setListener): the planner whose progress it is, the share of the work the
// search takes and the share left for the fit after it. Graph does not report to it yet.
class SearchProgressListener {
    final PathPlanner2 planner;
    /**
     * Stored as given; nothing here checks their range or that they add up.
     */
    final double searchShare;
    final double fitShare;

    SearchProgressListener(PathPlanner2 planner, double searchShare, double fitShare) {
        this.planner = planner;
        this.searchShare = searchShare;
        this.fitShare = fitShare;
    }
}
