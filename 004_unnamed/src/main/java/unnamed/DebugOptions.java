package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class DebugOptions implements Configurable {
    JLabel iconLabel;
    private boolean enabled;
    private double fraction;
    private boolean highlight;

    private final ObserverList observers = new ObserverList();
    private static final String[] strings;

    public DebugOptions() {
        super();
        this.iconLabel = new JLabel("");
        this.enabled = false;
        this.fraction = 0.0;
        this.highlight = false;
    }

    private void scheduleUpdates() {
        this.observers.notifyObservers(DebugKey.PERF, "");
        this.observers.notifyObservers(DebugKey.HISTO, "");
        if (this.enabled) {
            this.updateIcon();
            Scheduler.scheduleRepeating(this::scheduleUpdates, 1000000000L, 1000000L);
        }
    }

    private void updateIcon() {
        this.findViewer().ifPresent(u -> this.iconLabel.setIcon(new ImageIcon(u.getHistogram().render(150, null, this.highlight, 3, this.fraction, 0L, u.getStats().getLimit(), false))));
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            this.scheduleUpdates();
        }
    }

    @Override
    public void addObserver(final PropertyKey3 key, final Observer observer) {
        this.observers.add(key, observer);
    }

    @Override
    public void removeObserver(final PropertyKey3 key, final Observer observer) {
        this.observers.remove(key, observer);
    }

    @Override
    public String getTitle() {
        return DebugOptions.strings[16];
    }

    @Override
    public MenuEntry2[] getOptions() {
        final String name = ElapsedTimer.getName();
        final DebugOptions owner = this;
        final String[] strings = DebugOptions.strings;
        final LayoutBuilder layout = new LayoutBuilder(strings[20], strings[14], strings[10]);
        final MenuEntry2[] array = {new OptionsModel<BoundingMode>(new TextLabel(strings[24]), ConfigurableCheckFactory.itemOf(DebugKey.METHOD), new ConfigurableCheckFactory(owner), BoundingMode::values, Enum::name, null), new OptionsModel<Strategy>(new TextLabel(strings[21]), ConfigurableCheckFactory.itemOf(DebugKey.WALK_METHOD), new ConfigurableCheckFactory(owner), Strategy::values, Enum::name, null), new PanelPropertySpec(new TextLabel(strings[2]), DebugKey.OLD_SORT, owner), new PanelPropertySpec(new TextLabel(strings[4]), DebugKey.RANGE_START, owner), new PanelPropertySpec(new TextLabel(strings[1]), DebugKey.RANGE_END, owner), new ActionGroup(new TextLabel(strings[17]), 0, layout, new PanelPropertySpec(new TextLabel(strings[6]), DebugKey.OVERLAP, owner), new PanelPropertySpec(new TextLabel(strings[12]), DebugKey.INFLATE, owner), new PanelPropertySpec(new TextLabel(strings[22]), DebugKey.GO_BEHIND, owner), new PanelPropertySpec(new TextLabel(strings[9]), DebugKey.BY_TAN, owner)), new PanelPropertySpec(new TextLabel(strings[25]), DebugKey.MAX_POINTS, owner), new ActionGroup(new TextLabel(strings[7]), 0, layout, new PanelPropertySpec(new TextLabel(strings[15]), DebugKey.HISTO_POINTS, owner), new PanelPropertySpec(new TextLabel(strings[19]), DebugKey.HISTO_SPIKES, owner)), new ToggleSpec(this, new TextLabel(strings[18]), DebugKey.HISTO, owner), new ActionGroup(new TextLabel(strings[13]), 0, layout, new PanelPropertySpec(new TextLabel(strings[0]), DebugKey.FREEZE_UPDATE, owner), new PanelPropertySpec(new TextLabel(strings[23]), DebugKey.SHOW_FRUSTUM, owner), new PanelPropertySpec(new TextLabel(strings[5]), DebugKey.SHOW_BB, owner), new PanelPropertySpec(new TextLabel(strings[11]), DebugKey.COLORIZE_NODES, owner)), new PanelPropertySpec(new TextLabel(strings[8]), DebugKey.PERF, owner) };
        if (name == null) {
            Guard2.check(new Guard2[2]);
        }
        return array;
    }

    @Override
    public Stream<PropertyKey3> getKeys() {
        return Stream.of(DebugKey.values());
    }

    @Override
    public Object getValue(final PropertyKey3 key) {
        final DebugKey from = DebugKey.fromKey(key);
        final Optional<Viewer3d> viewer = this.findViewer();
        if (from != null) {
            switch (from) {
                case PERF: {
                    final double doubleValue = viewer.map((Function<? super Viewer3d, ? extends DoubleSummaryStatistics>)Viewer3d::getFrameStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                    final double n = viewer.map((Function<? super Viewer3d, ? extends DoubleSummaryStatistics>)Viewer3d::getDrawStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                    final double n2 = Node4.frameTimeStats().getAverage();
                    final double n3 = 1000.0 / n2 / 1000000.0;
                    final double n4 = Node4.renderTimeStats().getAverage();
                    return String.format(DebugOptions.strings[3], doubleValue, n, n2 * 1000000.0, n3, n4 * 1000000.0, 1000.0 / n4 / 1000000.0);
                }
                case INFLATE: {
                    return JobContext.getSpeed();
                }
                case OVERLAP: {
                    return TerrainTile.getThresholdRange();
                }
                case BY_TAN: {
                    return TerrainTile.isAdjustedFieldOfView();
                }
                case GO_BEHIND: {
                    return TerrainTile.getEyeOffset();
                }
                case MAX_POINTS: {
                    return viewer.map(Viewer3d::getStats).map(StatsObservable::getLimit).orElse(10000000L);
                }
                case METHOD: {
                    return viewer.map(Viewer3d::getBoundingMode).orElse(BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
                }
                case OLD_SORT: {
                    return viewer.map(Viewer3d::isOldSort).orElse(false);
                }
                case FREEZE_UPDATE: {
                    return Viewer3d.freezeUpdate.get();
                }
                case HISTO_POINTS: {
                    return this.highlight;
                }
                case HISTO_SPIKES: {
                    return this.fraction;
                }
                case RANGE_START: {
                    return viewer.map(Viewer3d::getRangeStart).orElse(0);
                }
                case RANGE_END: {
                    return viewer.map(Viewer3d::getRangeEnd).orElse(50);
                }
                case SHOW_BB: {
                    return viewer.isPresent() && viewer.get().getDisplayOptions().isShowBoundingBoxes();
                }
                case SHOW_FRUSTUM: {
                    return Viewer3d.isShowFrustum();
                }
                case COLORIZE_NODES: {
                    return Viewer3d.isColorizeNodes();
                }
                case WALK_METHOD: {
                    return viewer.map(Viewer3d::getStrategy).orElse(Strategy.DEFAULT);
                }
                default: {
                    break;
                }
            }
        }
        return Configurable.super.getValue(key);
    }

    @Override
    public boolean setValue(final PropertyKey3 key, final Object o, boolean b) {
        final String name = ElapsedTimer.getName();
        final DebugKey from = DebugKey.fromKey(key);
        final Optional<Viewer3d> viewer = this.findViewer();
        if (from == null) {
            return false;
        }
        // without a name, each case runs on into the cases below it
        switch (from) {
            case GO_BEHIND: {
                TerrainTile.setEyeOffset(((Number)o).doubleValue());
                if (name != null) {
                    break;
                }
            }
            case BY_TAN: {
                TerrainTile.setAdjustedFieldOfView((Boolean)o);
                if (name != null) {
                    break;
                }
            }
            case HISTO_SPIKES: {
                this.fraction = CollectionUtils.clamp(((Number)o).doubleValue(), 0.0, 1.0);
                this.updateIcon();
                if (name != null) {
                    break;
                }
            }
            case HISTO_POINTS: {
                this.highlight = (Boolean)o;
                this.updateIcon();
                if (name != null) {
                    break;
                }
            }
            case OVERLAP: {
                TerrainTile.setThresholds(((Number)o).doubleValue());
                if (name != null) {
                    break;
                }
            }
            case INFLATE: {
                JobContext.setSpeed(((Number)o).doubleValue());
                if (name != null) {
                    break;
                }
            }
            case OLD_SORT: {
                viewer.ifPresent(u -> u.setOldSort((Boolean)o));
                if (name != null) {
                    break;
                }
            }
            case SHOW_BB: {
                if (!viewer.isPresent()) {
                    break;
                }
                viewer.get().getDisplayOptions().setShowBoundingBoxes(true);
                if (name != null) {
                    break;
                }
            }
            case FREEZE_UPDATE: {
                Viewer3d.freezeUpdate.set((Boolean)o);
                if (name != null) {
                    break;
                }
            }
            case SHOW_FRUSTUM: {
                Viewer3d.setShowFrustum((Boolean)o);
                if (name != null) {
                    break;
                }
            }
            case COLORIZE_NODES: {
                Viewer3d.setColorizeNodes((Boolean)o);
                if (name != null) {
                    break;
                }
            }
            case WALK_METHOD: {
                viewer.ifPresent(u -> u.setStrategy((Strategy)o));
                if (name != null) {
                    break;
                }
            }
            case RANGE_START: {
                final int intValue = ((Number)o).intValue();
                viewer.ifPresent(u -> u.setRangeStart(intValue));
                if (name != null) {
                    break;
                }
            }
            case RANGE_END: {
                final int intValue = ((Number)o).intValue();
                viewer.ifPresent(u -> u.setRangeEnd(intValue));
                if (name != null) {
                    break;
                }
            }
            case MAX_POINTS: {
                final double rawScale = ((Number)o).doubleValue() / 1000000.0;
                if (rawScale > 1.0) {
                    AppContext4.findInstance().ifPresent(context -> context.setScale(rawScale, true));
                    if (name != null) {
                        break;
                    }
                }
                AppContext4.findInstance().ifPresent(context -> context.setScale(1.0, true));
                if (name != null) {
                    break;
                }
            }
            case METHOD: {
                if (o instanceof BoundingMode && viewer.isPresent()) {
                    viewer.get().setBoundingMode((BoundingMode)o, true);
                    if (name == null) {
                        return false;
                    }
                }
                break;
            }
            default: {
                return false;
            }
        }
        viewer.ifPresent(Viewer3d::invalidate);
        viewer.ifPresent(Viewer3d::repaint);
        return true;
    }

    @Override
    public Access getState(final PropertyKey3 key, final Object o) {
        return Access.ENABLED;
    }

    private Optional<Viewer3d> findViewer() {
        return AppContext4.findInstance().map(util -> {
            final String name = ElapsedTimer.getName();
            final List<?> views = util.getViews(ViewMode2.VIEW3D);
            final Iterator<?> iterator = views.iterator();
            boolean checkNext;
            if (name == null) {
                checkNext = false;
            }
            else {
                checkNext = true;
            }
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        return null;
                    }
                    checkNext = false;
                    continue;
                }
                final Viewer3d u = ((ViewPanel)iterator.next()).getRenderer().getPipeline().getViewer();
                if (u != null) {
                    return u;
                }
                checkNext = true;
            }
        });
    }

    static {
        // decodes the string table: two XOR-encoded blocks of pieces, each piece after the first prefixed by its length
        final String[] decoded = new String[26];
        int count = 0;
        String block = "";
        int blockLength = "".length();
        char pieceLength = '\r';
        int key = 97;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = block.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                final int salt;
                switch (index % 7) {
                    case 0:
                        salt = 19;
                        break;
                    case 1:
                        salt = 11;
                        break;
                    case 2:
                        salt = 106;
                        break;
                    case 3:
                        salt = 73;
                        break;
                    case 4:
                        salt = 53;
                        break;
                    case 5:
                        salt = 25;
                        break;
                    default:
                        salt = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < blockLength) {
                pieceLength = block.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            block = "";
            blockLength = "".length();
            pieceLength = '\u0006';
            key = 51;
            lastBlock = true;
            position = -1;
        }
        strings = decoded;
    }
}
