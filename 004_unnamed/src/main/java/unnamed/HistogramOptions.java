/*
 * Supplies the configurable options of a histogram view: a dataset chooser, a printed view of the
 * chosen dataset, mode and log-scale switches, and a balance canvas. The selected dataset, root,
 * is set through the SERIALIZER option or as a side effect of getRootArray. It must be set before
 * getHistogram first runs, because buildHistogram walks that dataset's tree depth first and turns
 * each value node into an entry. The histogram is rendered into iconLabel again whenever the mode
 * or log-scale switch changes.
 */
package unnamed;

import ui.Element2;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HistogramOptions implements Configurable {

    @Override
    public String getTitle() {
        return TEXTS[5];
    }

    boolean histoMode = true;
    boolean logScale = false;
    JLabel iconLabel = new JLabel("");
	protected Dataset<Element2> root;
	protected List<Dataset<Element2>> roots;
	protected Dataset<Element2>[] rootArray;
    /**
     * Null until the first getHistogram call, then reused by every later call.
     */
    private List<HistogramEntry> entries;
    private final ObserverList observers = new ObserverList();
    private Histogram2 histogram;
    private static final String[] TEXTS;

    static {
        // Each packed block holds length-prefixed segments, XOR-masked with the block's key.
        String[] texts = new String[10];
        int count = 0;
        String[] packedBlocks = { "", "" };
        int[] blockKeys = { 11, 22 };
        int[] mask = { 12, 68, 87, 62, 51, 33, 75 };
        for (int block = 0; block < packedBlocks.length; block++) {
            String packed = packedBlocks[block];
            int length = packed.length();
            // The first segment is 12 chars long; each later length is the char just after the
            // previous segment.
            char segmentLength = '\f';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    // Each char is XORed with the block key combined with a seven-entry mask,
                    // cycled by the char's position in the segment.
                    chars[idx] = (char) (chars[idx] ^ (blockKeys[block] ^ mask[idx % 7]));
                }
                texts[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length) {
                    break;
                }
                segmentLength = packed.charAt(pos);
            }
        }
        TEXTS = texts;
    }
	
	public HistogramOptions() {
		roots = new ArrayList<Dataset<Element2>>();
  		// The list built on the line above is replaced by the one AppState returns.
  		roots = AppState.getInstance().getDatasets();
		rootArray = null;
	}
	

    private void resetBalance() {
        // Observers of HISTO_BALANCE get an empty string, then the icon is rendered again.
        observers.notifyObservers(HistoOption.HISTO_BALANCE, "");
        updateIcon();
    }

    public long getMaxValue() {
        return 100_000_000_000L;
    }

    private void updateIcon() {
        iconLabel.setIcon(new ImageIcon(getHistogram().render(300, null, histoMode, 3, 1.0, 0L, getMaxValue(), logScale)));
    }


    protected void buildHistogram() {
        Element2 root = this.root.getRootElement();
        entries = new ArrayList<>();
        // An AtomicLong lets the lambda update the maximum, which a plain local could not.
        AtomicLong maxValue = new AtomicLong(0);
        root.getTree().traverse(TraversalOrder.DEPTH_FIRST, x -> {
            ValueNode node = (ValueNode) x;
            long v = node.getValue();
            if (v > maxValue.get()) {
                maxValue.set(v);
            }
            HistogramEntry histogramEntry = new HistogramEntry(node, v, Double.MAX_VALUE);
            entries.add(histogramEntry);
            return true;
        }, root.getStartNode(), false);
        // The maximum starts at 0, so values 3, 9 and 5 give 9, while a tree of only negative
        // values gives 0.
        histogram = new Histogram2(255, null, maxValue.get());
    }

    public Histogram2 getHistogram() {
        if (entries == null) {
            buildHistogram();
        }
        // Entries are handed over on every call, not only after a build.
        histogram.setEntries(entries);
        return histogram;
    }

    public void resetIfChanged(boolean reset) {
        if (reset) {
            resetBalance();
        }
    }

    @Override
    public void addObserver(PropertyKey3 key, Observer o) {
        observers.addObserver(key, o);
    }

    @Override
    public void removeObserver(PropertyKey3 key, Observer o) {
        observers.removeObserver(key, o);
    }
	
    @SuppressWarnings("unchecked")
    Dataset<Element2>[] getRootArray() {
        if (rootArray == null) {
        	// Array.newInstance avoids creating a generic array directly; the length is fixed at
        	// the first call, so later changes to roots are not reflected.
        	rootArray = (Dataset<Element2>[])Array.newInstance(Dataset.class, roots.size());
        	for (int i = 0; i < rootArray.length; ++i) {
        	    rootArray[i] = roots.get(i);
        	}
        	if (rootArray.length > 0) {
        	    // The first dataset becomes the selected root, only on this first build; an empty
        	    // list leaves root as it was.
        	    root = rootArray[0];
        	}
        }
        return rootArray;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public MenuEntry2[] createOptions() {
    	LayoutBuilder hrhLayout = new LayoutBuilder(TEXTS[9], TEXTS[1], TEXTS[3]);
    	// Five entries: a dataset chooser listing getRootArray by name, the HRH panel, mode and
    	// log-scale switches, and the balance canvas.
    	return new MenuEntry2[] {
    			new OptionsModel<>(new Messages(TEXTS[2]), ConfigurableCheckFactory.itemOf(HistoOption.SERIALIZER), new ConfigurableCheckFactory(this), 
    					this::getRootArray, Dataset::getName, null),
    			
    			new PanelPropertySpec(new Messages(TEXTS[6]), 
    					HistoOption.HRH, this, hrhLayout),
        		
    			new PanelPropertySpec(new Messages(TEXTS[0]), 
    					HistoOption.HISTO_MODE, this),
    			
                new PanelPropertySpec(new Messages(TEXTS[8]), 
                        HistoOption.LOG_SCALE, this),

    			new CanvasPropertySpec(this, new Messages(TEXTS[4]), 
    					HistoOption.HISTO_BALANCE, this)
    	};    	
    }
	
	@Override
	public Stream<PropertyKey3> getOptionKeys() {
		return Stream.of(HistoOption.values());
	}

    @Override
    public Object getOption(PropertyKey3 key) {
    		// When fromKey gives null, the key is answered by Configurable's default.
    		HistoOption opt = HistoOption.fromKey(key);
        if (opt != null) {
        		switch (opt) {
        		case SERIALIZER:
        			return root;
        			
        		case HRH: {
        		    if (root == null) {
        		        // With no dataset selected, a fixed text is shown instead of a printout.
        		        return TEXTS[7];
        		    } else {
        		        StringWriter out = new StringWriter();
        		        PrintWriter p = new PrintWriter(out);
        		        root.print(p, 2);
        		        return out.toString();
        		    }
        		}
        		case HISTO_MODE:
        			return histoMode;
        		case LOG_SCALE:
        			return logScale;
			default:
				break;
        		}
        }
        return Configurable.super.getOption(key);
	}
    
    @Override
    public Access getOptionState(PropertyKey3 key, Object value) {
    	// Every option stays enabled whatever the value.
    	return Access.ENABLED;
    }
    
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public boolean setOption(PropertyKey3 key, Object value, boolean notify) {
        HistoOption opt = HistoOption.fromKey(key);
        if (opt != null) {
        		switch (opt) {
        		case SERIALIZER:
        			root = (Dataset<Element2>) value;
        			return true;
        		case HRH:
        			// The printed view is read-only, so setting it reports false.
        			return false;
        		case HISTO_MODE:
        			histoMode = (Boolean) value;
        			updateIcon();
        			return true;
        		case LOG_SCALE:
        			// The passed value is ignored: each call flips logScale, so two calls restore
        			// it.
        			logScale = !logScale;
        			updateIcon();
        			return true;
			default:
				// HISTO_BALANCE and any other unhandled HistoOption report false.
				return false;
        		
        		}
        }
        return Configurable.super.setOption(key, value, notify);
    }

}
