/*
 * Runs a share-and-validate workflow for export records whose files lie under directories read
 * from settings. The constructor turns the configured list into fixed paths, takes the first as
 * the output directory and picks the mode from the current user's config value. Submitting,
 * validating and refusing each create an action item through the host's action factory, add it,
 * record it in the host store against the record, and then show its popup. Store lookups drive
 * handles, isProcessed and updateActions, where status, ownership and mode together choose the
 * share button's icon, tooltip, edit mode and listener.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ShareActionHandler implements ShareItemRules {
	
	private final AppContext3 host;
	private final AppContext settings;
	/**
	 * Unmodifiable once built; its first entry is the primary directory used by getPath and
	 * exportFile.
	 */
	private final List<Path> paths;
	private File outputDir;
	/**
	 * Compared with each record's owner in isOwnedBy; stays null if the constructor returns early.
	 */
	private String ownerName;
	/**
	 * Keeps the USER default when the constructor returns before reading the config.
	 */
	private ShareMode mode = ShareMode.USER;
	private FileValidationWatcher parent;
	public ShareActionHandler(FileValidationWatcher parent, @ParamMemberTarget AppContext settings, 
			ConfigValue config, @ParamMemberTarget AppContext3 host) {
		this.host = Objects.requireNonNull(host);
		this.settings = Objects.requireNonNull(settings);
		this.parent = parent;
		final List<Path> list = new ArrayList<>();
		// Each configured string becomes a Path in the same order, so the order of the setting
		// decides which directory is primary.
		final List<String> source = settings.getList(strings[9]);
		for(int i = 0; i < source.size(); i++) {
			list.add(Paths.get(source.get(i)));
		}
		paths = Collections.unmodifiableList(list);
		// With no directories, the constructor logs and returns, leaving outputDir and ownerName
		// unset and mode at USER.
		if(paths.isEmpty()) {
			if(Log.logger != null)
				Log.logger.error(strings[13]);
			return;
		}
		outputDir = getPath().toFile();
		ownerName = AppContext2.getInstance().getUserName();

		// The config value is upper-cased and must then match a ShareMode constant name; for
		// example validation becomes VALIDATION, while an unknown name makes valueOf throw
		// IllegalArgumentException.
		String m = config.lookup(ownerName).toUpperCase();
		this.mode = ShareMode.valueOf(m);
		switch(mode) {
			default:
			case USER:
			case UNDEFINED:
		}
	}
	/*
	 * Dispatches an ASK_FOR_VALIDATION action for the record
	 */
	public void submit(ExportOptions record) {
		// Follows the same create, add, record, popup order as handleValidation and handleRefusal,
		// so the store holds the event before its popup appears.
		ActionType type = ActionType.ASK_FOR_VALIDATION;
		ActionFactory2 provider = host.getActions();
		DispatchEvent e = provider.createActionItem(type, record);
		provider.addItem(e);
		host.getStore().record(record, e);
		provider.showItemPopup(e);
	}
	/*
	 * Copies the record's file into the first configured directory
	 */
	public void exportFile(ExportOptions record) {
		try {
			final String path = getPath().toString();
			// The primary directory is resolved through the application context first; the true
			// flag passed to the copy keeps the source file's modification date.
			String dir = AppContext2.getInstance().resolvePath(path, false);
			FileUtils.copyFileToDirectory(new File(record.getFileName()),
					new File(dir), true);
		} catch (IOException e) {
			// A failed copy is only logged; the record's state is still written to the store
			// below.
			Log.logger.debug(Log.format(e));
		}
		host.getStore().record(record, record.getState());
	}
	/*
	 * Exports a refusal message for the record
	 */
	public void handleRefused(ExportOptions record) {
		final String reply = String.valueOf(ReplyType.Refused);
		final long stamp = record.getTimestamp();
		// The message joins a table prefix, the refused reply name, a separator and the record's
		// timestamp.
		String message = strings[16] + reply + strings[7] + stamp;
		
		final AudioContent audio;
		try {
			Files.createTempDirectory(FilenameUtils.getBaseName(record.getPath().toString()));
			ContentProject project = record.getProject(true);
			audio = project != null ? project.getContent() : null;
			// Without a project or its content the method logs and returns from inside the try, so
			// the store update at the end is skipped.
			if(audio == null) {
				Log.logger.error(strings[23]);
				return ;
			}
			final String title = record.getTitle();
			final Path exportDir = AppContext.getInstance().getExportDir();
			final String owner = record.getOwner();
			final ExportResult outcome = FileExporter.runExport(null, audio, AppContext.getInstance(), 
					title, exportDir, owner, "", record.getComment(), record, true, message);
			// A FILEOK outcome fires a light group-modified change globally; any other outcome
			// shows an error dialog instead.
			if(outcome.getOutcome() == ItemActionType.FILEOK) {
				audio.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false, ChangeScope.globally);
			} else
				JOptionPane.showMessageDialog(null, Messages2.get(strings[3]), Messages2.get(strings[14]), JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			Log.logger.error(strings[0] + e.toString());
		}
		host.getStore().record(record, record.getState());
	}
	/*
	 * Dispatches a VALIDATION action for the record
	 */
	public void handleValidation(ExportOptions record) {
		if(host == null) return;
		ActionType type = ActionType.VALIDATION;
		ActionFactory2 provider = host.getActions();
		DispatchEvent e = provider.createActionItem(type, record);
		provider.addItem(e);
		host.getStore().record(record, e);
		provider.showItemPopup(e);
	}
	/*
	 * Dispatches a REFUSAL action for the record
	 */
	public void handleRefusal(ExportOptions record) {
		if(host == null) return;
		ActionType type = ActionType.REFUSAL;
		ActionFactory2 provider = host.getActions();
		DispatchEvent e = provider.createActionItem(type, record);
		provider.addItem(e);
		host.getStore().record(record, e);
		provider.showItemPopup(e);
	}
	/*
	 * The watcher's entries this handler validates: files under its directories
	 */
	public boolean handles(Options entry) {
		final Path path = entry.getPath();
		// Path.startsWith compares whole name elements, so a directory /a/b matches /a/b/c.wav but
		// not /a/bc.wav.
		return path != null && paths.stream().anyMatch(path::startsWith);
	}
	/*
	 * An entry the store already holds a record for has been handed on
	 */
	public boolean isProcessed(Options entry) {
		// A null path counts as not processed, and find is then never called with null.
		return entry.getPath() != null && host.getStore().find(entry.getPath()) != null;
	}
	/*
	 * A user's own new files go to validation without asking; a validator's do not (GUESS)
	 */
	public boolean isAutoSubmit() {
		return mode == ShareMode.USER;
	}
	/*
	 * What a manual check shows for an entry this handler validates: the answer of its validation;
	 * NONE leaves it to the entry's own state
	 */
	public ValidationResult getActionState(Options entry) {
		// Entries outside the directories, or with no process state, get NONE. For example, a
		// PENDING entry under a configured directory gives NEEDUPDATE, and any state other than
		// VALIDATED or PENDING gives ERROR.
		if (!handles(entry) || entry.getProcessState() == null)
			return ValidationResult.NONE;
		switch (entry.getProcessState()) {
			case VALIDATED:
				return ValidationResult.OK;
			case PENDING:
				return ValidationResult.NEEDUPDATE;
			default:
				return ValidationResult.ERROR;
		}
	}
	/**
	 * Throws IndexOutOfBoundsException when no directories were configured.
	 */
	public Path getPath() {
		return paths.get(0);
	}
	public List<Path> getPaths() {
		return paths;
	}
	/**
	 * Only VALIDATED, REFUSED and PENDING records can be acted on; every other status falls
	 * through to false.
	 */
	public boolean isActionable(ExportOptions record) {
		if(record == null) {
			Log.logger.error(strings[12] + record + strings[8]);
			return false;
		}
		EntryStatus status = record.getStatus();
		switch(status) {
			case VALIDATED:
			case REFUSED:
			case PENDING:
				return true;
		}
		return false;
	}
	public boolean isAllowed(ExportOptions record) {
		// Validators may act on any record; in other modes only the record's owner may.
		if(mode == ShareMode.VALIDATION || isOwnedBy(record))
			return true;
		return false;
	}
	@Override
	public boolean isOwnedBy(ExportOptions record) {
		// ownerName is the receiver, so a record with a null owner gives false rather than an
		// exception.
		return ownerName.equals(record.getOwner());
	}
	public boolean isValidationMode() {
		if(mode.equals(ShareMode.VALIDATION))
			return true;
		return false;
	}
	public ShareMode getMode() {
		return mode;
	}
	/**
	 * Returns whether the share button should be enabled. With no path or no stored status the
	 * button is not enabled, except that a DELETED record returns true without touching the
	 * button.
	 */
	public boolean updateActions(AudioContent audio) {
		boolean enable = false;
		ButtonFactory button = (ButtonFactory) audio.getProperty((Enum<?>) ActionKind.SHARE);
		String icon = null;
		String description = null;
		Messages message = Messages.defaultMessage;
		ActionListener listener = null;
		String path = ItemTransfer.readPath(audio.getSource() == null ? null : Objects.toString(audio.getSource().getPath(), null));
		
		if(path == null || path.equals("")) {
			return false;
		}
		ExportOptions item = host.getStore().find(Paths.get(path));
		// The content is marked loaded only once a non-empty path was found, before the record's
		// state is checked.
		audio.setLoaded(true);
		if(item == null || item.getState() == EntryState.DELETED || item.getStatus() == null) {
			if(item != null && item.getState() == EntryState.DELETED) 
				return true;
			button.setText(null);
			return false;
		}
		// Starts from the button's current edit mode, so ERROR, UDEFINED and unmatched branches
		// leave it unchanged.
		EditMode editMode = button.editMode;
		EntryStatus status = item.getStatus();
		switch(status) {
			case VALIDATED:
				editMode = EditMode.DISABLED;
				if(isOwnedBy(item)) {
					enable = true;
					description = strings[20];
					icon = strings[5];
					audio.setActionState(ItemActionType.INVALIDATED, enable);
				} else if(isValidationMode() && !isOwnedBy(item)) {
					enable = true;
					description = strings[1];
					icon = strings[4];
					audio.setActionState(ItemActionType.OUTVALIDATED, enable);
					// For a validator viewing another user's validated record, the action deletes
					// the record's file and then clears the whole store, even when the delete
					// failed.
					listener = e -> {
						try {
							Files.delete(item.getPath());
						} catch (IOException excl) {
							if(Log.logger != null) {
								Log.logger.error(strings[21] + item.getFileName() + "\n" + excl.toString());
							}
						}
						host.getStore().clear();
					};
				}
				break;
			case ERROR:
			case UDEFINED:
				break;
			case REFUSED:
				editMode = EditMode.DISABLED;
				if(isOwnedBy(item)) {
					enable = true;
					description = strings[15];
					icon = strings[6];
					audio.setActionState(ItemActionType.INREFUSED, enable);
				} else if(isValidationMode() && !isOwnedBy(item)) {
					enable = true;
					description = strings[22];
					icon = strings[17];
					audio.setActionState(ItemActionType.OUTREFUSED, enable);
					listener = ItemTransfer.createListener(item, host);
				}
				break;
			case PENDING:
				if(isOwnedBy(item)) {
					enable = true;
					description = strings[2];
					icon = strings[19];
					audio.setActionState(ItemActionType.OUTPENDING, enable);
					editMode = EditMode.DISABLED;
				} else if(isValidationMode() && !isOwnedBy(item)) {
					enable = true;
					editMode = EditMode.ENABLED;
					description = strings[11];
					icon = strings[18];
					audio.setActionState(ItemActionType.INPENDING, enable);
					// Only this branch replaces the default tooltip message; its action confirms
					// the record through the host.
					message = new Messages(strings[10]);
					listener = e -> {
						host.confirm(item);
					};
				}
				break;
		}
		button.editMode = editMode;
		// Without both icon and description no branch matched, for example a VALIDATED record
		// owned by someone else outside validation mode; only the edit mode is then applied and
		// false is returned.
		if(icon != null && description != null) {
			button.setIconSize(16).setText("").setLabel(new Messages(icon)).setTooltip(message);
		} else {
			return false;
		}
		if(listener != null)
			button.setAction((Action) listener);
		return enable;
	}
	@Override
	public @ParamMemberTarget ItemActionType getItemState(ExportOptions item) {
		EntryStatus status = item.getStatus();
		if(status != null) {
			switch(status) {
				case PENDING:
					return isOwnedBy(item) ? ItemActionType.OUTPENDING : ItemActionType.INPENDING;
				case REFUSED:
					return isOwnedBy(item) ? ItemActionType.INREFUSED : ItemActionType.OUTREFUSED;
				case VALIDATED:
					return isOwnedBy(item) ? ItemActionType.INVALIDATED : ItemActionType.OUTVALIDATED;
			}
			return ItemActionType.NONE;
		}
		return null;
	}
	/**
	 * Filled once by the static block below; this class reads indexes 0 to 23 of it.
	 */
	private static final String[] strings;
	
	/*
	 * Decodes the string table from two packed sources, each a sequence of
	 * length-prefixed segments XOR-ed with a per-source key.
	 */
	static {
		String[] decoded = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 46;
		int offset = -1;
		int key = 4;
		boolean secondSource = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position, and each character
				// is XOR-ed with the current source's key combined with that mask.
				switch (index % 7) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 113;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			// The character at the end of each segment gives the next segment's length; when a
			// source runs out, the second source takes over with its own key and starting length,
			// and the loop stops after it.
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondSource) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 38;
			offset = -1;
			key = 106;
			secondSource = true;
		}
		strings = decoded;
	}
}
