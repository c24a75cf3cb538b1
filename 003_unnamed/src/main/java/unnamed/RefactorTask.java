package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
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

public class RefactorTask extends AbstractExporter {

	public RefactorTask(DocumentLoader2 context) {
		super(context);
	}

	@Override
	public void setTheme(ColorPalette theme) {
		this.theme = theme;
	}

	private BiConsumer<Long, Long> progressListener2 = AbstractSceneLoader.EMPTY_LISTENER;
	private long rangeStart;
	private long rangeEnd;
	private static final String[] strings;
	private static final String label;

	public static Item4 run(DocumentLoader2 context) {
		RefactorTask optimizer = new RefactorTask(context);
		Item4 item4 = optimizer.createDocument();
		context.setRange(optimizer.getPageCount(), optimizer.getSkipCount());
		return item4;
	}

	@Override
	public Item4 createDocument() {
		boolean aliasMode = PageParser.marker() != null;

		String tokens = ScriptParser.lookupName(MetaKey.PULL_UP_ONLY_CHILD.name());
		PageParser.pullUpOnly = strings[12].equals(tokens);

		PageParser page = prepareTarget();
		if (page == null) {
			return null;
		}
		Element2 root = page.getRootNode();
		if (root == null) {
			return null;
		}

		if (strict){
			root.refresh(true);
		}

		if (PageParser.debugTree) {
			Log.logger.debug(strings[29]);
			boolean childrenAlias = true;
			String zoneIndex = null;
			if (root.getChildren() != null) {
				for (Element2 child : root.getChildren()) {
					if (!child.getName().contains("")) {
						childrenAlias = false;
						if (aliasMode) break;
					}

					String prefix = child.getName().substring(0, child.getName().lastIndexOf(""));

					if (zoneIndex == null) {
						zoneIndex = prefix;
						if (aliasMode) continue;
					}

					if (!zoneIndex.equalsIgnoreCase(prefix)) {
						childrenAlias = false;
						if (aliasMode) break;
					}
				}
				// If all children share the same prefix, move it to the root's name
				if (childrenAlias && zoneIndex != null) {
					root.setName(zoneIndex);
					for (Element2 child : root.getChildren()) {
						String childName = child.getName();
						String tag = childName.substring(zoneIndex.length() + 1);
						child.setName(tag);
					}
				}
			}
		}

		boolean cacheEnabled = getContext().isEditable();
		boolean optionsVisible = getContext().isForced();
		boolean preserveOriginal = getContext().isLocked();
		DocumentBinding binding = getContext().getSelection();

		Item4 item4x = export(getContext().getOwner(), root, binding,
				getContext().getColor(), cacheEnabled, optionsVisible,
				getWriter(), page.defaultUnits, preserveOriginal, getContext().copyOptions());
		if (getContext().getFormat().isEnabled()) {
			item4x.forEachChild(item -> {
				if (!item.isComplete()) {
					item.setVisible(false);
				}
			});
		}
		// the exporter takes the listed document of the built tree's binding (Exporter works on a Document2)
		new Exporter(item4x.getBinding().getDocument(), getOutputFile(), FileValidator.RVM, cacheEnabled, optionsVisible, true, getContext().isExportable(), getContext().isChecked(), binding, null, getContext().isReady(), preserveOriginal, null, true, null, null, getContext().getRenderer()).build();

		return item4x;
	}

	public PageParser prepareTarget() {
		boolean aliasMode = PageParser.marker() != null;

		PageParser page2 = createWorker();
		Element2 root = page2.getRootNode();
		if (root == null || CollectionUtil.isEmpty(root.getChildren())) {
			return null;
		}
		Element2 start = root.getChildren().size() > 1 ? root : root.getChildren().get(0);

		File file = backupFile();

		if (file.exists()) {
			log(LogLevel.INFO.getLabel(), Messages.format(strings[4]) + file.toString());

			if (Engine.getInstance().getOutput() != null) {
				log(LogLevel.INFO.getLabel(), Messages.format(strings[19]) + Engine.getInstance().getOutput());
				if (!aliasMode) {
					log(LogLevel.INFO.getLabel(), Messages.format(strings[23]));
				}
			} else {
				log(LogLevel.INFO.getLabel(), Messages.format(strings[23]));
			}

			File target = getContext().getFile();
			getContext().setFile(file);
			LayoutResult result = new LayoutFileReader(getContext()).build();
			if (result.getWidget() == null) {
				log(LogLevel.INFO.getLabel(), Messages.format(strings[21]));
				return page2;
			}
			Widget dock = result.getWidget();

			String parentName = start.getName();
			Element2 found = findNode(dock, x -> x != null && parentName.equals(x.getName()));
			if (found == null) {
				log(LogLevel.INFO.getLabel(), Messages.format(strings[15], parentName));

				if (!aliasMode) {
					Element2 delta = applyName(parentName, found);
					compareNodes(start, delta);
				}
			} else {
				Element2 delta = applyName(parentName, found);
				compareNodes(start, delta);
			}
			// restore
			getContext().setFile(target);
			if (!aliasMode) {
				log(LogLevel.INFO.getLabel(), Messages.format(strings[27]));
			}
		} else {
			log(LogLevel.INFO.getLabel(), Messages.format(strings[27]));
		}

		awaitResult(page2);
		return page2;
	}

	private Element2 applyName(@NotNull String parentName, @NotNull Element2 found) {
		Element2 delta;
		Element2 inner = found.getChild(0);
		if (inner != null && strings[0].equals(inner.getName())) {
			log(LogLevel.WARN.getLabel(), Messages.format(strings[18]));
			inner.setName(parentName);
			delta = inner;
		} else {
			delta = found;
		}
		return delta;
	}

	private File backupFile() {
		File old = getContext().getFile();
		return new File(old.getParentFile(), FilenameUtils.getBaseName(old.getName()) + ReportFiles.massFlowUnit.getSuffix());
	}

	@Nullable
	public static Element2 findNode(Element2 root, Predicate<Element2> test) {
		boolean aliasMode = PageParser.marker() != null;

		Deque<Element2> queue = new ArrayDeque<>();
		queue.add(root);

		while (true) {
			if (queue.isEmpty()) break;

			Element2 node = queue.pollFirst();
			if (test.test(node)) {
				return node;
			}

			Iterator<Element2> children = node.getChildren().iterator();
			// Without the marker the first child is taken before any hasNext check
			if (!aliasMode) {
				queue.addLast(children.next());
			}
			while (children.hasNext()) {
				queue.addLast(children.next());
			}
		}

		return null;
	}

	@SneakyThrows
	public PageParser createWorker() {
		DocumentLoader2 loader = getContext();
		applyProgress(loader);
		AppContext4 appContext = Services.get(loader.getSelection(), AppContext4.class);
		PageParser page = new PageParser(getContext().getOwner(), appContext, loader.isChecked(), true, true,
				getWriter());

		try {
			if (theme != null) {
				page.setTheme(theme);
			}
		} catch (Exception e) {
			throw passThrough(e);
		}
		page.bus = EventBus.DEFAULT;
		page.setWatcher(getContext().getWatcher());
		page.setProgressListener(progressListener2);

		try {
			page.setOutputFile(getOutputFile());
		} catch (Exception e) {
			Log.logger.error(strings[5] + getOutputFile());
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
		return page;
	}

	public static List<Element2> childrenOf(Element2 node) {
		boolean aliasMode = PageParser.marker() != null;

		List<Element2> list;
		if (CollectionUtil.isEmpty(node.getChildren()) && aliasMode) {
			list = new ArrayList<>();
		} else {
			list = new ArrayList<Element2>(node.getChildren());
		}
		return list;
	}

	private boolean awaitResult(PageParser page) {
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Future<Boolean> future = page.start(page.getRootNode(), exec);

		applyState(page);

		Boolean done;
		try {
			// Wait until result available
			done = future.get(10L, TimeUnit.DAYS);
			return done;
		} catch (InterruptedException e) {
			Log.logger.error(Log.stackTraceOf(e));
			log(LogLevel.ERROR.getLabel(), strings[17]);
			Thread.currentThread().interrupt();
		} catch (ExecutionException | TimeoutException e) {
			Log.logger.error(strings[6] + getContext().getFile());
			Log.logger.error(Log.stackTraceOf(e));
			log(LogLevel.ERROR.getLabel(), strings[2]);
		}
		return false;
	}

	private void applyState(PageParser page) {
		pageCount = page.getPageCount();
		skipCount = page.getSkipCount();
		reportCounts();
	}

	public boolean compareNodes(@NotNull Element2 el1, @NotNull Element2 el2) {
		boolean trust = PageParser.marker() != null;

		if (!el1.getName().equals(el2.getName())) {
			return false;
		}
		Log.logger.debug(strings[7] + el1.getFullPath() + strings[8] + el2.getFullPath());
		if (!el1.getStyle().isEmpty()) {
			Log.logger.debug(strings[3] + el1.getFullPath());
		}
		el1.mergeStyle(el2.getStyle());

		if (el1.getChildren() != null && el2.getChildren() != null) {
			int size2 = el2.getChildren() == null ? 0 : el2.getChildren().size();
			int size1 = el1.getChildren() == null ? 0 : el1.getChildren().size();

			int remainingNew = size2;
			int remainingOld = size1;

			// Without the marker the first pass of each loop runs before its bounds check
			int i = 0;
			do {
				if ((trust || i > 0) && i >= size1)
					break;

				for (int j = 0; j < size2 || (!trust && j == 0); j++) {
					Element2 eOld = el1.getChildren().get(i);
					Element2 eNew = el2.getChildren().get(j);
					if (compareNodes(eOld, eNew) || !trust) {
						remainingNew--;
						remainingOld--;
						if (trust)
							break;
					}
				}

				i++;
			} while (true);

			if (remainingNew > 0 && !CollectionUtil.isEmpty(el1.getBoxes())) {
				List<Block> blocks = new ArrayList<>(el1.getBoxes());
				int size3 = el1.getBoxes() == null ? 0 : el1.getBoxes().size();
				int x = 0;
				while (true) {
					if (x >= blocks.size())
						break;
					int y = 0;
					do {
						if (y >= el2.getChildren().size())
							break;

						String id = blocks.get(x).getName();
						String name2 = el2.getChildren().get(y).getName();
						if (id.equals(name2)) {
							Log.logger.debug(strings[25] + el1.getFullPath() + "" + blocks.get(x).getName()
									+ strings[28] + el2.getChildren().get(y).getFullPath());
							size3--;
							remainingNew--;
							if (trust)
								break;
						}

						y++;
					} while (true);
					x++;
				}
				if (size3 > 0) {
					log(LogLevel.ERROR.getLabel(),
							strings[9] + el1.getFullPath() + strings[20] + blocks.size() + strings[16]);
				}
			}
			if (remainingOld > 0) {
				log(LogLevel.ERROR.getLabel(),
						strings[11] + el1.getFullPath() + strings[1] + remainingOld + strings[13]);
			}
			if (remainingNew > 0) {
				log(LogLevel.ERROR.getLabel(),
						strings[11] + el2.getFullPath() + strings[1] + remainingNew + strings[10]);
			}
			if (Diagnostics.isPackaged() && (size2 > 0 || size1 > 0)) {
				if (remainingNew + remainingOld == 0) {
					log(strings[30],
							strings[22] + el1.getFullPath() + strings[26] + size2 + ""
									+ size1 + strings[24]);
				}
			}
		}
		return true;
	}

	// throws the exception on as it is, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Exception> RuntimeException passThrough(Exception e) throws T {
		throw (T) e;
	}

	static {
		String[] decoded = new String[31];
		int count = 0;

		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 45;
		boolean secondPart = false;

		while (true) {
			pos++;
			char[] chunk = encoded.substring(pos, pos + chunkLength).toCharArray();

			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 95;
					break;
				}
				chunk[j] = (char) (chunk[j] ^ (key ^ mask));
				j++;
			} while (j < chunk.length);

			decoded[count++] = new String(chunk).intern();
			pos += chunkLength;

			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}

			if (secondPart) {
				strings = decoded;
				label = RefactorTask.strings[14];
				break;
			}

			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0013';
			pos = -1;
			key = 17;
			secondPart = true;
		}
	}

}
