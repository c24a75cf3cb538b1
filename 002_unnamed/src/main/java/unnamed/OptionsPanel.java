package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class OptionsPanel implements Component2 {

    JLabel iconLabel = new JLabel("");
    private boolean active = false;
    private double opacity = 0.0;
    private boolean highlight = false;
    private final ObserverRegistry observers = new ObserverRegistry();
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 105;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            offset = -1;
            key = 16;
            secondPart = true;
        }
        strings = decoded;
    }

    private void refresh() {
        
        this.observers.notifyObservers(OptionKey.PERF, "");
        this.observers.notifyObservers(OptionKey.HISTO, "");
        if (this.active) {
            this.updateIcon();
            Scheduler.schedule(this::refresh, 1000000000L, 1000000L);
        }
    }
    
    private void updateIcon() {
        this.findViewer().ifPresent(view -> {
            this.iconLabel.setIcon(new ImageIcon(view.getHistogram().render(
                150, null, this.highlight, 3, this.opacity, 0L, view.getTimeValue().getMaxPoints(), false
            )));
        });
    }

    public void setActive(boolean active) {
        this.active = active;
        if(active)
            this.refresh();
    }

    @Override
    public void addObserver(PropertyKey optionKey, Observer o) {
        this.observers.addObserver(optionKey, o);
    }

    @Override
    public void removeObserver(PropertyKey optionKey, Observer observer) {
        this.observers.removeObserver(optionKey, observer);
    }

    @Override
    public String getTitle() {
        return strings[4];
    }

    @Override
    public ActionItem[] getOptions() {
        OptionsPanel optionPanel = this;
        ChoiceGroupInfo update = new ChoiceGroupInfo(strings[18], strings[8], strings[6]);
        ActionItem[] options = new ActionItem[]{
            new EnumOption<>(new Icon2(strings[24]), OptionKey.METHOD, optionPanel, CullStrategy::values, Enum::name, null),
            new EnumOption<>(new Icon2(strings[20]), OptionKey.WALK_METHOD, optionPanel, TraversalOrder::values, Enum::name, null),
            new ActionPanel(new Icon2(strings[25]), OptionKey.OLD_SORT, optionPanel),
            new ActionPanel(new Icon2(strings[15]), OptionKey.RANGE_START, optionPanel),
            new ActionPanel(new Icon2(strings[19]), OptionKey.RANGE_END, optionPanel),
            new ActionGroup(
                new Icon2(strings[22]), 0, update, 
                new ActionPanel(new Icon2(strings[16]), OptionKey.OVERLAP, optionPanel), 
                new ActionPanel(new Icon2(strings[23]), OptionKey.INFLATE, optionPanel), 
                new ActionPanel(new Icon2(strings[12]), OptionKey.GO_BEHIND, optionPanel), 
                new ActionPanel(new Icon2(strings[14]), OptionKey.BY_TAN, optionPanel)
            ),
            new ActionPanel(new Icon2(strings[11]), OptionKey.MAX_POINTS, optionPanel),
            new ActionGroup(
                new Icon2(strings[21]), 0, update,
                new ActionPanel(new Icon2(strings[2]), OptionKey.HISTO_POINTS, optionPanel), 
                new ActionPanel(new Icon2(strings[9]), OptionKey.HISTO_SPIKES, optionPanel)
            ),
            new ComponentSlot(this, new Icon2(strings[1]), OptionKey.HISTO, optionPanel),
            new ActionGroup(
                new Icon2(strings[3]), 0, update, 
                new ActionPanel(new Icon2(strings[13]), OptionKey.FREEZE_UPDATE, optionPanel), 
                new ActionPanel(new Icon2(strings[17]), OptionKey.SHOW_FRUSTUM, optionPanel), 
                new ActionPanel(new Icon2(strings[10]), OptionKey.SHOW_BB, optionPanel), 
                new ActionPanel(new Icon2(strings[5]), OptionKey.COLORIZE_NODES, optionPanel)
            ),
            new ActionPanel(new Icon2(strings[0]), OptionKey.PERF, optionPanel)
        };
        return options;
    }

    @Override
    public Stream<PropertyKey> getKeys() {
        return Stream.of(OptionKey.values());
    }

    @Override
    public Object getValue(PropertyKey optionKey) {
        OptionKey option = OptionKey.fromAttribute(optionKey);
        Optional<SceneView> optView = this.findViewer();
        if(option != null)
            switch (option) {
                case METHOD:
                    return optView.map(SceneView::getCullStrategy).orElse(CullStrategy.BOUNDING_BOX_INTERSECTS_FRUSTUM);
                case OLD_SORT:
                    return optView.map(SceneView::isOldSort).orElse(false);
                case FREEZE_UPDATE:
                    return SceneView.freezeUpdate.get();
                case SHOW_BB:
                    return (optView.isPresent()) ? optView.get().getTimeValue().isShowBoundingBoxes() : false;
                case SHOW_FRUSTUM:
                    return SceneView.isShowFrustum();
                case COLORIZE_NODES:
                    return SceneView.isColorizeNodes();
                case WALK_METHOD:
                    return optView.map(SceneView::getTraversalOrder).orElse(TraversalOrder.DEFAULT);
                case MAX_POINTS:
                    return optView.map(SceneView::getTimeValue).map(TimeValue::getMaxPoints).orElse(10000000L);
                case RANGE_START:
                    return optView.map(SceneView::getRangeStart).orElse(0);
                case RANGE_END:
                    return optView.map(SceneView::getRangeEnd).orElse(50);
                case HISTO_POINTS:
                    return this.highlight;
                case HISTO_SPIKES:
                    return this.opacity;
                case PERF:
                    double byCallAvg = optView.map(SceneView::getCallStatistics).map(DoubleSummaryStatistics::getAverage)
                        .orElse(Double.NaN);
                    double byPassAvg = optView.map(SceneView::getPassStatistics).map(DoubleSummaryStatistics::getAverage)
                        .orElse(Double.NaN);
                    double oldHeap = Anchor.oldTimingStatistics().getAverage();
                    double oldFps = (1000.0/oldHeap)/1000000.0;
                    double newHeap = Anchor.newTimingStatistics().getAverage();
                    double newFps = (1000.0/newHeap)/1000000.0;
                    
                    return String.format(strings[7], 
                        byCallAvg, byPassAvg, oldHeap*1e6, oldFps, newHeap*1e6, newFps
                    );
                case INFLATE:
                    return CameraUtil.getInflate();
                case OVERLAP:
                    return AdaptivePatchLod.getBandWidth();
                case BY_TAN:
                    return AdaptivePatchLod.isAdaptive();
                case GO_BEHIND:
                    return AdaptivePatchLod.getViewDistance();
                default:
                    break;
            }
        return Component2.super.getValue(optionKey);
    }

    @Override
    public boolean setValue(PropertyKey optionKey, Object obj, boolean updateProps) {
        OptionKey option = OptionKey.fromAttribute(optionKey);
        Optional<SceneView> optView = this.findViewer();
        
        if(option == null)
            return false;
        
        switch(option) {
            case METHOD:
                if(obj instanceof CullStrategy && optView.isPresent())
                    optView.get().setCullStrategy((CullStrategy)obj, true);
                break;
            case OLD_SORT:
                optView.ifPresent(view -> view.setOldSort((Boolean)obj));
                break;
            case FREEZE_UPDATE:
                SceneView.freezeUpdate.set((Boolean)obj);
                break;
            case SHOW_BB:
                if(optView.isPresent())
                    optView.get().getTimeValue().setShowBoundingBoxes(true);
                break;
            case SHOW_FRUSTUM:
                SceneView.setShowFrustum((Boolean)obj);
                break;
            case COLORIZE_NODES:
                SceneView.setColorizeNodes((Boolean)obj);
                break;
            case WALK_METHOD:
                optView.ifPresent(view -> view.setTraversalOrder((TraversalOrder)obj));
                break;
            case MAX_POINTS:
                double limit = ((Number)obj).doubleValue()/1000000.0;
                if(limit > 1.0)
                    AppContext3.current().ifPresent(c -> c.setMaxPoints(limit, true));
                else
                    AppContext3.current().ifPresent(c -> c.setMaxPoints(1.0, true));
                break;
            case RANGE_START:
                int start = ((Number)obj).intValue();
                optView.ifPresent(view -> view.setRangeStart(start));
                break;
            case RANGE_END: 
                int end = ((Number)obj).intValue();
                optView.ifPresent(v -> v.setRangeEnd(end));
                break;
            case HISTO_POINTS:
                this.highlight = (Boolean)obj;
                this.updateIcon();
                break;
            case HISTO_SPIKES:
                this.opacity = MathUtil.clamp(((Number)obj).doubleValue(), 0.0, 1.0);
                this.updateIcon();
                break;
            case INFLATE: 
                CameraUtil.setInflate(((Number)obj).doubleValue());
                break;
            case OVERLAP:
                AdaptivePatchLod.setBand(((Number)obj).doubleValue());
                break;
            case BY_TAN:
                AdaptivePatchLod.setAdaptive((Boolean)obj);
                break;
            case GO_BEHIND:
                AdaptivePatchLod.setViewDistance(((Number)obj).doubleValue());
                break;
            default:
                return false;
        }
        optView.ifPresent(SceneView::invalidate);
        optView.ifPresent(SceneView::repaint);
        
        return true;
    }

    @Override
    public EnableState getAccess(PropertyKey optionKey, Object obj) {
        return EnableState.ENABLED;
    }

    private Optional<SceneView> findViewer() {
        return AppContext3.current().map(contex3D -> {
            for(Object entry : contex3D.getViews(Context3D.VIEW3D)) {
                SceneView focus = ((Config)entry).getContent().getCanvas().getSceneView();
                if(focus != null)
                    return focus;
            }
            return null;
        });
    }
    
}
