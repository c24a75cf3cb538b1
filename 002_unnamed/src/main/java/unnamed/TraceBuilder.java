/*
 * Traces a chain of nodes through layered scan data from a start point and builds a swept solid
 * through them. startTrace checks that the document's context has an active PathIndex with an
 * archive and valid bounds. A TraceWorker then runs buildPath off the event thread while the
 * status panel shows progress. buildPath walks forward with traceChain, then backward from the
 * first node. Each step fits a plane to the highest band of points in a search volume and rebuilds
 * the solid through all node origins, with the node list and solid shared between both walks.
 */
package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

public class TraceBuilder
{
    // 더 이상 노드를 찾지 못할 때까지 추적
    private static BaseSolid traceChain(Point32 initialNodePt,
        Frame2 initialNodeTangent, LayerModel model, double layerHeight, List<Frame2> nodes,
        boolean nodeOrigin, BaseSolid traceChainGroup,
        Document3 sketchObj)
    {
        BaseSolid nextTraceGroup = traceChainGroup;
        while (true) {
            // The loop stops only when findNextNode returns null: no points found, no parallel
            // fit, or a centroid too close to the current node.
            Frame2 newNode = findNextNode(initialNodePt, model, model.getContext(), initialNodeTangent, layerHeight);
            if (newNode == null)
                break;
            nextTraceGroup = updateSketch(newNode, nodes, nodeOrigin, nextTraceGroup, sketchObj);
            initialNodeTangent = newNode;
            // Each next search starts layerHeight along the new node's direction. With a node at y
            // = 1.0 pointing along +Y and a height of 0.5, the next search centres at y = 1.5.
            initialNodePt = VectorMath.offset(newNode.getOrigin(), newNode.getDirection(), layerHeight);
        }
        return nextTraceGroup;
    }

    // 스케치에 새 노드 추가
    private static BaseSolid updateSketch(
        Frame2 newNode, List<Frame2> nodes, boolean nodeOrigin, BaseSolid nextTraceGroup,
        Document3 sketchObj)
    {
        BaseSolid result = nextTraceGroup;
        if (newNode == null)
            return result;
        // Forward nodes are appended, while backward nodes are reversed and put at the front. The
        // list therefore runs from the backward end to the forward end, with every frame pointing
        // the forward way.
        if (nodeOrigin) {
            nodes.add(newNode);
        } else {
            final Frame2 revNode = new Frame2(newNode);
            revNode.reverse();
            nodes.add(0, revNode);
        }
        // A path needs two points, so no solid exists until the second node arrives.
        if (nodes.size() < 2) {
            return result;
        }
        if (result == null) {
            result = new ExactSample(null, sketchObj.getContext());
            final List<Interval> customRoof = new ArrayList<Interval>();
            final double width = 0.12;
            final double height = 0.16;

            // The profile corners are (−0.02, −0.16), (0.02, −0.16), (0.06, 0) and (−0.06, 0), so
            // the lower edge is one third the width of the upper edge.
            customRoof.add(new Interval(-width / 6.0, -height));
            customRoof.add(new Interval(width / 6.0, -height));

            customRoof.add(new Interval(width / 2, 0));
            customRoof.add(new Interval(-width / 2, 0));

            ((ExactSample) result).setProfile(customRoof);
            ((ExactSample) result).closeProfile();
            ((ExactSample) result).attach(sketchObj, null, true, true, true, true);
        }
        // The path is rebuilt from every node origin each time rather than extended, because
        // backward nodes are inserted at the front.
        final List<Point32> nodePts = new ArrayList<Point32>();
        for (final Frame2 node : nodes) {
            nodePts.add(new Point32(node.getOrigin()));
        }
        ((ExactSample) result).setPath(nodePts, 0.06);
        result.rebuild();
        result.refresh();
        result.notifyChange(ChangeType.RECALCULATE_SHAPE, true);
        return result;
    }

    // 추적 시작
    public static void startTrace(Point32 startPt, Document3 site, StatusProgressPanel uiStatus)
    {
        final AppContext6 mSettings = site.getContext();
        if (mSettings == null)
            return;
        final LevelSettings levelSettings = mSettings.getLevelSettings();
        if (levelSettings == null)
            return;
        // Only an active level of type PathIndex can be traced; any other level ends the call
        // without starting a worker.
        if (!(levelSettings.getActive() instanceof PathIndex pathIndex))
            return;
        final Archive lod = pathIndex.getArchive();
        if (lod == null)
            return;
        final List<PathIndex> selection = new ArrayList<PathIndex>();
        selection.add(pathIndex);
        // The worker starts only when the archive's bounds are valid.
        if (!BoundingBox.isValid(lod.getBounds(true)))
            return;
        // uiStatus is passed as both the progress and the status panel, so done hides it only
        // once.
        final TraceWorker worker = new TraceWorker(uiStatus, uiStatus, lod, mSettings, startPt, site);
        worker.execute();
    }

    // 시작점에서 양방향으로 추적
    private static BaseSolid buildPath(LayerModel layerModel, Point32 startPt, Document3 site)
    {
        final double layerHeight = 0.5;
        BaseSolid traceChainGroup; // 묶음선
        List<Frame2> nodes; // 마커 노드
        Point32 node1Pt; // 첫 번째 마커의 좌표
        Frame2 node1; // 첫 번째 마커의 프레임

        traceChainGroup = null;
        nodes = new ArrayList<Frame2>();
        traceChainGroup = traceChain(new Point32(startPt), null, layerModel, layerHeight,
            nodes, true, traceChainGroup, site);
        if (!CollectionUtils.isEmpty(nodes)) {
            // A reversed copy of the first node turns the walk around, and the backward start lies
            // layerHeight behind that node. With no forward nodes, the backward walk starts at the
            // start point with no direction, so it searches with the initial cylinder again.
            node1 = new Frame2(nodes.get(0));
            node1.reverse(); // 첫 번째 마커 프레임의 방향을 반전
            node1Pt = VectorMath.offset(node1.getOrigin(), node1.getDirection(), layerHeight);
        } else {
            node1 = null;
            node1Pt = new Point32(startPt);
        }
        // 반대 방향으로 추적
        traceChainGroup = traceChain(node1Pt, node1, layerModel, layerHeight, nodes, false,
            traceChainGroup, site);
        if (traceChainGroup != null) {
            traceChainGroup.setVisible(false);
        }
        return traceChainGroup;
    }

    // 다음 노드 찾기
    private static Frame2 findNextNode(Point32 layerCentre, LayerModel model,
        AppContext6 mSettings, Frame2 curNode, double layerHeight)
    {
        BaseSolid selGeom;
        double radius, circleSize;
        List<Vertex> scannedMeshes;
        double narrowSpaceHeight;
        double sectionHeight;
        int zres;
        Histogram zhist;
        Histogram zhistFiltered;
        double layerCentreLinePt;
        List<Vertex> sectionPts;
        Match pclResult;
        Vector3 normal, n;
        double nfThreshold;
        Point32 meanPt;
        Frame2 newFrame;

        circleSize = 0.8;
        radius = 0.5 / 2;
        // With a current node, the search volume is a section aligned to that node's frame.
        // Without one, it is a cylinder along +Y from layerCentre.y − 0.25 to layerCentre.y +
        // 0.25.
        if (curNode != null) {
            final Frame2 sectionFrame = new Frame2(curNode);
            sectionFrame.setOrigin(layerCentre);
            selGeom = Geometry3.createSection(
                sectionFrame,
                mSettings, circleSize,
                radius, 0.5);
        } else {
            selGeom = new Cylinder(null, mSettings); // 초기 원
            final Vector3 up = new Vector3(0.0, 1.0, 0.0);
            ((Cylinder) selGeom)
                .setAxis(
                    VectorMath.offset(layerCentre, up, -radius),
                    VectorMath.offset(layerCentre, up, radius),
                    circleSize);
            selGeom.refresh();
        }
        scannedMeshes = model.pick(selGeom, PickShape::new);
        if (CollectionUtils.isEmpty(scannedMeshes))
            return null;
        narrowSpaceHeight = 0.025;
        sectionHeight = layerCentre.y - radius;
        // The band starting at layerCentre.y − 0.25 is split into bins 0.025 high, about 20 after
        // the int cast. Bin k starts at sectionHeight + k × 0.025.
        zres = (int) (radius * 2 / narrowSpaceHeight);
        zhist = new Histogram(zres, narrowSpaceHeight, sectionHeight);
        for (final Vertex pt : scannedMeshes) {
            zhist.add(pt.height());
        }
        zhistFiltered = zhist.filter(1, true, 0.05);
        // 가장 높은 채워진 구간을 찾음
        layerCentreLinePt = Double.POSITIVE_INFINITY;
        // Scanning from the top bin down picks the highest bin that still has points after
        // filtering. For layerCentre.y = 1.0, top bin 19 has its centre at 0.75 + 19.5 × 0.025 =
        // 1.2375.
        for (int layerIt = zres - 1; 0 <= layerIt; --layerIt) {
            if (zhistFiltered.countAt(layerIt) <= 0)
                continue;
            layerCentreLinePt = sectionHeight + (layerIt + 0.5) * narrowSpaceHeight;
            break;
        }
        if (layerCentreLinePt == Double.POSITIVE_INFINITY)
            return null;
        sectionPts = new ArrayList<Vertex>();
        for (final Vertex pt : scannedMeshes) {
            // Points within one bin height of that centre, above or below, form the section that
            // is fitted next.
            if (Math.abs(layerCentreLinePt - pt.height()) < narrowSpaceHeight)
                sectionPts.add(pt);
        }
        if (CollectionUtils.isEmpty(sectionPts))
            return null;
        pclResult = PointCloudFitter.computeAxes(sectionPts, (short[]) null);
        normal = new Vector3(pclResult.axes[pclResult.normalAxis]);
        // cos 2.5° is about 0.99905, so the fitted normal must lie within 2.5 degrees of the
        // current direction.
        nfThreshold = Math.cos(VectorMath.toRadians(2.5));
        n = (curNode != null) ? curNode.getDirection() : null;
        if (n != null) {
            if (!VectorMath.isParallel(normal, n, nfThreshold, true))
                return null;
            // After the parallel test, a negative dot product means the normal points backwards;
            // flipping it keeps the walk moving the same way.
            if (VectorMath.dot(normal, n) < 0.0)
                normal.negate(); // 법선 뒤집기
        }
        meanPt = pclResult.centroid;
        // A centroid closer than Params.minNodeDistance to the current node ends the chain, so the
        // walk cannot keep adding nodes at one place.
        if ((curNode != null) && (VectorMath.distance(curNode.getOrigin(), meanPt) < Params.minNodeDistance))
            return null;
        newFrame = new Frame2();
        newFrame.setOrigin(meanPt);
        newFrame.setDirection(normal, false);
        return newFrame;
    }

    // runs the two-way trace from the start point off the event thread; the progress panel shows it is busy until it ends
    private static final class TraceWorker extends SwingWorker<BaseSolid, Void>
    {
        private final StatusProgressPanel progress;
        private final StatusProgressPanel status;
        private final Archive lod;
        private final Point32 startPt;
        private final Document3 site;

        TraceWorker(StatusProgressPanel progress, StatusProgressPanel status, Archive lod, AppContext6 settings,
            Point32 startPt, Document3 site)
        {
            this.progress = progress;
            this.status = status;
            this.lod = lod;
            this.startPt = startPt;
            this.site = site;
            // Progress is started on the thread that creates the worker, before execute runs the
            // background work.
            StatusProgressPanel.startProgress(progress, "", 0.0);
        }

        @Override
        protected BaseSolid doInBackground()
        {
            return buildPath(lod.getLayerModel(), startPt, site);
        }

        @Override
        protected void done()
        {
            // done runs after buildPath finishes. The second panel is hidden only when it is a
            // different object, so a shared panel is not hidden twice.
            StatusProgressPanel.hideProgress(progress);
            if (status != progress)
                StatusProgressPanel.hideProgress(status);
        }
    }
}
