package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.ArrayList;
import java.util.List;

public class FileValidationWatcher extends AbstractFileWatcher {

	@Override
	protected String getDescription() {
		return STRINGS[3];
	}

	private @Nullable ShareActionHandler validator;
	private final @NotNull ValidationMode validationMode;
	
	// CTOR-------------------------------------------------------------
	/**
	 * Initializes the watcher
	 * @param contribApp The application context
	 * @throws IOException If setting up the watcher fails
	 */
	public FileValidationWatcher(@NotNull AppContext4 contribApp) throws IOException {
		super(contribApp);
		String modeString = null;
		ConfigValue token = (ConfigValue) AppSettings.getInstance().get((Object) STRINGS[0]);
		if (token != null) {
			Object o = token.getValue();
			modeString = o != null ? o.toString() : null;
		}
		if (modeString != null) {
			ValidationMode vm = ValidationMode.valueOf(modeString);
			switch (vm) {
				case VALIDATION:
					this.validationMode = ValidationMode.VALIDATION;
					this.validator = new ShareActionHandler(this, AppContext.getInstance(), token, AppContext3.getInstance());
					break;
				case DEFAULT:
					this.validationMode = ValidationMode.DEFAULT;
					break;
				case MANDATORYVALIDATION:
					this.validationMode = ValidationMode.MANDATORYVALIDATION;
					this.validator = new ShareActionHandler(this, AppContext.getInstance(), token, AppContext3.getInstance());
					break;
				default:
					this.validationMode = vm;
					if (Log.logger != null) {
						Log.logger.error(STRINGS[4] + vm);
					}
			}
		} else {
			this.validationMode = ValidationMode.DEFAULT;
		}
	}
	//------------------------------------------------------------

	// a record still waiting for its validation is handed to the validation again
	public void validateEntry(ExportOptions record, boolean fromValidator) {
		if (validator != null && validationMode.isValidationEnabled())
			validator.submit(record);
	}

	// the share record of the entry's file: the one the store keeps, else a new one for its path
	private static ExportOptions recordOf(Options entry) {
		ExportOptions record = AppContext3.getInstance().getStore().find(entry.getPath());
		return record != null ? record : ExportOptions.fromPath(entry.getPath(), ChangeOrigin.NULL);
	}

	/**
	 * Resolves the origin of a given file
	 * @param file
	 * @return always null
	 */
	private ContentEncoding resolveOrigin(File file) {
		return null;
	}

	@Override
	protected void handleEvents(WatchKey watchkey, @Nullable Path oldpath) {
       // Variablen ----------------
		List<Path> handledPaths = new ArrayList<Path>(); 
        //---------------------------
        for (WatchEvent<?> event : watchkey.pollEvents()) {  
            Object context = event.context();
            if (context instanceof Path) {

            	Path filenamePath = (Path) context;
            	Path absnamePath = ((Path) watchkey.watchable()).resolve(filenamePath);
            	if ((oldpath != null) && !absnamePath.equals(oldpath) || handledPaths.contains(absnamePath))
            		continue;
                handleEvent(event, absnamePath);  
                handledPaths.add(absnamePath);
            }
        }
	}
	
	@Override
	protected FileOutcome processFile(@NotNull final File f, WatchEvent.Kind<Path> kind) {
		if (!accepts(f))
			return FileOutcome.SKIP;
		final SubscriptionPanel cacheCtrl = context.getSubscriptionPanel();
		// Check read access 
		if (!f.canRead() && f.exists()) {
			Log.logger.error(STRINGS[2], f);
			return FileOutcome.FAIL;
		}
		Options entry = cacheCtrl.addEntry(f.toPath(), null);
		if (entry != null) {
			this.processEntry(entry, false);
		} 
		 else
			Log.logger.debug(STRINGS[5], f);
		return FileOutcome.SUCCESS;
	}
	
	/**
	 * Handles an entry according to its state and validation process and fires the matching notification
	 * @param entry 
	 * @param fromValidator
	 * @return true if the entry was handled
	 */
	public boolean processEntry(Options entry, final boolean fromValidator) {
		final SubscriptionPanel cacheCtrl = context.getSubscriptionPanel();
		//-----------------------------------------------
			final Status outcome = entry.getState(fromValidator); 
			switch (outcome) {
				case ERROR:
					return false;
				case DELETED:
				{
					boolean upt = false;
					if (!entry.isLocalOnly() || entry.getProcessState() != null) {
						if (this.validator != null) {
							upt = validator.handles(entry);
							if (validator.isProcessed(entry) && entry.getProcessState() == ProcessInfo.REFUSED)
								upt = false;
						} else
							upt = true;
					}
					if (upt) {
						final ClashContext selectedKey = entry.getContext();
						final ClashFileSet fileListModel = (selectedKey != null) ? selectedKey.getFileSet() : null;
						if (fileListModel != null) {
							final Builder builder = fileListModel.findBuilder((int) entry.getId());
							if ((builder != null) && (builder.getLink() != null)) {
								final AnchorLink linkLabel = builder.getLink();
								linkLabel.refresh();
							}
						}
						this.fireFinalization(entry);
					}
					return upt;
				}
				case NEW:
					if ((entry.getProcessState() != null) && this.validationMode.isValidationEnabled()) {
						switch (entry.getProcessState()) {
						case PENDING:
							if (this.validator != null && validator.handles(entry)) {
								if (validator.isAutoSubmit() && !validator.isProcessed(entry)) {
									cacheCtrl.update(entry, entry.getSource());
									this.validator.submit(recordOf(entry));
									return true;
								}
								AppContext4.getInstance().getToolkit().createInstance(new Object[] { STRINGS[11] + entry.getDisplayName() + STRINGS[1] });
								return true;
							}
							return false;
						case REFUSED:
							if (this.validator != null && validator.handles(entry)) {
								validator.handleRefusal(recordOf(entry));
								return true;
							}
							return false;
						case VALIDATED:
							if (this.validator != null && validator.handles(entry)) {
								validator.handleValidation(recordOf(entry));
								return true;
							}
							return false;
						default:
							Log.logger.error(STRINGS[7] + entry.getFileName() + STRINGS[10]);
							return false;
						}
					}
					if (entry.getOwner() == AppSettings.getInstance().getCurrentUser())
						return false;
					this.fireCreation(entry);
					return false;
				case OUTDATED:
					if ((entry.getProcessState() != null) && this.validationMode.isValidationEnabled()) {
						switch (entry.getProcessState()) {
							case PENDING:
								if (validator.isAutoSubmit() && !validator.isProcessed(entry)) {
									cacheCtrl.update(entry, entry.getSource());
									this.validator.submit(recordOf(entry));
									return true;
								}
								AppContext4.getInstance().getToolkit().createInstance(new Object[] { STRINGS[9] + entry.getDisplayName() + STRINGS[6] });
								return true;
							case REFUSED:
								if (this.validator != null && validator.handles(entry)) {
									if (validator.isProcessed(entry)) {
										validator.handleRefusal(recordOf(entry));
										return true;
									}
									final ContextInfo notificationType12 = ContextInfo.REFUSAL_IS_SENT;
									final Toolkit2 displayHandler13 = this.context.getToolkit();
									final DisplayItem notification13 = displayHandler13.createFor(notificationType12, entry);
									notification13.setMessage(STRINGS[12]);
									displayHandler13.wrap(notification13);
									this.context.getSubscriptionPanel().addListener(entry, notification13);
									return true;
								}
								break;
							case VALIDATED:
								if (this.validator != null && validator.isProcessed(entry)) {
									validator.handleValidation(recordOf(entry));
									return true;
								}
								break;
							default:
								Log.logger.error(STRINGS[8] + entry.getFileName() + STRINGS[13]);
								return false;
						}
					} else
						this.fireModification(entry);
					return false;
				default:
					return false;
			}
		 
		// ----------------------------------------------
	}

	
	/**
	 * Fires a creation notification to app layer
	 * @param entry The new entry
	 */
	public void fireCreation(Options entry) {
		if (this.context == null)
			return;            
		final ContextInfo type = ContextInfo.CREATION;
		final Toolkit2 displayHandler = this.context.getToolkit();
		final DisplayItem notification = displayHandler.createFor(type, entry);
		displayHandler.wrap(notification);
		this.context.getSubscriptionPanel().addListener(entry, notification);
		displayHandler.detach(notification);
	}
	
	/**
	 * Fires a modification notification to app layer
	 * @param entry The modified entry
	 */
	public void fireModification(Options entry) {
		if (this.context == null)
			return;            
		final ContextInfo type = ContextInfo.MODIFICATION;
		final Toolkit2 displayHandler = this.context.getToolkit();
		final DisplayItem notification = displayHandler.createFor(type, entry);
		displayHandler.wrap(notification);
		this.context.getSubscriptionPanel().addListener(entry, notification);
		displayHandler.detach(notification);
	}
	
	/**
	 * Fires a deletion or finalization notification to app layer
	 * @param entry The removed entry
	 */
	public void fireFinalization(Options entry) {
		if (this.context == null)
			return;            
		ContextInfo type = null;
		if ((this.validator != null) && (entry.getProcessState() != null)) {
			if (entry.getProcessState() == ProcessInfo.VALIDATED)
				type = ContextInfo.FINALIZE_VALIDATION;
			else
			if (entry.getProcessState() == ProcessInfo.REFUSED)
				type = ContextInfo.FINALIZE_REFUSAL;
		} else
			type = ContextInfo.DELETION;
		if (type != null) {
			final Toolkit2 displayHandler = this.context.getToolkit();
			final DisplayItem notification = displayHandler.createFor(type, entry);
			displayHandler.wrap(notification);
			this.context.getSubscriptionPanel().addListener(entry, notification);
			displayHandler.detach(notification);
		}
	}
	
	public @Nullable ShareActionHandler getValidator() {
		return this.validator;
	}
	
	public boolean hasValidator() {
		return this.validator == null ? false : true;
	}
	
	
	
	public ValidationMode getMode() {
		return this.validationMode;
	}
	
	public void updateEntryState(Options entry, final boolean forManually) {
		ValidationResult result = ValidationResult.NONE;
		final ShareActionHandler shareApplication = getValidator();
		if (forManually && (shareApplication != null))
			result = shareApplication.getActionState(entry);
		if (result == ValidationResult.NONE) {
			final Status state = entry.getState(forManually);
			switch (state) {	 
				case NEW: 
				case OUTDATED:
					result = ValidationResult.NEEDUPDATE;
					break;
				case UP_TO_DATE: 
					result = ValidationResult.OK;
					break;
				case DELETED:
				case ERROR: 
					result = ValidationResult.ERROR;
					break;
				default:
					result = ValidationResult.NONE;
			}
		}
		final Builder choice = entry.getBuilder(forManually);
		final AnchorLink linkLabel =  ((choice != null) ? choice.getLink() : null);  
		if (!forManually && (linkLabel != null)) {
			linkLabel.setState(result, (entry.getProcessState() == null) ? ContentEncoding.Subscriptions : ContentEncoding.ValidationProcess		);
			linkLabel.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false);
		}
	}
	
	protected boolean accepts(@Nullable File targetFile) {
		return ReportWriter.INSTANCE.accepts(targetFile);
	}
	
	
	private static final String[] STRINGS;
	// Decodes the message table
	static {
		final String[] decoded = new String[14];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char segmentLength = '\u000e';
        int pos = -1;
        int seed = 89;
        boolean lastBlob = false;
        while (true) {
            ++pos;
            final char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob)
                break;
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0005';
            pos = -1;
            seed = 90;
            lastBlob = true;
        }
        STRINGS = decoded;
	}

}
