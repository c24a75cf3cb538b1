package unnamed;

import config.ParserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Reads the style entries of a source file with a {@link ParseSession} and returns them
 * as {@link LoadedItem loaded items}.
 */
public class ItemLoader {
	
	private AppContext4 source;
	
	/** Loaded counter */
	private int loaded = 0;
	
	/** Failed item counter */
	private int failed = 0;
	
	/**
	 * Configure a new item loader for the indicated {@link AppContext4}.
	 * 
	 * @param greenhouse the context the parser sessions are created with
	 */
	public ItemLoader(AppContext4 greenhouse) {
		this.source = greenhouse;
	}
	
	/**
	 * @return The number of successfully loaded items.
	 */
	public int getLoaded() {
		return loaded;
	}
	
	/**
	 * @return The number of failed item loads.
	 */
	public int getFailed() {
		return failed;
	}
	
	/**
	 * Load the specified source file with a new {@link ParseSession} and collect the style
	 * entries of all its nodes.
	 * 
	 * @param sourceFile The file to load.
	 * @param project The project the session is configured with.
	 * @return A list of {@link LoadedItem loaded items}, or <code>null</code> if the file could not be loaded.
	 */
	public List<LoadedItem> loadItems(final String sourceFile, Project2 project) {
	    ParseSession session = new ParseSession(source, project, false, true, true, new ConsoleProgressLogger());
	    session.setConfig(new ParserConfig(project.getConfig(true)));
	    try {
	        session.load(sourceFile);
	    } catch (Exception ex) {
            Log.logger.error(logPrefix + sourceFile);
            Log.logger.error(ex.getMessage());
            return null;
	    }
	    
        List<LoadedItem> result = new ArrayList<>();
	    Consumer<Node3> flattener = (Node3 entry) -> {
	        List<CacheEntry> styles = entry.getStyles();
            if (styles == null) return;
            for (CacheEntry style : styles) {
                style.initialize();
                LoadedItem loadedItem = new LoadedItem(null, style);
                loadedItem.setSource(style.getSource());
                result.add(loadedItem);
            }
        };
        
        session.getRoot().forEachNode(flattener);
        return result;
	}
	
	private static final String logPrefix;
	
	static {
		final char[] array = "".toCharArray();
		int chr_i = 0;
		do {
			int mask;
			switch (chr_i % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 32;
					break;
			}
			array[chr_i] ^= 57 ^ mask;
			chr_i++;
		} while (chr_i < array.length);
		logPrefix = new String(array).intern();
	}
}
