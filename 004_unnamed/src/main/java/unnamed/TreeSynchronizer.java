package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;

/**
 * Parses the input of a {@link ImportJob} and, if a backup file exists next to the input file,
 * merges the tree loaded from that backup into the parsed tree before rendering the output.
 */
public class TreeSynchronizer extends ProcessingTask {
	
	private static final String tag;
	
	public TreeSynchronizer(ImportJob context) {
		super(context);
	}
	
	@Override
	public void setListener(ColorPalette listener) {
		this.listener = listener;
	}
	
	private long lastUpdate, startTime;
	private BiConsumer<Long, Long> progressListener = BaseSceneLoader.noopProgress;
	
	/**
	 * Runs a synchronizer for the given context and adds its counts to the context.
	 * @param context The context with which to configure this session
	 * @return the rendered output, or <code>null</code> if anything failed.
	 */
	public static AnchorLink execute(ImportJob context) {
		TreeSynchronizer task = new TreeSynchronizer(context);		
		AnchorLink root = task.buildResult();
		context.addCounts(task.getProcessedCount(), task.getTotalCount());
		
		return root;
	}
	
	@Override
	public AnchorLink buildResult() {
		ParseSession.pullUpOnlyChild = messages4[18].equals(ScriptParser.lookupName(ChildPolicy.PULL_UP_ONLY_CHILD.name()));
		
		ParseSession session = synchronizeWithBackup();
		if (session == null) return null;
		Node3 result = session.getRoot();
		if (result == null) return null;
		
		if (finished) result.applyStyles(true);
		
		// Strip a prefix common to all children's names and give it to the root instead
		if (ParseSession.stripCommonPrefix) {
			Log.logger.debug(messages4[13]);
			boolean commonPrefix = true;
			String prefix = null;
			if (result.getChildren() != null) {
				for (Node3 child : result.getChildren()) {
					if (!child.getName().contains("")) {
						commonPrefix = false;
						break;
					}
					
					int prefixEnd = child.getName().lastIndexOf("");
					String contextPrefix = child.getName().substring(0, prefixEnd);
					if (prefix == null) {
						prefix = contextPrefix;
						continue;
					}
					
					if (!prefix.equalsIgnoreCase(contextPrefix)) {
						commonPrefix = false;
						break;
					}
				}
			}
			
			if (commonPrefix && prefix != null) {
				result.setName(prefix);
				
				for (Node3 child : result.getChildren()) {
					child.setName(child.getName().substring(prefix.length() + 1));
				}
			}
		}
		
		ImportJob context = getContext();
		boolean copy = context.isCopy();
		boolean updateWeights = context.isUpdateWeights();
		boolean includeRoot = context.isIncludeRoot();
		Builder builder = context.getBuilder();
		AnchorLink output = render(getContext().getAppContext(), result, builder, context.getFormat(), copy, updateWeights, getReporter(), session.renderOptions, includeRoot, context.getTarget());
		
		
		if (context.getSettings().isCollapseAll()) {
			output.forEachLink((AnchorLink l) -> {
				if (!l.isPinned()) l.setExpanded(false);
			});
		}
		
		FileImporter exporter = new FileImporter(output, getFile(), FileValidator.RVM, copy, updateWeights, true, context.getExportMode(), context.isStrict(), builder, null, context.getExportOptions(), includeRoot, null, true, null, null, context.getCallback());
		exporter.importFile();
		
		return output;
	}
	
	/**
	 * Create a {@link ParseSession} session for the context of this task.
	 * 
	 * @return the session, or <code>null</code> if the output file could not be set.
	 */
	@SneakyThrows
	public ParseSession createSession() {
		ImportJob context = getContext();
		initProgress(context);
		
		final Project2 project = AppState.convert(context.getBuilder(), Project2.class);
		
        final ParseSession session;
		session = new ParseSession(getContext().getAppContext(), project, context.isStrict(), true, true, getReporter());
		
		// Attach listeners and configure processing routine
		try {
            if (listener != null) session.setListener(listener);
		} catch (Exception ex) {
			throw unwrap(ex);
		}
		
		session.defaults = AppContext4.DEFAULTS;
		
		session.setParseOptions(context.getParseOptions());
		session.setProgressListener(progressListener);
        
        try {
            session.setOutputFile(getFile());
        } catch (Exception ex) {
            Log.logger.error(messages4[19] + getFile());
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
        
        return session;
	}
	
	/**
	 * Parse the input of the {@link #getContext() loading context} and, if a backup file exists,
	 * merge the matching node of the backup tree into the parsed tree.
	 * 
	 * @return The session, or <code>null</code> if nothing was parsed.
	 */
	public ParseSession synchronizeWithBackup() {
        final ParseSession session = createSession();
        if (session == null) return null;
        
		Node3 result = session.getRoot();
		
		if (result == null || CollectionUtils.isEmpty(result.getChildren())) return null;
		
		final Node3 target = result.getChildren().size() > 1? result : result.getChildren().get(0);
		
		final File backup = backupFile();
		if (backup.exists()) {
			report(Level2.INFO.getLabel(), Messages.format(messages4[7]) + backup.toString());
			if (RuleManager.getInstance().getRuleFile() != null) {
				report(Level2.INFO.getLabel(), Messages.format(messages4[17]) + RuleManager.getInstance().getRuleFile());
			} else {
				report(Level2.INFO.getLabel(), Messages.format(messages4[10]));
			}
			
			// Load the backup tree and merge it into the parsed tree
			File tree = getContext().getInputFile();
			
			getContext().setInputFile(backup);
			TreeFileLoader load = new TreeFileLoader(getContext());
			BaseParser result2 = load.loadTree();
			if (result2.getTree() == null) {
				report(Level2.INFO.getLabel(), Messages.format(messages4[0]));
				return session;
			}
			
			{
                String targetName = target.getName();
                Node3 source = findFirst((Node3) result2.getTree(), (n) -> {
                    return n != null && targetName.equals(n.getName());
                });
                
                if (source == null) {
                    // Missing counterpart
                    report(Level2.INFO.getLabel(), Messages.format(messages4[8], targetName));
                } else {
                    mergeInto(target, adoptChild(targetName, source));
                }
            }
			
			// Restore the original input file
			getContext().setInputFile(tree);
		} else {
			report(Level2.INFO.getLabel(), Messages.format(messages4[25]));
		}
				
		runWithTimeout(session);
        
        return session;
	}
	
	/**
	 * If the first child of the source is named like <code>messages4[16]</code>, that child is
	 * renamed to the target name and returned instead of the source.
	 * 
	 * @param targetName the name to give the adopted child
	 * @param source the node found in the backup tree
	 * @return the adopted child, or the source itself
	 */
	private Node3 adoptChild(@NotNull String targetName, @NotNull Node3 source) {
	    Node3 aux = source.getChild(0);
        if (aux != null && messages4[16].equals(aux.getName())) {
			report(Level2.WARN.getLabel(), Messages.format(messages4[22]));
			aux.setName(targetName);
			source = aux;
        }

        return source;
    }

    /**
     * Breadth-first search for the first node matching the criterion.
     */
    @Nullable
    public static Node3 findFirst(Node3 node, Predicate<Node3> criterion) {
        Deque<Node3> stack = new ArrayDeque<>();
        stack.add(node);
        
        while (true) {
            node = stack.pollFirst();
            if (node == null) return null;
            
            if (criterion.test(node)) return node;
            
            for (Node3 child : node.getChildren()) stack.addLast(child);
        }
    }

    private boolean runWithTimeout(ParseSession session) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> future = session.verifyAsync(session.getRoot(), executor);
        captureState(session);
        try {
            return future.get(10L, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
            Log.logger.error(Log.stackTrace(ex));
            report(Level2.ERROR.getLabel(), messages4[28]);
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException ex) {
            Log.logger.error(messages4[14] + Environment.getDirectory().getPath());
            Log.logger.error(Log.stackTrace(ex));
            report(Level2.ERROR.getLabel(), messages4[9]);
        }
        return false;
    }
	
	private void captureState(ParseSession session) {
		processedCount = session.getProcessedCount();
		totalCount = session.getTotalCount();
		reportCounts();
	}
	
	/**
	 * Get a copy of the list of children of the specified node.
	 * 
	 * @param node The node to query.
	 * @return A new list, empty if the node has no children.
	 */
	public static List<Node3> childrenOf(final Node3 node) {
		return CollectionUtils.isEmpty(node.getChildren()) ? new ArrayList<>() : new ArrayList<>(node.getChildren());
	}
	
	/**
	 * Merge the attributes of the <tt>source</tt> entry into the <tt>target</tt> entry if their
	 * {@link Node3#getName() names} match, then merge their children pairwise and report
	 * children that found no counterpart.
	 * 
	 * @param target the entry that receives the attributes
	 * @param source the entry the attributes come from
	 * @return <code>false</code> if the names differ, else <code>true</code>.
	 */
	
	public boolean mergeInto(@NotNull final Node3 target, @NotNull final Node3 source) {
		int sourceIndex;
		int targetIndex;

		if (!target.getName().equals(source.getName())) return false; 

		Log.logger.debug(messages4[6] + target.getDisplayPath() + messages4[23] + source.getDisplayPath());
				
		if (!target.getAttrs().isComplete()) Log.logger.debug(messages4[29] + target.getDisplayPath());
		
		target.mergeAttrs(source.getAttrs());
		
		if (target.getChildren() == null || source.getChildren() == null) return true;
		
		// Upstream children that do not match any downstream children.
		int unmappedChildren = source.getChildren() == null? 0 : source.getChildren().size();
		
		// Downstream children that do not match any upstream children.
		int unmappedTargetChildren = target.getChildren() == null? 0 : target.getChildren().size();
		
		// Iterate target children while applying source children
		for (targetIndex = 0; targetIndex < target.getChildren().size(); targetIndex++) {
			for (sourceIndex = 0; sourceIndex < source.getChildren().size(); sourceIndex++) {
				if (mergeInto(target.getChildren().get(targetIndex), source.getChildren().get(sourceIndex))) {
					unmappedChildren--;
					unmappedTargetChildren--;
					break;
				}
			}
		}
		
		// Source children may also match items of the target by name.
		if (unmappedChildren > 0 && !CollectionUtils.isEmpty(target.getItems())) {
			final List<ImportedItem> items = new ArrayList<>(target.getItems());
			int itemsSize = target.getItems() == null? 0 : target.getItems().size();
			int itemIndex;
			
			int childIndex;
			for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {

				mergeChildren: for (childIndex = 0; childIndex < source.getChildren().size(); childIndex++) {
					if (items.get(itemIndex).getName().equals(source.getChildren().get(childIndex).getName())) {
						Log.logger.debug(messages4[11] + target.getDisplayPath() + "" + items.get(itemIndex).getName() + messages4[4] + source.getChildren().get(childIndex).getDisplayPath());
						itemsSize--;
						unmappedChildren--;
						break mergeChildren;
					}
				}
			}
			
			if (itemsSize > 0) {
				report(Level2.ERROR.getLabel(), messages4[20] + target.getDisplayPath() + messages4[1] + items.size() + messages4[3]);
			}
		}
		
		if (unmappedTargetChildren > 0) {
			report(Level2.ERROR.getLabel(), messages4[15] + target.getDisplayPath() + messages4[2] + unmappedTargetChildren + messages4[26]);
		}
		
		if (unmappedChildren > 0) {
			report(Level2.ERROR.getLabel(), messages4[15] + source.getDisplayPath() + messages4[2] + unmappedChildren + messages4[27]);
		}
		
		if (Diagnostics.isEnabled() && (source.getChildren().size() > 0 || target.getChildren().size() > 0)) if (unmappedChildren + unmappedTargetChildren == 0) {
			report(messages4[21], messages4[24] + target.getDisplayPath() + messages4[12] + source.getChildren().size() + "" + target.getChildren().size() + messages4[5]);
		}
		
		return true;
	}

	private File backupFile() {
		File file = getContext().getInputFile();
		String ext = ReportWriter.BACKUP.getExtension();
		return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + ext);
	}
	
	private static Exception unwrap (Exception ex) {
		return ex;
	}
	
	private static final String[] messages4;
	
	static {
		String[] decoded = new String[31];
		int index = 0;
		String data = "";
		int length = data.length();
		int step = 28;
		int offset = -1;
		int key = 74;
		boolean second = false;
		while (true) {
			offset++;
			final char[] array = data.substring(offset, offset + step).toCharArray();
			int chr_i = 0;
			do {
				int mask;
				switch (chr_i % 7) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 99;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 56;
						break;
				}
				array[chr_i] ^= key ^ mask;
				chr_i++;
			} while (chr_i < array.length);
			decoded[index++] = new String(array).intern();
			offset += step;
			if (offset < length) {
				step = data.charAt(offset);
				continue;
			}
			if (second) {
				break;
			}
			// Continue with the second block of messages
			data = "";
			length = data.length();
			step = ',';
			offset = -1;
			key = 50;
			second = true;
		}
		messages4 = decoded;
		tag = messages4[30];
	}
	
}
