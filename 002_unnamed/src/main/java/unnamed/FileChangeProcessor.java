/*
 * Turns file-system change events into notifications and validation steps for the download entries
 * that match the changed files. processWatchKey removes duplicate events and passes each path to
 * handleEvent; handleFile looks up the entry for an accepted file, and processItem acts on it
 * according to the entry's state and activity status. The mode is fixed once from a setting at
 * construction, and a ShareItemHandler validator is created only in the two validation modes.
 * updateStatus works out a pending state for an entry and pushes it to the document of the entry's
 * node.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.ArrayList;
import java.util.List;

public class FileChangeProcessor extends FileWatcherBase {
	/**
	 * Set once in the constructor; processItem checks its isValidationEnabled before using any
	 * validation branch.
	 */
	@NonNull
	private final ValidationMode mode;

	/**
	 * Non-null only for VALIDATION or MANDATORYVALIDATION; when null, deletions are not gated and
	 * notifyDeleted always uses DELETION.
	 */
	@Nullable
	private ShareItemHandler validator;

	/**
	 * Message table with 14 slots, filled once by the static block and read by fixed index.
	 */
	private static final String[] STRINGS;

	// Decodes the message table from its packed form at class load
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\'';
		int position = -1;
		int key = 66;
		boolean lastPart = false;
		// Each pass decodes one chunk, and the character right after it gives the next chunk's
		// length. When the first source runs out, the loop switches once to a second source with
		// another key and stops after that one.
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 107;
					break;
				}
				// Each character is XORed with the key combined with a mask, and the mask cycles
				// through seven values by the character's position in the chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\n';
			position = -1;
			key = 51;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public FileChangeProcessor(@NonNull AppContext3 context) throws IOException {
		super(context);
		// If the setting is missing or its value is null, stringValue stays null and the mode
		// falls back to DEFAULT.
		ConfigEntry entry = AppPaths.get().getSetting((Object) STRINGS[5]);
		String stringValue = null;
		if (entry != null) {
			Object v = entry.getValue();
			if (v != null)
				stringValue = v.toString();
		}

		if (stringValue != null) {
			// valueOf throws IllegalArgumentException for a name that is not a constant, so an
			// unknown setting makes construction fail.
			ValidationMode modeValue = ValidationMode.valueOf(stringValue);
			switch (modeValue) {
			case DEFAULT:
				mode = ValidationMode.DEFAULT;
				break;
			case VALIDATION:
				mode = ValidationMode.VALIDATION;
				validator = new ShareItemHandler(this, AppPaths.get(), entry, appContext);
				break;
			case MANDATORYVALIDATION:
				mode = ValidationMode.MANDATORYVALIDATION;
				validator = new ShareItemHandler(this, AppPaths.get(), entry, appContext);
				break;
			default: 
				mode = modeValue;
				if ( Log.logger != null)
					Log.logger.error(STRINGS[13] + modeValue);
				break;
			}
		} else {
			mode = ValidationMode.DEFAULT;
		}
	}

	@Override
	protected String getDescription() {
		return STRINGS[8];
	}

	protected boolean isAccepted(@Nullable File f) {
		// Null-safe, so a null file counts as not accepted rather than causing an error.
		return f != null && ReportExporter.FILE_FILTER.accepts(f.toPath());
	}

	@Override
	protected VisitResult handleFile(@NonNull File f, WatchEvent.Kind<Path> kind) {
		if (!isAccepted(f))
			return VisitResult.SKIP;

		DownloadEntry fileable = null;
		ChangeOrigin scope = null;

		EntryTable bo = appContext.getEntryTable();
		// Only a file that exists but cannot be read fails. A file that no longer exists still
		// reaches the lookup, so its deletion can be processed.
		if (!f.canRead() && f.exists()) {
			Log.logger.error(STRINGS[10], f);
			return VisitResult.FAIL;
		}

		fileable = bo.findByPath(f.toPath(), scope);
		if (fileable == null) {
			Log.logger.debug(STRINGS[6], f);
		} else {
			// Passes force = false, so the entry's state is read without forcing.
			processItem(fileable, false);
		}
		return VisitResult.SUCCESS;
	}

	private ChangeOrigin findScope(File f) {
		return null;
	}

	@Override
	protected void processWatchKey(WatchKey key, @Nullable Path modifiedFile) {
		Path filePath;
		List<Path> processed = new ArrayList<>();
		for (WatchEvent<?> event : key.pollEvents()) {
			Object context = event.context();
			if (context instanceof Path) {
				filePath = (Path) context;
				Path fullPath = ((Path) key.watchable()).resolve(filePath);

				// One poll can report the same path more than once, for example create then
				// modify, and only the first is handled. A non-null modifiedFile limits handling
				// to that single path.
				if ((modifiedFile == null || fullPath.equals(modifiedFile)) && !processed.contains(fullPath)) {
					handleEvent((WatchEvent<Path>) event, fullPath);
					processed.add(fullPath);
				}
				continue;
			}
		}
	}

	/**
	 * Returns the deletion decision for DELETED and true when a validation step ran. It returns
	 * false after plain created or modified notifications and for every other state.
	 */
	public boolean processItem(DownloadEntry entry, boolean force) {
		EntryTable dlTable = appContext.getEntryTable();
		EntryState state = entry.getState(force);
		switch (state) {
		case DELETED:
			boolean can_delete = true;
			// A locked entry with no activity status is never deleted. Otherwise the validator
			// decides, and an own item that was refused is kept.
			if (entry.isLocked() && entry.getActivityStatus() == null) {
				can_delete = false;
			} else if (validator != null) {
				can_delete = validator.isAllowed(entry);
				if (validator.isOwnItem(entry) && entry.getActivityStatus() == ActivityStatus.REFUSED) {
					can_delete = false;
				}
			}

			if (can_delete) {
				DirNode node = null;
				ChangeRequest changeNode = null;
				Document5 doc = entry.getDocument();
				// Refreshes the document of the change-request node whose id matches the entry
				// before the deletion is reported.
				if (doc instanceof AppContext6 project) {
					changeNode = project.getChangeRequest();
				}
				if (changeNode != null) {
					node = changeNode.findNode((int) entry.getId());
					if ( node != null && node.getDocument() != null ) node.getDocument().refresh();
				}
				notifyDeleted(entry);
			}

			return can_delete;
		case NEW:
			// With validation active and a status set, the entry goes to the validator by status.
			// A missing validator, or a validator that refuses the entry, falls through to break
			// and returns false with no notification.
			if (entry.getActivityStatus() != null && mode.isValidationEnabled()) {
				switch (entry.getActivityStatus()) {
				case PENDING:
					if (validator == null || !validator.isAllowed(entry)) {
						break;
					}
					// In validation mode an item from someone else gets its pending action applied
					// and is queued for validation. Otherwise only a message is shown.
					if (validator.isValidationMode() && !validator.isOwnItem(entry)) {
						dlTable.applyAction(entry, entry.getPendingAction());
						validator.requestValidation(entry);
						return true;
					}
					AppContext3.getInstance().getComponentFactory().show(new Object[] { STRINGS[11] + entry.getName()
							+ STRINGS[9] });
					return true;
				case REFUSED:
					if (validator == null || !validator.isAllowed(entry))
						break;

					validator.requestRefusal(entry);
					return true;
				case VALIDATED:
					if (validator == null || !validator.isAllowed(entry))
						break;

					validator.validate(entry);
					return true;
				default:
					Log.logger.error(STRINGS[7] + entry.describe() + STRINGS[1]);
				}
				break;
			} else if ( entry.getOwner() == AppPaths.get().getCurrentUser() ) {
				// Own changes are not reported
			} else {
				notifyCreated(entry);
			}
			break;
		case OUTDATED:
			if (entry.getActivityStatus() != null && mode.isValidationEnabled()) {
				switch (entry.getActivityStatus()) {
				case PENDING:
					if (validator.isValidationMode() && !validator.isOwnItem(entry)) {
						dlTable.applyAction(entry, entry.getPendingAction());
						validator.requestValidation(entry);
						return true;
					}
					AppContext3.getInstance().getComponentFactory().show(new Object[] { STRINGS[12] + entry.getName()
							+ STRINGS[3] });
					return true;
				case REFUSED:
					if (validator == null || !validator.isAllowed(entry))
						break;

					// An own refused item is passed back as a refusal request. Anyone else's gets
					// a REFUSAL_IS_SENT request added to the dispatcher and registered on the
					// entry table.
					if (validator.isOwnItem(entry)) {
						validator.requestRefusal(entry);
						return true;
					}
					ComponentFactory2 dispatcher = appContext.getComponentFactory();
					ActionRequest r = dispatcher.createFromData(ActionType.REFUSAL_IS_SENT, entry);
					r.setComment(STRINGS[4]);
					dispatcher.addItem(r);
					appContext.getEntryTable().addViewer(entry, r);
					return true;
				case VALIDATED:
					if (validator != null && validator.isOwnItem(entry)) {
						validator.validate(entry);
						return true;
					}
					break;
				default:
					Log.logger.error(STRINGS[0] + entry.describe() + STRINGS[2]);
				}
			} else {
				notifyModified(entry);
			}
			break;
		case ERROR:
		case UP_TO_DATE:
		case UNDEFINED:
		default:
			break;
		}

		return false;
	}

	/**
	 * Builds a CREATION request, queues it, registers it as a viewer of the entry and refreshes
	 * the popup. It does nothing without an application context.
	 */
	public void notifyCreated(DownloadEntry entry) {
		if (appContext == null)
			return;

		ComponentFactory2 dispatcher = appContext.getComponentFactory();
		ActionRequest r;
		r = dispatcher.createFromData(ActionType.CREATION, entry);
		dispatcher.addItem(r);
		appContext.getEntryTable().addViewer(entry, r);
		dispatcher.refreshPopup();
	}

	/**
	 * Same sequence as notifyCreated, but with MODIFICATION.
	 */
	public void notifyModified(DownloadEntry entry) {
		if (appContext == null)
			return;

		ComponentFactory2 dispatcher = appContext.getComponentFactory();
		ActionRequest r;
		r = dispatcher.createFromData(ActionType.MODIFICATION, entry);

		dispatcher.addItem(r);
		appContext.getEntryTable().addViewer(entry, r);
		dispatcher.refreshPopup();
	}

	public void notifyDeleted(DownloadEntry entry) {
		if (appContext == null)
			return;

		ActionType action_type = null;
		// Chooses the request type. With no validator or no status it is DELETION; VALIDATED gives
		// FINALIZE_VALIDATION and REFUSED gives FINALIZE_REFUSAL. Any other status, such as
		// PENDING, leaves action_type null, so nothing is sent.
		if (validator == null || entry.getActivityStatus() == null) {
			action_type = ActionType.DELETION;
		} else {
			if (entry.getActivityStatus() == ActivityStatus.VALIDATED) {
				action_type = ActionType.FINALIZE_VALIDATION;
			} else if (entry.getActivityStatus() == ActivityStatus.REFUSED) {
				action_type = ActionType.FINALIZE_REFUSAL;
			}
		}
		if (action_type != null) {
			ComponentFactory2 dispatcher = appContext.getComponentFactory();
			ActionRequest r;
			r = dispatcher.createFromData(action_type, entry);
			dispatcher.addItem(r);
			appContext.getEntryTable().addViewer(entry, r);
			dispatcher.refreshPopup();
		}
	}

	@Nullable
	public ShareItemHandler getValidator() {
		return validator;
	}

	public boolean hasValidator() {
		return validator != null;
	}

	public ValidationMode getMode() {
		return mode;
	}

	/**
	 * On a forced call with a validator, the validator's pending state wins unless it is NONE.
	 * Otherwise the state comes from the entry: NEW or OUTDATED gives NEEDUPDATE, UP_TO_DATE gives
	 * OK, DELETED or ERROR gives ERROR.
	 */
	public void updateStatus(DownloadEntry entry, boolean force) {
		ShareItemCallback validator = getValidator();
		PendingState state = PendingState.NONE;
		if (force && validator != null) {
			state = validator.getPendingState(entry);
		}
		if (state == PendingState.NONE) {
			switch (entry.getState(force)) {
			case NEW:
			case OUTDATED:
				state = PendingState.NEEDUPDATE;
				break;
			case UP_TO_DATE:
				state = PendingState.OK;
				break;
			case DELETED:
			case ERROR:
				state = PendingState.ERROR;
				break;
			case UNDEFINED:
			default:
				state = PendingState.NONE;
				break;
			}
		}
		DirNode node = entry.getNode(force);
		Document3 doc3 = null;
		if (node != null)
			doc3 = node.getDocument();
		// The document is updated only on calls that are not forced. An entry with no activity
		// status is tagged as coming from Subscriptions, and any other as coming from the
		// validation process.
		if (!force && doc3 != null) {
			if (entry.getActivityStatus() == null) {
				doc3.setState(state, ChangeOrigin.Subscriptions);
			} else {
				doc3.setState(state, ChangeOrigin.ValidationProcess);
			}
			doc3.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false);
		}
	}
}
