/*
 * Static helpers that tie a document binding to its imported item group: they work out which
 * import kind a binding belongs to, find the group's settings, post a delete request for a group
 * found by path, and run an asynchronous export that writes the binding's path, dates and
 * timestamp back into the resulting group. Event keys, log texts and message ids are all read from
 * the labels table, which the static initializer fills once when the class loads.
 * runValidationAsync is the main path: it configures an Exporter, and the Exporter's callback
 * calls updateItemDates and then completes the returned future.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class ListenerFactory {
    public static final boolean enabled = true;
    /**
     * Shared table of keys, message ids and log texts; every method looks entries up by fixed
     * index, so the order of the table must stay as the initializer builds it.
     */
    private static final String[] labels;

    // decode the obfuscated string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Each chunk's length comes from the character that follows the previous chunk; the first
        // chunk's length is set here, and every decoded chunk goes into the next slot of the
        // array.
        int chunkLength = '<';
        int position = -1;
        int keyBase = 66;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 123;
                        break;
                    case 5:
                        key = 101;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // After the first encoded segment runs out, the loop restarts on a second segment with
            // a new key base, and it assigns labels only once that second segment is done.
            if (secondPart) {
                labels = decoded;
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = ' ';
            position = -1;
            keyBase = 80;
            secondPart = true;
        }
    }

    // the path an item's attributes record for its document (FileTable files it there), null when none is
    public static String readDisplayName(AttributeMap attributes) {
        String title = null;
        // A value that is not a String is turned into text with toString; a missing key leaves the
        // result null.
        Object val = attributes.get(labels[7]);
        if (val != null) {
            if (val instanceof String) {
                title = (String)val;
            } else {
                title = val.toString();
            }
        }
        return title;
    }

    @NotNull
    public static ImportKind resolveStatus(@Nullable DocumentBinding binding) {
        if (binding == null) {
            return ImportKind.NULL;
        } else {
            Context6 model = binding.getModel();
            if (model == null) {
                return ImportKind.NULL;
            } else {
                ImportKind status = model.getKind();
                if (status != ImportKind.Subscriptions) {
                    return status;
                } else {
                    return binding.getStatus() == null ? ImportKind.Subscriptions : ImportKind.ValidationProcess;
                }
            }
        }
    }

    @Nullable
    public static Context7 findSettings(@NotNull ImportKind status, @Nullable CameraRig holder) {
        // Returns null when there is no rig or the rig has no factory; otherwise it returns the
        // context of the factory's node for the given kind.
        return holder != null && holder.getFactory() != null ? holder.getFactory().forKind(status).getContext() : null;
    }

    @Nullable
    public static Context7 findSettingsFor(@NotNull DocumentBinding binding) {
        return findSettings(resolveStatus(binding), binding.getRig());
    }

    /**
     * Returns true only when the delete event was posted. It returns false for a null binding, a
     * missing factory, a missing root node, a path with no node, a node without context, or a
     * missing event bus.
     */
    static boolean deleteItemGroup(DocumentBinding binding, @NotNull Path path, boolean silent) {
        if (binding == null) {
            return false;
        } else {
            Status2 status = binding != null ? binding.getStatus() : null;
            Factory factory = binding.getRig() != null ? binding.getRig().getFactory() : null;
            if (factory == null) {
                return false;
            } else {
                // Chooses the kind from the binding status alone, with the same rule resolveStatus
                // uses for Subscriptions, without consulting the model.
                Document2 docs = factory.forKind(status == null ? ImportKind.Subscriptions : ImportKind.ValidationProcess);
                if (docs == null) {
                    return false;
                } else {
                    Document2 leaf = Document2.findByPath(docs, path);
                    if (leaf == null) {
                        return false;
                    } else {
                        Context7 context = leaf == null ? null : leaf.getContext();
                        if (context != null && App.getEventBus() != null) {
                            PropertyMap map = new PropertyMap();
                            map.put(labels[1], context);
                            map.put(labels[9], true);
                            map.put(labels[10], silent);
                            App.getEventBus().post(ActionId.DELETE_ITEM_GROUP, map);
                            Log.LOGGER.error(labels[6]);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
    }

    static CompletableFuture<Boolean> runValidationAsync(Context7 context, DocumentBinding binding, App application) {
        App.getEventBus().startSession();
        boolean manualRefresh = false;
        TaskFactory2 factory = application.getTasks();
        ActionPanel2 task = factory.createWith(Messages.get(labels[2]), 0);
        Reporter reporter = (Reporter) task;
        // The progress task is detached later on the Swing event thread, so this call returns
        // before detaching happens.
        SwingUtilities.invokeLater(() -> {
            factory.detach(reporter);
        });
        ExportContext exportContext = new ExportContext(application, binding.getPath().toFile());
        exportContext.setForced(manualRefresh);
        Checks3[] pool = Registry2.getLockPool();

        exportContext.setColorized(false);
        exportContext.applyOptionFlags(false, false, false);
        exportContext.setReady(false);
        exportContext.setEditable(true);
        exportContext.setCheckable(false);
        exportContext.setExportable(false);
        exportContext.setLocked(true);
        exportContext.setSelection(context);
        exportContext.setRecursive(false);
        // reporter is the task itself cast to Reporter, so it is null only when createWith
        // returned null.
        if (reporter != null) {
            exportContext.setWatcher(reporter.getWatcher());
        }

        exportContext.setAutoClose(false);
        Log.LOGGER.debug(labels[12]);
        Exporter worker = new Exporter(exportContext);
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // The callback is registered before execute starts the worker. The future is completed
        // only from here, with true when the export produced a group, and it stays pending if the
        // callback never runs.
        worker.setCallback(() -> {
            Log.LOGGER.debug(labels[0]);
            if (reporter != null) {
                reporter.setProgress(100.0F);
            }

            // Completion panel whose action asks the application to refresh; combine joins it with
            // the progress task before it is detached.
            ActionPanel2 completePanel = factory.createAction(Messages.get(labels[3]), Messages.get(labels[5]), Messages.get(labels[8]), (e) -> {
                application.onRefresh();
            });
            factory.combine(task, completePanel);
            factory.detach(completePanel);
            Document2 returnCtx = worker.getResult();
            // Dates are written into the group before the future completes, so code waiting on the
            // future sees the updated group.
            updateItemDates(binding, returnCtx);
            future.complete(returnCtx != null);
        });
        worker.execute();
        if (!Checks3.isPoolReady()) {
            Registry2.setLockPool(new Checks3[4]);
        }
        return future;
    }

    /**
     * Returns false only for a null group; otherwise it copies the binding's path, dates and name
     * into the group, marks the binding UP_TO_DATE and returns true.
     */
    private static boolean updateItemDates(@NotNull DocumentBinding binding, @Nullable Document2 group) {
        if (group == null) {
            return false;
        } else {
            AttributeMap attributes = group.getAttributes();
            attributes.put(labels[4], (Object) binding.getPath().toString());
            Date createDate = binding.getCreationDate(false);
            Date lastModifiedDate = binding.getModifiedDate(false);
            group.setCreated(createDate);
            group.setModified(lastModifiedDate, false);
            group.setAttribute(Keys.SOURCE_MODIFIED, lastModifiedDate.getTime(), false);
            group.setAttribute(Keys.SOURCE_TITLE, (Object) binding.getName(), false);
            group.setAttribute(Keys.LAST_MODIFIED, group.getLastModified().getTime(), true);
            group.setChangeType(ChangeType.GROUP_MODIFIED_LIGHT, false, Mode.globally);
            // Every child refreshes its state after the group's change type is set, so children
            // reflect the new dates.
            group.forEachChild((Consumer<Document2>) Document2::refreshState);
            long timestamp = group.getTimestamp();
            // With exactly one child, the binding takes that child's timestamp; with zero or
            // several children, it keeps the group's own timestamp.
            if (group.getChildCount() == 1) {
                Document2 file = group.getChild(0);
                timestamp = file.getTimestamp();
            }

            binding.setTimestamp(timestamp);
            if (Factory.isManaged(group)) {
                Context6 createMeta = group.getModel();
                // Reference comparison: for a managed group, any model object other than the
                // binding's own is logged, then set back on the group.
                if (binding.getModel() != createMeta) {
                    Log.LOGGER.error(labels[11]);
                    group.setModel(createMeta);
                }
            }

            binding.setSyncState(SyncState.UP_TO_DATE);
            return true;
        }
    }

    static ActionListener createListener(DocumentBinding binding, App application) {
        // Same listener with no refresh callback.
        return createListenerWithCallback(binding, application, (Runnable)null);
    }

    static ActionListener createListenerWithCallback(DocumentBinding binding, @NotNull App application, Runnable refreshCallback) {
        // On each action event the binding is unbound and then released from the document store,
        // and only after that does the optional callback run.
        return (e) -> {
            application.getDocumentStore().unbind(binding);
            application.getDocumentStore().release(binding);
            if (refreshCallback != null) {
                refreshCallback.run();
            }

        };
    }
}
