package unnamed;

import ui.Element2;
import annotations.NotNull;

import app.filters.IsolatingFilter;

import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point22;
import geometry.Point2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class RouteTask extends BackgroundTask2 {
    private static final String[] sb;

    // decodes the string constants from two length-prefixed blocks
    static {
        String[] strings = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u000f';
        int position = -1;
        int base = 5;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 6;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if(lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0003';
            position = -1;
            base = 70;
            lastBlob = true;
        }
        sb = strings;
    }

    RouteTask(ProgressPanel l) {
      super(l);
    }

    private double tolerance = 0.1;
    private double minDistance = 0.05;
    private int minPoints = 8;
    private double radius = 0.2;
    private int maxCount = 300;
    private double spacing = 0.01;
    private int minWeight = 1;
    private int maxWeight = 1;
    private double angle = VectorMath.toRadians(4f);
    private double cosAngle = Math.cos(angle);
    private FileModel layer;

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        int[] state = EventFlags.getState();
        final ProgressPanel l = getProgressPanel();
        ProgressPanel.start(l, (Messages.get(sb[0], new Object[0])), 0.0);

        if(l != null) {
            l.setProgressIndeterminate(false);
        }
        int progress = 0;
        updateProgress(progress);

        Project2 project = AppContext3.getProject();
        if(project == null) {
            ProgressPanel.hideProgress(l);
            return null;
        }
        AbstractSpatialSource m = project.getModel(project.getActiveModelId());
        if(m instanceof FileModel && state != null) {
            FileModel pcModel = (FileModel) m;
            layer = pcModel;

            Element2 element2 = pcModel.getElement();
            if(element2 != null && Body.isValid(element2.getBody(true))) {
                List<PlaneFit> fittings = null;
                {
                    fittings = PlaneFitting.fit(element2.getProject(), pcModel, radius, maxCount, spacing, minWeight,
                            maxWeight, l, 90.0);
                    if(!CollectionUtils.isEmpty(fittings)) {
                        Log.logger.debug(sb[1] + fittings.size());

                        Map<Projection, List<PlaneFit>> cp = PlaneFitting.groupByProjection(fittings, minDistance,
                                minPoints, true);
                        Log.logger.debug(sb[3] + (cp.size()));

                        int index = 0;
                        for (Map.Entry<Projection, List<PlaneFit>> e : cp.entrySet()) {
                            final Projection projection = e.getKey();
                            index++;
                            buildLayer(projection, e.getValue());
                        }
                        updateProgress(Math.min(progress, 100));
                    }
                }
            }
        }
        ProgressPanel.hideProgress(l);
        return null;
    }

    /**
     * Builds a scene node spanning the given plane fits in the projection.
     */
    private ProjectedBox buildLayer(@NotNull Projection projection, @NotNull List<PlaneFit> maximaList) {
        final Footprint2 footprint = new Footprint2();
        {
            for (final PlaneFit pa : maximaList) {
                footprint.addPoint(projection.toU(pa.origin), projection.toV(pa.origin));
            }

        }

        final Element2 e = layer.getElement();
        footprint.applyProjection(e.getProjection(minWeight));
        double lift = -.05;

        Project2 project = e.getProject();

        final AnchorLink anchor = project.getAnchors().getAnchor(true);

        double top = .05;
        var node = footprint.getMin();
        var b1 = footprint.getMax();
        final ProjectedBox sn = new ProjectedBox(null, project);
        sn.setBounds(projection, node.x, node.y, lift, b1.x, b1.y, top);
        sn.update();

        List<IsolatingFilter> list = new ArrayList<>();
        list.add(new IsolatingFilter(sn));

        int resultCursor = 0;
        List<Element3> results = new ArrayList<>();
        layer.findElements(list, null, results, Integer.MAX_VALUE, false, resultCursor, null, 0, CandidateElement::new,
                null, 0, 3);

        if(CollectionUtils.isEmpty(results)) {
            return null;
        }

        DoubleVector3 axis = projection.getAxis();
        String key = (CollectionUtils.get((project.getNames(axis, true)), 0));
        Builder b =
                (project.getBuilders().find(key, false));
        if(b == null) {
            b = Builder.create(AppContext4.current(), key, anchor.getValue(), true, true,
                    new Date());
        }
        double dot = VectorMath
                .dot(VectorMath.copy(new FloatPoint3(), projection.getNormal()), axis);
        int percent = (int) (100 * dot);
        final Footprint2 ff =
                (new Footprint2());
        for (final Element3 datum : results) {
            ff.addPoint(projection.toU((Point2) datum.getLocation()), projection.toV(datum.getLocation()));
        }
        if(!Footprint2.isValid(ff)) {
            return null;
        }
        final ProjectedBox n =
                new ProjectedBox(null, project);
        n.setBounds(projection, ff.getMin().x, ff.getMin().y, lift, ff.getMax().x,
                ff.getMax().y, top);
        n.update();

        n.setName(percent + sb[2], false);
        n.setStyle(b.getStyle(), null, true, false, false, true);

        return n;

    }

}
