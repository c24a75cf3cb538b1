/*
 * Loads a tree from the context's file, then looks for a companion file with the same base name
 * and an alternate extension and copies styles from its matching node onto the loaded one.
 * createRootNode drives the run: prepareSnapshot uses createLoader to build the parser state and
 * briefly points the context at the companion file to parse it. It then merges through findNode,
 * resolveRoot and the recursive mergeNode, processes the tree on a single-thread executor and
 * copies its counters. The merged root is rendered into audio content and passed to an export job,
 * and log texts come from a string table built in a static initializer.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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

import org.apache.commons.io.FilenameUtils;

/**
 * Merges the styles of a companion file, found next to the loaded file, into the loaded tree
 * and logs the child nodes that could not be matched.
 */
public class ProjectMerger extends SceneBuilder {
	/**
	 * Set from the first entry of the string table after the static initializer has built it.
	 */
	private static final String rootKey;
	
	public ProjectMerger(ProgressSource context) {
		super(context);
	}

	@Override
	public void setStyle(ColorPalette style) {
		this.style = style;
	}

	/**
	 * Progress callback handed to each parser state that createLoader creates.
	 */
	private BiConsumer<Long, Long> progressListener2 = SceneLoader2.noProgress;
	
	private long lastUpdate;
	private long lastCheck;

	/**
	 * Runs the merge for the given context and records its counters there.
	 */
	public static AudioContent runImport(ProgressSource context) {
		ProjectMerger tool = new ProjectMerger(context);
		
		AudioContent root = tool.createRootNode();
		
		// The counters are read after createRootNode returns, so they hold what adoptState
		// recorded during processing, or the inherited values if loading stopped early.
		context.recordResult(tool.getSuccessCount(), tool.getErrorCount());
		
		return root;
	}
	
	/**
	 * Loads and merges the tree, renders it and runs the export job on the result.
	 */
	@Override
	public AudioContent createRootNode() {
		int c = ParserState.getCurrentFlag();
		
		// Sets a static flag on ParserState from whether the property equals a fixed table entry,
		// before prepareSnapshot loads the tree.
		ParserState.pullUpOnly = strings[29]
				.equals(Context.lookup(PropertyKey3.PULL_UP_ONLY_CHILD.name()));

		ParserState proj = prepareSnapshot();
		if ((proj==null)) {
			return null;
		}
		TreeNode3 root = proj.getRoot();
		if (root==null)
			return null;
		
		
		if (finished) {
			root.format(true);
		}

		if (ParserState.debugMode) {
			Log.logger.debug(strings[5]);
			
			// when all children share the same name prefix, the prefix becomes the root's name
			if (root.getChildren()!=null) {
				boolean same = true;
				String exp = null;
				for (TreeNode3 child : root.getChildren()) {
					if (!child.getName().contains("")) {
						same = false;
						break;
					}
					String tok = child.getName().substring(0,  child.getName().lastIndexOf(""));
					if (exp==null)
						exp = tok;
					else if (!exp.equalsIgnoreCase(tok)) {
						same = false;
						break;
					}
				}
				
				// Each child loses the prefix plus one more character, so with a 5-character
				// prefix every child name loses its first 6 characters.
				if (same && exp != null) {
					root.setName(exp);
					for (TreeNode3 child : root.getChildren())
						child.setName(child.getName().substring(exp.length() + 1));
				}
			}
		}
		
		
		ProgressSource context = getContext();
        boolean renumber3 = context.isKeepSource();
		boolean renumber5 = context.isColored();
		boolean merge = context.isReverse();
        ContentProject optPrj = context.getProject();
		// The context's keep-source, colored and reverse flags are passed as render options,
		// together with the types collected by the parser.
		AudioContent ret = render(getContext().getAppContext(), root, optPrj, context.getColor(), renumber3, renumber5, getRenderer(), proj.types, 
				merge, context.getQuality());
		
		if (context.getOptions().isSelected()) {
			// When the option is selected, items that are not audible are deactivated before the
			// export job is built from the content.
			ret.forEach(item -> { if (!item.isAudible()) item.setActive(false); });
		}

		ExportJob job;
		FileCheck outFile = FileCheck.RVM;
		job = new ExportJob(ret, getFile(), outFile, renumber3, renumber5, true, context.isKeepSource(),
				context.isReverse(), optPrj, null, false,
				merge, null, true, context.getSourceName(), context.getSourceTag(), context.getTemplate());
		// The export job is given the context's path map before build runs.
		job.setPathMap(context.getPathMap());
		
		job.build();
		
		return ret;
	}
	
	public ParserState prepareSnapshot() {
		ParserState audioTree = createLoader();

		
		int c2 = ParserState.getNextFlag();
		if (audioTree == null) {
			return null;
		}
		TreeNode3 root = audioTree.getRoot();
		// When the root is missing or has no children, nothing is merged or processed and null is
		// returned.
		if (root != null && !CollectionHelper.isEmpty(root.getChildren())) {
			TreeNode3 target;
			
			// With a single child, that child is the node matched by name in the companion tree;
			// with several children, the root itself is matched.
			if (root.getChildren().size() > 1) {
				target = root;
			}
			else
				target = root.getChildren().get(0);
			
			File orig;
			orig = backupFile();
			
			if (orig.exists()) {
				log(Level2.INFO.getLabel(), Messages.get(strings[3]) + orig.toString());
				if (Engine.getInstance().getOutput() != null) {
					log(Level2.INFO.getLabel(), Messages.get(strings[23]) + Engine.getInstance().getOutput());
					// The flag from getNextFlag, read at the start, adds a message here and later
					// decides whether merging still runs without a name match.
					if (c2 != 0)
						log(Level2.INFO.getLabel(), Messages.get(strings[18]));
				}
				else {
					log(Level2.INFO.getLabel(), Messages.get(strings[18]));
				}
				// The context file is switched to the companion file so ProjectParser reads it,
				// and it is set back after merging so later steps use the original file.
				File f2 = getContext().getFile();
				getContext().setFile(orig);
				
				// compare to the second file
				ParserState xml = new ProjectParser(getContext()).parse();
				
				if (xml.getRoot() == null) {
					log(Level2.INFO.getLabel(), Messages.get(strings[17]));
					return audioTree;
				}
				else {
					TreeNode3 xroot = xml.getRoot();
					String name = target.getName();
					TreeNode3 match = findNode(xroot, y -> y != null && name.equals(y.getName()));
					if (match == null) {
						log(Level2.INFO.getLabel(), Messages.get(strings[25], name));
						// With no match by name, the flag decides whether resolveRoot and
						// mergeNode still run.
						if (c2 != 0) {
							match = resolveRoot(name, match);
							
							mergeNode(target, match);
						}
					}
					else {
						match = resolveRoot(name, match);

						mergeNode(target, match);
					}
				}

				// finish w/ the original file
				getContext().setFile(f2);
				if (c2 != 0) {
					log(Level2.INFO.getLabel(), Messages.get(strings[7]));
				}
			}
			else {
				log(Level2.INFO.getLabel(), Messages.get(strings[7]));
			}

			// After merging, the whole tree is processed on an executor and its counters are
			// adopted.
			runWithTimeout(audioTree);

			return audioTree;
		}
		
		return null;
	}


	private TreeNode3 resolveRoot(@ParamMemberTarget String name, @ParamMemberTarget TreeNode3 match) {
		// a first child with the placeholder name takes the place of the matched node
		TreeNode3 child = match.childAt(0);
		if (child != null && strings[1]
				.equals(child.getName()))
		{
			log(Level2.WARN.getLabel(), Messages.get(strings[16]));
			// Renaming the child to the searched name lets the name comparison at the start of
			// mergeNode succeed for it.
			child.setName(name);
			match = child;
		}
		return match;
	}
	
	


	@ParamMemberTargetAlt
	public static TreeNode3 findNode(TreeNode3 xroot, Predicate<TreeNode3> predicate) {
		int c2 = ParserState.getNextFlag();
		Deque<TreeNode3> vis = new ArrayDeque<>();
		vis.add(xroot);
		
		while ((true)) {
			if (vis.isEmpty()) {
				return null;
			}
			
			TreeNode3 tn = vis.pollFirst();
			if (predicate.test(tn)) {
				return tn;
			}
			
			for (TreeNode3 child : tn.getChildren()) {
				vis.addLast(child);
			}
		}
	}
	
	/**
	 * Builds a parser state for the context's scene graph and source name, applies style, default
	 * format, settings and the progress callback, then binds the file. A failing setFile is logged
	 * and gives null, and any other throwable escapes unchecked through rethrow.
	 */
	public ParserState createLoader() {
		try {
			ProgressSource context = getContext();

			bindProgress(context);
			
	        BundleBase bundle = context.getSceneGraph();
	        
			ParserState audioTree = new ParserState(
					getContext().getAppContext(),
					
					bundle,
					context.getSourceName(), true, true, getRenderer());
			try {
				if (style!=null)
					audioTree.setStyle(style);
			} catch (Exception e) {
				// unwrap returns the same exception, so it reaches the outer catch and leaves
				// through rethrow.
				throw unwrap(e);
			}
			audioTree.defaultFormat = AppContext3.defaultContext;
			audioTree.setOptions(context.getSettings());
			
			audioTree.setProgressCallback(progressListener2);
			
			try {
				audioTree.setFile(getFile());
			} catch (Exception e2) {
				Log.logger.error(strings[12] + getFile());
				Log.logger.error(Log.describe(e2));
				return null;
			}
			
			return audioTree;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	
	private boolean runWithTimeout(ParserState eventTree) {
		// A new single-thread executor is created on each call to run the tree's processing job.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<Boolean> future = eventTree.submit(eventTree.getRoot(), executor);
		
		// The counters are copied into this builder right after the job is submitted and before
		// its result is awaited.
		adoptState(eventTree);
		
		try {
			// Waits up to ten days; an interrupt sets the thread's interrupted flag again, failure
			// or timeout is logged with the file path, and both cases return false.
			return future.get(10, TimeUnit.DAYS);
		} catch (InterruptedException e) {
			Log.logger.error(Log.describe(e));
			log(Level2.ERROR.getLabel(), strings[10]);
			Thread.currentThread().interrupt();
		} catch (ExecutionException | TimeoutException e) {
			Log.logger.error(strings[11] + context.getFile().getPath());
			Log.logger.error(Log.describe(e));
			log(Level2.ERROR.getLabel(), strings[2]);
        }
        return false;
	}

	/**
	 * Copy the counters out of ParserState
	 */
	private void adoptState(ParserState eventTree) {
		successCount = eventTree.getSuccessCount();
		errorCount = eventTree.getErrorCount();

		logStatistics();
	}


	/**
	 * Returns a new list that is either empty or holds the reference's children, so callers can
	 * change it without changing the node's own list.
	 */
	public static List<TreeNode3> childrenOf(TreeNode3 reference) {
		int c = ParserState.getCurrentFlag();
		List<TreeNode3> retKids;
		if (CollectionHelper.isEmpty(reference.getChildren()))
			retKids = new ArrayList<>();
		else
			retKids = new ArrayList<>(reference.getChildren());
		
		return retKids;
	}


    /**
     * Copies the style of the re-read node onto the loaded node, merges their children by name
     * and logs the children that found no partner.
     * 
     * @param source the node of the loaded tree that takes over the style
     * @param target the node of the re-read tree
     * @return false if the names differ, true otherwise
     */
    public boolean mergeNode(@ParamMemberTarget TreeNode3 source, @ParamMemberTarget TreeNode3 target) {
        int c = ParserState.getCurrentFlag();
		if (!source.getName().equals(target.getName())) {
			return false;
		}
		
		Log.logger.debug(strings[21]
				+ source.getPathString() + strings[24] + target.getPathString());
		
		if (!source.getStyle().isEmpty()) {
			Log.logger.debug(strings[28] + source.getPathString());
		}
		
		// The re-read node's style is merged in even when the loaded node already has a style;
		// that case is only logged.
		source.mergeStyle(target.getStyle());

		if (source.getChildren()!=null && target.getChildren()!=null) {
			int k = target.getChildren() == null ? 0 : target.getChildren().size();
			int j = source.getChildren() == null ? 0 : source.getChildren().size();
			
			// k and j count the unmatched target and source children, while ktrack and jtrack keep
			// the starting sizes as loop bounds as the counters go down.
			int ktrack = k;
			int jtrack = j;
			
			// Each source child stops at the first target child that merges, which recursively
			// merges that pair. With source children a, b, c and target children b, d, only b
			// merges, so j goes from 3 to 2 and k from 2 to 1.
			for (int j2=0;j2<jtrack; j2++) {
				for (int k2 = 0; k2 < ktrack; k2++) {
					if (mergeNode(source.getChildren().get(j2), target.getChildren().get(k2))) {
						k--;
						j--;
						break;
					}
				}
			}
			
			// unmatched target children are looked up among the source node's classes
			if (k > 0 && !CollectionHelper.isEmpty(source.getClasses())) {
				// jcr starts at the number of classes, and each class id that equals a target
				// child's name lowers both jcr and k once.
				List<ItemSpec> remaining = new ArrayList<>(source.getClasses());
				int jcr = source.getClasses() == null ? 0 : source.getClasses().size();
				for (int j2=0;j2<remaining.size();j2++) {
					for (int k2 = 0; k2 < target.getChildren().size(); k2++) {

						if (remaining.get(j2).getId().equals(target.getChildren().get(k2).getName())) {
							Log.logger.debug(strings[26] + source.getPathString() 
								+ "" + remaining.get(j2).getId() 
								+ strings[19] + target.getChildren().get(k2).getPathString());
							jcr--;
							k--;
							break;
						}
					}
				}
				// Logged when some of the source's classes found no target child with that name.
				if (jcr > 0) {
					log(Level2.ERROR.getLabel(), 
							strings[6] + source.getPathString() 
							+ strings[15]+ remaining.size()
							+ strings[14]);
				}
			}
			
			if (j > 0) {
				log(Level2.ERROR.getLabel(), strings[8] + source.getPathString()
						+ strings[22] + j + strings[9]);
			}
			if (k > 0) {
				log(Level2.ERROR.getLabel(), strings[8] + target.getPathString()
						+ strings[22] + k + strings[30]);
			}
			
			// Only when DebugUtil.isPackaged() holds, there were children, and all of them matched
			// is an extra message logged under the level in table entry 4.
			if (DebugUtil.isPackaged() && (ktrack>0 || jtrack >0) && k + j==0) {	
				log(strings[4], 
						strings[20] + source.getPathString() + strings[13] + ktrack + "" + jtrack + strings[27]);
			}
			
        }
        return true;
    }
	

	private File backupFile() {
		File f = getContext().getFile();
		String fn = FilenameUtils.getBaseName(f.getName());
		
		// same base name with the alternate extension
		return new File(f.getParentFile(), fn + FileCheck.ALTERNATE.getExtension());
	}


	static {
		// Fills the 31-entry string table from two encoded parts. Within a part, each chunk's
		// length comes from the character right after the previous chunk, and each chunk is
		// combined with the part's key and a seven-step mask before being interned. The first part
		// starts with a 2-character chunk and the second with a 4-character chunk under a
		// different key.
		String[] decoded = new String[31];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 2;
		int position = -1;
		int key = 123;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each chunk is xor-decoded with the part's key and a repeating mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 8;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 4;
			position = -1;
			key = 48;
			lastPart = true;
		}
		strings = decoded;
		rootKey = ProjectMerger.strings[0];
	}
	/**
	 * Indexed by position throughout the class, so the order of entries built by the static block
	 * fixes the meaning of each index.
	 */
	private static final String[] strings;
	

	/**
	 * Returns its argument unchanged, so throw unwrap(e) throws the same exception.
	 */
	private static Exception unwrap(Exception e2) {
        return e2;
    }


	/**
	 * The unchecked cast to T lets any throwable, checked ones included, leave without a throws
	 * clause; the RuntimeException return type only lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e2) throws T {
        throw (T) e2;
    }
}
