/*
 * Works out which group an Options value belongs to, and acts on that group. getValidationState
 * reads the annotation type and splits only the Subscriptions type further: it becomes
 * ValidationProcess when process info is present. resolveGroup and deleteGroupItem look up the
 * matching child of the context's entity, and deleteGroupItem sends a DELETE_ITEM_GROUP command
 * through the action manager. startProcessing begins a batch, shows a progress item and runs an
 * ImportJob. Its callback writes metadata onto the imported item through updateItemMetadata and
 * then completes the returned future. Keys and messages come from the strings table built by the
 * static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * Helpers for resolving, deleting and importing subscription groups.
 */
public class ValidationActions {

    public static final boolean ENABLED = true;

    /**
     * Reads the value stored under the table's fourth key and returns it as text: a String as it
     * is, any other object through toString, and null when nothing is stored.
     */
    public static String getStringProperty(Builder attrs) {
        Object obj = attrs.getValue(strings[3]);
        String path = null;
        if (obj != null) {
            if (obj instanceof String) {
                path = (String) obj;
            } else {
                path = obj.toString();
            }
        }
        return path;
    }


    /**
     * Returns NULL when options or its annotation is missing, and passes any other
     * non-Subscriptions type through unchanged. For example, a Subscriptions annotation gives
     * ValidationProcess when process info is present and Subscriptions when it is absent.
     */
    @NotNull
    public static ContentEncoding getValidationState(@Nullable Options options) {
        if (options == null) {
            return ContentEncoding.NULL;
        }
       Annotation2  o = options.getAnnotation();
        if (o == null) {
            return ContentEncoding.NULL;
        }
        ContentEncoding type = o.getType();

        if (type != ContentEncoding.Subscriptions) {
            return type;
        }
        return options.getProcessInfo() == null ? ContentEncoding.Subscriptions
                : ContentEncoding.ValidationProcess;
    }

    /**
     * Returns null when there is no context or no entity; otherwise returns the builder of the
     * entity's child for the given type.
     */
    @Nullable
    public static Builder resolveGroup(@NotNull ContentEncoding type,
                                          @Nullable ClashContext context) {
        if (context == null || context.getEntity() == null) {
            return null;
        }
        Entity treeStructure = context.getEntity();

        return treeStructure.getChild(type).getBuilder();

    }

    /**
     * Chains the two lookups above: the validation state picks the type, and the options' own
     * context supplies the entity tree.
     */
    @Nullable
    public static Builder getGroupOf(@NotNull Options options) {
        ContentEncoding type = getValidationState(options);
        Builder group = resolveGroup(type, options.getContext());
        return group;
    }



    /**
     * Returns false when options, entity, group or matching item is missing, or when there is no
     * action manager. Unlike getValidationState, the group type here depends only on whether
     * process info exists and ignores the annotation.
     */
    static boolean deleteGroupItem(Options options, @NotNull Path path,
                                   boolean updateUi) {
        if (options == null) {
            return false;
        }


        ProcessInfo processInfo =   options != null ? options.getProcessInfo() : null;

        Entity s =  options.getContext() != null ? options.getContext().getEntity() : null;

	    if (s == null) {
	        return false;
	    }
	
	    ContentEncoding type =
	    	processInfo == null ? ContentEncoding.Subscriptions
	    			: ContentEncoding.ValidationProcess;

        AnchorLink group = s.getChild(type);
                      
	    if (group == null) {
    		return false;
    	}

        // Finds the child of the chosen group that matches the given path.
        AnchorLink found = AnchorLink.findChild(group, path);
        if (found == null) {
            return false;
        }

        Builder item = found == null ? null : found.getBuilder();

        if (item != null &&
                AppContext4.getActionManager() != null) {
            // The command receives the item, a fixed true flag and the caller's updateUi flag,
            // each under its own key from the table.
            PropertyBag attributes = new PropertyBag();
            attributes.put(strings[6], item);
            attributes.put(strings[10], true);
            attributes.put(strings[7], updateUi);

            AppContext4.getActionManager().perform(CommandType.DELETE_ITEM_GROUP,
                    attributes);

            Log.logger.error(strings[1]);
            return true;
        }
        return  false;
    }

    /**
     * Starts an import of the options' path into subscriptionItem. The returned future completes
     * with true if the job yields an item and false if it yields none. The batch on the action
     * manager is opened before the progress item or the job is created.
     */
    static CompletableFuture<Boolean> startProcessing(Builder subscriptionItem, Options options,
                                                 AppContext4 app) {
        int limit = SubscriptionPanel.getLimit();

        ActionManager entityManager = AppContext4.getActionManager();


        entityManager.beginBatch();

        boolean verbose = false;

        Toolkit2 toolkit = app.getToolkit();

        // The progress item starts at 0 and is cast to PageControl, so the toolkit must return
        // that type here.
        DisplayItem progressItem = toolkit.createProgressItem(Messages.get(strings[2]), 0);
        PageControl context = (PageControl) progressItem;

        // Detaching is posted to the Swing event thread instead of running on the caller's thread.
        SwingUtilities.invokeLater(() -> {
            toolkit.detach(context);
        });

        // The job reads the path as a file, follows links, includes hidden entries, does not
        // recurse, deletes its source afterwards, and asks for no confirmation or report.
        ImportJob importer = new ImportJob(app, options.getPath().toFile());
        importer.setVerbose(verbose);
        importer.setStrict(false);
        importer.setOptions(false, false, false);
        importer.setRecursive(false);
        importer.setFollowLinks(true);
        importer.setSkipHidden(false);
        importer.setDryRun(false);
        importer.setDeleteSource(true);
        importer.setSource(subscriptionItem);
        importer.setConfirm(false);

        if (context != null) {
            importer.setControl(context.getControl());
        }
        importer.setReport(false);


        Log.logger.debug(strings[0]);


        ImportJobRunner task = new ImportJobRunner(importer);

        CompletableFuture<Boolean> result = new CompletableFuture<>();

        // Runs when the job finishes. It sets progress to 100, attaches a button whose action
        // calls notifyChanged, writes metadata onto the result and only then completes the future.
        task.setCallback(() -> {
            Log.logger.debug(strings[9]);

            if (context != null) {
                context.setProgress(100f);
            }

            DisplayItem undoButtonItem = toolkit.createButton(
                    Messages.get(strings[12]),
                    Messages.get(strings[5]), Messages.get(strings[8]),
                    (listener) -> {
                        app.notifyChanged();
                    });
            toolkit.combine(progressItem,
                    undoButtonItem);
            toolkit.detach(undoButtonItem);
            
            AnchorLink item = task.getResult();

            ValidationActions.updateItemMetadata(options, item);

            result.complete(item != null);

        });
        task.execute();

        // When a guard exists, the limit read at the start goes up by one and is stored right
        // after execute is called, not when the import finishes.
        if (Guard2.getGuard() != null) {
            limit++;
            SubscriptionPanel.setLimit(limit);
        }
        return result;
    }


    /**
     * Copies the path, dates, source name and size of the options onto the imported item,
     * refreshes its children and marks the options up to date.
     *
     * @param options options the item was imported for
     * @param entity  imported item, may be null
     */
    private static boolean updateItemMetadata(@NotNull Options options, @Nullable AnchorLink entity) {
        // A null item means nothing was imported, so nothing is written and false is returned.
        if (entity == null) {
	        return false;
	    }

        Settings3 properties = entity.getSettings();

        String source = options.getPath().toString();

        // The source path is also stored in the item's settings under a key from the table.
        properties.set(strings[11], (Object) source);

        // The options' creation and modification dates become the item's start and end dates;
        // modified is dereferenced below, so getModified must return a date.
        Date now = options.getCreated(false);
        Date modified = options.getModified(false);


        entity.setStartDate(now);
        entity.setEndDate(modified, false);

        // Only the last meta write passes true, and its created time is taken from the item itself
        // rather than from the options.
        entity.setMeta(MetaKey.MODIFIED_TIME, modified.getTime(), false);
        entity.setMeta(MetaKey.SOURCE_NAME, (Object) options.getSourceName(), false);
        entity.setMeta(MetaKey.CREATED_TIME, entity.getCreated().getTime(), true);

        // The change is applied globally and every entry is refreshed only after all metadata is
        // set.
        entity.applyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);

        entity.forEachEntry((c) -> {
            c.refresh();
        });


        // The item's own size is used unless it has exactly one child, in which case that child's
        // size is used; for example, a group holding one file reports the file's size.
        long fileSize = entity.getSize();
        if (entity.getChildCount() == 1) {
            fileSize = entity.getChild(0).getSize();
        }
        options.setSize(fileSize);

        // For groups, the annotations are compared by identity; when they differ, an error is
        // logged and setAnnotation is called with the item's annotation.
        if (Entity.isGroup(entity)) {
        	Annotation2 o1 = entity.getAnnotation();
	
	        if (options.getAnnotation() != o1) {
		        Log.logger.error(strings[4]);
		        entity.setAnnotation(o1);
	        }
        }


	    // Reaching UP_TO_DATE requires every earlier metadata step to have run.
	    options.setStatus(Status.UP_TO_DATE);
	    

        return true;
    }

    /**
     * Shorthand for createActionListener with no follow-up action.
     */
    static ActionListener createListener(Options options,
                                         AppContext4 app) {
        return createActionListener(options, app, null);
    }

    /**
     * On each event the listener calls begin and then end on the handler for options, then runs
     * action if one was given. The handler is fetched from app when the event fires, not when the
     * listener is built.
     */
    static ActionListener createActionListener(Options options, @NotNull AppContext4 app,
                                               Runnable action) {
        ActionListener listener = (e) -> {
            app.getActionHandler().begin(options);
            app.getActionHandler().end(options);

            if (action != null) {
                action.run();
            }
        };

        return listener;
    }

    /**
     * Filled once by the static initializer. Indices 0 to 12 all serve as log messages, message
     * keys or attribute keys.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table: two encoded sources, each a sequence of
    // length-prefixed chunks XOR-ed with a per-source key and a 7-step mask.
    static {
        // Thirteen slots; index moves forward once for each decoded piece.
        String[] out = new String[13];
        int index = 0;
        String s = "";
        int length = ""
                .length();
        // chunk holds the length of the next piece. pos starts at -1 because each pass first steps
        // over one character, which is the length character on every pass after the first.
        char chunk = '\u001f';
        int pos = -1;

        label1:
        while (true) {
            int key = 83;
            pos++;
            String part = s.substring(pos, pos + chunk);
            boolean secondTable = false;

            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    // The mask depends on position modulo seven, so the same key gives a different
                    // XOR value at each of seven positions.
                    switch (j % 7) {
                        case 0:
                            mask = 85;
                            break;
                        case 1:
                            mask = 61;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 127;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 116;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);

                String value = new String(chars).intern();
                out[index++] = value;
                pos += chunk;

                // In the second source, running out of characters ends the whole table.
                if (secondTable) {
                    if (pos < length) {
                        chunk = s.charAt(pos);
                    } else {
                        break label1;
                    }
                } else {
                    // In the first source, a remaining character becomes the next length and the
                    // outer loop restarts with the first key; otherwise decoding switches to the
                    // second source with its own first length.
                    if (pos < length) {
                        chunk = s.charAt(pos);
                        continue label1;
                    }
                    s = "";
                    length = ""
                            .length();
                    chunk = '\u0010';
                    pos = -1;
                }

                // The second source uses a different key, and pos++ steps over the length
                // character just read.
                key = 35;
                pos++;
                part = s.substring(pos, pos + chunk);
                secondTable = true;
            }
        }
        strings = out;

    }
}
