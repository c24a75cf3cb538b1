/*
 * Gathers media files from a folder tree into CopyJob lists, starts background loading, and sorts
 * the loaded items into derived lists that the main frame reads. collectFiles and collectPaths
 * walk the folders, loadFile hands a folder or accepted file to FolderLoadTask, and rebuildIndex
 * rebuilds every derived list and counter from items. The derived lists and the title and id
 * counters are shared state that only rebuildIndex clears and refills. Warnings about untitled
 * entries and duplicate ids go to dialogs and to the frame's warning controls.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class FileLibrary {
	final MainFrame3 frame;
	List<CopyJob> items;
	/**
	 * Counts entries per title in lower case, so differently cased titles fall under one key.
	 */
	private HashMap<String, Integer> titleCounts;
	List<CopyJob> sameTitle;
	List<CopyJob> untitled;

	public void setItems(List<CopyJob> items) {
		this.items = items;
	}

	public List<CopyJob> getItems() {
		return items;
	}

	List<CopyJob> unflatItems;
	List<CopyJob> flatItems;
	private List<CopyJob> flaggedItems;
    List<CopyJob> unflaggedItems;
	List<CopyJob> pendingItems;
	List<CopyJob> skippedItems;
	List<CopyJob> groupedItems;
	private List<CopyJob> ignoredItems;
	/**
	 * Counts how many items carry each id; rebuildIndex uses it to fill duplicateIds.
	 */
	private HashMap<Integer, Integer> idCounts;
	List<CopyJob> duplicateIds;
	private JLabel statusLabel;
	ProgressPanel progress;
	/**
	 * Sum of the GROUPED weights of all grouped items, reset to zero on each rebuild.
	 */
	long totalWeight;

    /**
     * The file argument is not read here; items starts as an empty list, and the label and
     * progress panel are kept for loadFile.
     */
    public FileLibrary(
		MainFrame3 mainFrame3,
		File file,
		JLabel statusLabel,
		ProgressPanel progress3d
	) {
    	frame = mainFrame3;
		items = null;
		titleCounts = new HashMap<>();
		sameTitle = new ArrayList<>();
		untitled = new ArrayList<>();
		unflatItems = new ArrayList<>();
		flatItems = new ArrayList<>();
		flaggedItems = new ArrayList<>();
		unflaggedItems = new ArrayList<>();
		pendingItems = new ArrayList<>();
		skippedItems = new ArrayList<>();
		groupedItems = new ArrayList<>();
		ignoredItems = new ArrayList<>();
		idCounts = new HashMap<>();
		duplicateIds = new ArrayList<>();
		this.statusLabel = null;
		this.progress = null;
		totalWeight = 0L;

        this.statusLabel = statusLabel;
        this.progress = progress3d;

        this.items = new ArrayList<>();
    }

    /**
     * Adds entries to objects depth first, with subfolders appended to the same list, and returns
     * that list. A null consumer becomes a no-op, a null list becomes a new one, and a null or
     * non-directory folder returns the list unchanged.
     */
    final List<CopyJob> collectFiles(
        File folder,
        List<CopyJob> objects,
        BiConsumer<Float, Integer> biConsumer
    ) {
        boolean cg = OctreeNode.primaryFlag();
        if (biConsumer == null) {
            biConsumer = (f, i) -> {};
        }

        if (objects == null) {
            objects = new ArrayList<>();
        }

        File[] files;
        float progress;
        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles(MediaFileUtils.extensionFilter);
            progress = 0.0f;

            // The fraction is local to this folder: after the third of four entries it reports 3/4
            // = 0.75, and each nested call reports its own fraction.
            int n = files.length;
            for (File file : files) {
                progress++;
                if (file.isDirectory()) {
                    // A subfolder whose lower-cased name contains this message text is skipped
                    // entirely.
                    if (file.getName().toLowerCase().contains(messages[9])) {
                        continue;
                    }
                    collectFiles(file, objects, biConsumer);
                    // When primaryFlag is false, only the subfolder's contents are added and not
                    // the subfolder itself.
                    if (!cg) {
                        continue;
                    }
                }
                objects.add(new CopyJob(file.toPath(), null));
                System.out.println(messages[8] + objects.size());
                biConsumer.accept(progress/n, objects.size());
            }
        }
        return objects;
    }

    /**
     * Walks the whole tree and keeps paths whose lower-cased file name has the message extension.
     * On an IOException it logs the error and returns null rather than an empty list.
     */
    @ParamMemberTargetAlt
    static List<Path> collectPaths(File file) {
        try {
            return Files.walk(file.toPath())
                .filter(path -> FilenameUtils.isExtension(path.getFileName().toString().toLowerCase(), messages[4]))
                .collect(Collectors.toList());
        } catch (IOException e) {
            Log.logger.error(messages[1]);
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Shows an orange heading-font status first, then starts FolderLoadTask for a directory or a
     * file accepted by ReportWriter.FORMAT_W. A null or unaccepted file turns the status red.
     */
    public void loadFile(File file) {
        boolean cf = OctreeNode.secondaryFlag();
        statusLabel.setText(messages[6]);
        statusLabel.setFont(MainFrame3.headingFont);
        statusLabel.setForeground(Color.ORANGE);

        if (file != null && (
          file.isDirectory() || ReportWriter.FORMAT_W.accept(file))
        ) {
            new FolderLoadTask(this, items, file).execute();
            // When secondaryFlag is false, the red status is set right after the task starts.
            if (cf) {
                return;
            }
        }
        statusLabel
            .setText(messages[10]);
        statusLabel.setFont(MainFrame3.headingFont);
        statusLabel.setForeground(Color.RED);
    }

    /**
     * Does nothing while items is null. It runs in two passes, because duplicates can only be
     * found once every title and id has been counted.
     */
    public void rebuildIndex() {
        boolean cg = OctreeNode.primaryFlag();
        if (items == null) {
            return;
        }

        // Every derived list and counter is emptied first, so repeated calls never stack entries.
        untitled.clear();
        unflatItems.clear();
        flatItems.clear();
        flaggedItems.clear();
        unflaggedItems.clear();
        pendingItems.clear();
        skippedItems.clear();
        groupedItems.clear();
        ignoredItems.clear();
        titleCounts.clear();
        sameTitle.clear();
        idCounts.clear();
        duplicateIds.clear();
        totalWeight = 0L;

        StringBuilder untitledMessage = new StringBuilder();
        for (CopyJob entry : items) {
            // Each untitled entry is logged and its location is added to the dialog text. When
            // primaryFlag is false, it skips the rest of the pass, which would otherwise call
            // getTitle().toLowerCase().
            if (entry.getTitle() == null) {
                Log.logger.error(messages[7] + entry.getLocation());
                untitledMessage.append(entry.getLocation() + "\n");
                if (untitled.contains(entry)) {
                    continue;
                }
                untitled.add(entry);
                if (!cg) {
                	continue;
                }
            }
            // An item is flat when its x is the negation of its z: x = 2 with z = -2 counts, while
            // x = 2 with z = 2 does not.
            if (- entry.getPosition().getX() == entry.getPosition().getZ()) {
                flatItems.add(entry);
                if (cg) {
                	unflatItems.add(entry);
                }
            } else {
                unflatItems.add(entry);
            }
            if (entry.isFlagged()) {
                flaggedItems.add(entry);
                if (cg) {
                	unflaggedItems.add(entry);
                }
            } else {
            	unflaggedItems.add(entry);
            }

            Integer count = 1;
            // Titles "Alpha" and "ALPHA" give a count of 2 for key "alpha".
            if (titleCounts.containsKey(entry.getTitle().toLowerCase())) {
                count = titleCounts.get(entry.getTitle().toLowerCase()) + 1;
            }
            titleCounts.put(entry.getTitle().toLowerCase(), count);
            count = 1;
            if (idCounts.containsKey(entry.getId())) {
                count = idCounts.get(entry.getId()) + 1;
            }
            idCounts.put(entry.getId(), count);
            if (entry.hasType(ArtifactType.PENDING)) {
                pendingItems.add(entry);
            }
            // Entries that are not skipped are appended to untitled here; skipped ones are
            // appended only when primaryFlag holds.
            if (entry.hasType(ArtifactType.SKIPPED)) {
                skippedItems.add(entry);
                if (cg) {
                	if (! untitled.contains(entry)) {
                		untitled.add(entry);
                	}
                }
            } else if (! untitled.contains(entry)) {
                untitled.add(entry);
            }
            // When primaryFlag is false, grouped entries leave the pass here, after their weight
            // has been added.
            if (entry.hasType(ArtifactType.GROUPED)) {
            	groupedItems.add(entry);
            	totalWeight += entry.weightOf(ArtifactType.GROUPED);
            	if (!cg) {
                    continue;
                }
            }

            if (! untitled.contains(entry)) {
                untitled.add(entry);
            }
        }

        // Uses the finished counts: with ids 5, 5 and 7, both items with id 5 go into
        // duplicateIds. Untitled items are skipped because they have no title key.
        for (CopyJob entry : items) {
            if (entry.getTitle() == null)
            {
                continue;
            }
            if (idCounts.get(entry.getId()) > 1) {
                duplicateIds.add(entry);
            }
            if (titleCounts.get(entry.getTitle().toLowerCase()) > 1) {
                sameTitle.add(entry);
            }
        }

        if (untitledMessage.length() > 0) {
        	JOptionPane.showMessageDialog(MainFrame3.instance,
        		messages[3] + untitledMessage.toString(),
        		messages[5],
        		JOptionPane.ERROR_MESSAGE
    		);
        }
        // The warning checkbox is first reset to unchecked and editable. Any duplicate id then
        // forces it checked and locks it, and the warning label follows its final state.
        frame.warningCheckBox.setSelected(false);
        frame.warningCheckBox.setEnabled(true);
        if (! duplicateIds.isEmpty()) {
            frame.warningCheckBox.setSelected(true);
            frame.warningCheckBox.setEnabled(false);
            JOptionPane.showMessageDialog(MainFrame3.instance,
                messages[2],
                messages[0], JOptionPane.WARNING_MESSAGE
            );
        }
        frame.warningLabel.setVisible(frame.warningCheckBox.isSelected());
    }

    static MainFrame3 getFrame(FileLibrary library) {
        return library.frame;
    }

    /**
     * Texts used by the logs, status labels and dialogs above, filled once by the static
     * initializer below.
     */
    private static final String[] messages;

    // Decodes the message table from its packed form
    static {
        final int[] xorTable = {14, 42, 71, 103, 110, 17, 2};
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 13;
        int pos = -1;
        int key = 51;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ xorTable[index % 7];
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = data.length();
            chunkLength = 8;
            pos = -1;
            key = 90;
        }
        messages = decoded;
    }
}
