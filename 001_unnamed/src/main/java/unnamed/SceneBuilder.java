/*
 * Base for builders that turn a TreeNode3 hierarchy into AudioContent items and ContentProject
 * nodes. Lookups for the scene graph, root node, file, world and renderer are passed on to the
 * ProgressSource context. The static buildTree, buildSubtree and buildScene helpers recurse over a
 * tree and record what they create in a PropertyMap supplied by the caller. render hands item
 * construction to ProjectLoader.buildNode, then attaches or applies each node's changes and logs
 * counts by layer, in total and by type. Log text comes from the messages table filled once by the
 * static initializer through decode, and subclasses supply createRootNode.
 */
package unnamed;

import annotations2.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public abstract class SceneBuilder {

        public BundleBase getSceneGraph(){
            return getContext().getSceneGraph();
        }

        public AppContext3 getRootNode(){
            return getContext().getRootNode();
        }

        public @NonNull ProgressSource getContext() {
            return context;
        }

        protected @NonNull ProgressSource context;

        /**
         * Read by logStatistics, which reports successCount minus errorCount as a third figure.
         */
        protected int successCount = 0;
        protected int errorCount = 0;

        public boolean cancelled = false;
        public boolean finished = false;

        public SceneBuilder(ProgressSource context){
            this.context = context;
        }

        protected ColorPalette style = null;

        public void setStyle(ColorPalette style){
            this.style = style;
        }

        public File getFile() {
            return getContext().getFile();
        }

        public int getSuccessCount() {
            return successCount;
        }

        public int getErrorCount() {
            return errorCount;
        }

        public ActionInfo getWorld(){
            return getContext().getWorld();
        }

        /**
         * When set, render attaches every change to the item that render returns and to that
         * item's project, instead of to the item and node recorded for each tree node.
         */
        protected static boolean skipFlag = false;
        // the folder an index-only run writes its index to; none unless such a run was asked for (GUESS)
        protected static java.nio.file.Path indexOnly;

        public static java.nio.file.Path getIndexOnly() {
            return indexOnly;
        }
        public abstract AudioContent createRootNode();

        public ProgressListener2 getRenderer(){
            return getContext().getRenderer();
        }

        public boolean isBusy(){
            return false;
        }

        /**
         * Installs a listener only when the context has a ProgressInfo. A report of 25 out of 200
         * becomes 100f*25/200 = 12.5, which the int cast turns into 12.
         */
        protected void bindProgress(ProgressSource context){
            ProgressInfo pi = context.getProgressInfo();
            if (pi != null)
                setProgressListener((p, t)-> pi.setProgress((int) (100f*p/t)));
        }

        protected BiConsumer<Long, Long> progressListener = SceneLoader2.noProgress;

        /**
         * A null listener falls back to the shared no-op listener, so code that calls
         * progressListener never sees null from this setter.
         */
        void setProgressListener(BiConsumer<Long, Long> listener) {
            if (listener != null)
                this.progressListener = listener;
            else
                this.progressListener = SceneLoader2.noProgress;
        }

        protected void logStatistics() {

            log(ActionInfo.category, new Messages(messages[15]).toString() + this.successCount);
            log(ActionInfo.category, new Messages(messages[13]).toString() + (this.successCount - this.errorCount));
            log(ActionInfo.category, new Messages(messages[8]).toString() + this.errorCount);
        }

        /**
         * Builds one item per tree node in pre-order and attaches each to the item of its parent.
         * The recursive results are ignored because addChild already links them. Every item is
         * also put into nodes under the value of its node's key attribute.
         */
        protected static AudioContent buildTree(TreeNode3 node, AudioContent projectItem,
                                                ActionInfo context, PropertyMap nodes) {
            if (node == null)
                return null;

            PropertyMap attributes = node.getAttributes();
            // The status attribute must be present, since it is cast and then unboxed to a long
            // index.
            int status = (Integer)attributes.get((Object) messages[4]);
            AudioContent result = new AudioContent(null);
            result.setName(node.getName(), false);
            result.setIndex((long) status);
            Color color = (Color)node.getAttributes().get((Object) messages[17]);
            if (color != null) {
                result.setColor(color);
            }
            if (projectItem != null)
                projectItem.addChild(result);
            nodes.put(attributes.get((Object) messages[5]), result);
            if (node.getChildren() != null) {
                for (final Object child : node.getChildren()) {
                    buildTree((TreeNode3) child, result, context, nodes);
                }
            }
            return result;
        }

        /**
         * Creates for each tree node both an AudioContent and a ContentProject that wraps it,
         * linking both under the parent's pair, and records the pair for the tree node in nodes.
         */
        protected static ContentProject buildSubtree(TreeNode3 node, EventDispatcher sceneRoot, ContentProject subRoot,
                                                Color color, ActionInfo context, PropertyMap nodes, int[] layers, int layerOffset) {
            if (node == null)
                return null;

            AudioContent result = new AudioContent(null);
            result.setName(node.getName(), false);
            // layers[0] is a counter shared across the whole recursion. With layers[0] = 0 and
            // layerOffset = 2, the root gets index 2, its first child 4, and the next node in
            // pre-order 6, and layers[0] ends at twice the node count.
            result.setIndex((long)(layers[0] + layerOffset));
            layers[0] += layerOffset;
            if (color != null) {
                result.setColor(color);
            } else {
                result.setColor(ColorPalette.defaultColor);
            }

            // Creation and update dates share one Date instance, so both fields start out
            // identical.
            final Date now = new Date();
            result.setState(0);
            result.setCreationDate(now);
            result.setUpdateDate(now, false);

            if (subRoot != null)
                subRoot.getContent().addChild(result);

            ContentProject resultNode = new ContentProject(sceneRoot);
            resultNode.setContent(result);

            if (subRoot != null)
                subRoot.addChild(resultNode);

            nodes.putPair(node, result, resultNode);

            if (node.getChildren() != null) {
                for (final Object child : node.getChildren()) {
                    buildSubtree((TreeNode3) child, sceneRoot, resultNode, color, context, nodes, layers, layerOffset);
                }
            }
            return resultNode;
        }

        /**
         * Returns null for a null root, after the dispatcher has already been created. Otherwise
         * the tree is built under the dispatcher's own root node.
         */
        public static EventDispatcher buildScene(TreeNode3 root, Color color, ActionInfo context,
                                                 PropertyMap nodes, int[] layers, int layerOffset) {
            EventDispatcher result = new EventDispatcher(false,  null);
            if (root == null) return null;
            buildSubtree(root, result, result.getRoot(), color, context, nodes, layers, layerOffset);

            return result;
        }

        public void log(String s1, String s2) {
            getRenderer().log(s1, s2);
        }

        public static void writeToFile(AudioContent projectNode, String path) throws IOException {
            Log.logger.info(messages[16]);
            ExportOperations.export(projectNode, new File(path));
        }

		/**
		 * System.console() is null when no interactive console is attached, and then the method
		 * returns at once without waiting.
		 */
		public static void waitForEnter()
        {
            Console c = System.console();
            if (c != null) { // printf-style
                c.format(messages[18]);
                c.readLine();
            }
        }

        /**
         * Builds the target item first, so that parentMap is filled before the walk below reads
         * it. It then visits every tree node and routes each of its changes. A change goes to the
         * subtree's applier when applyChanges is set and the applier exists; otherwise it is added
         * to the parent item. Changes are counted in total and by type id.
         */
        public AudioContent render(AppContext3 rootNode, TreeNode3 root, ContentProject subtree,
                                           Color color, boolean applyChanges, boolean useHighlight,
                                           @NonNull ProgressListener2 progress,
                                           int[] resultLayers, boolean selectLayer, ApplyFlags setFlags) {

            Log.logger.debug(messages[6]);

            PropertyMap parentMap = new PropertyMap();
            ActionCommand origin = subtree != null ? subtree.getBundle() : null;

            AudioContent targetItem = ProjectLoader.buildNode(null,
                    root,
                    rootNode,
                    subtree,
                    color,
                    applyChanges,
                    useHighlight,
                    progress,
                    parentMap
            );

            if (applyChanges) {
                Log.logger.debug(messages[20]);
            } else {
                Log.logger.debug(messages[10]);
            }

            PropertyMap typeCounts = new PropertyMap();
            // An AtomicInteger is used because the lambda cannot reassign a captured local int.
            AtomicInteger changes = new AtomicInteger(0);
            // Attach the changes of every node and count them by type.
            root.forEachNode(subRoot2 -> {
                List<Change> geom2 = subRoot2.getLinks();
                // Nodes without a link list contribute no changes and no counts.
                if (geom2 == null)
                    return;

                ContentProject grandParent2 = null;
                AudioContent parent2 = null;
                if (!skipFlag) {
                    parent2 = (AudioContent) parentMap.get(subRoot2);
                    grandParent2 = (ContentProject) parentMap.getSecond(subRoot2);
                }
                else {
                    parent2 = targetItem;
                    grandParent2 = targetItem.getProject();
                }

                for (Change gn : geom2) {
                    int count = changes.incrementAndGet();
                    // With applyChanges set but no subtree, or no applier on it, the change is
                    // added to the item instead of being applied.
                    if (applyChanges && origin != null && origin.getApplier() != null) {
                        origin.getApplier().apply(gn, grandParent2, setFlags, useHighlight, -1, null);
                    } else {
                        parent2.addChange(gn);
                    }
                    int changeType = gn.getTypeId();
                    // Keeps a running count per type id; a second change of type 3, for example,
                    // raises that entry from 1 to 2.
                    typeCounts.put(changeType, (Integer) typeCounts.getOrDefault(changeType, 0) + 1);
                    // Writes a debug line at counts 5000, 10000 and so on.
                    if (count % 5000 == 0) {
                        Log.logger.debug(count + messages[7]);
                    }
                }
            });

            // Entry 0 is always logged as the overall figure; entries from index 1 on are logged
            // only when positive.
            if (resultLayers != null) {
                log(ActionInfo.category, new Messages(messages[19]) + messages[14] + resultLayers[0]);
                for (int i = 1; i<resultLayers.length; i++)
                    if (resultLayers[i] > 0) {
                        log(ActionInfo.category, new Messages(messages[21]) + messages[9] + i + messages[0] + resultLayers[i]);
                    }
            }
            log(ActionInfo.category, new Messages(messages[1])  + messages[11] + changes.get());

            for (Object item : typeCounts.entries()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                int type = (Integer) entry.getKey();
                int count = (Integer) entry.getValue();

                log(ActionInfo.category, new Messages(messages[12]) + Change.typeName(type) + messages[3] + count);
            }

            return targetItem;
        }


    /**
     * Filled once in the static initializer and then only read through fixed indexes.
     */
    private static final String[] messages;

    static {
        // Both data strings hold XOR-encoded segments, each followed by the length of the next one.
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int segmentLength = 4;
        int position = -1;
        int key = 71;
        boolean secondPart = false;
        while (true) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            decoded[count++] = decode(segment, key);
            position += segmentLength;
            if (position < data.length()) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            data = "";
            segmentLength = 18;
            position = -1;
            key = 97;
        }

        messages = decoded;
    }

    /**
     * Turns one segment back into text by XORing each char with key ^ mask, where mask cycles
     * through seven fixed values by index mod 7.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded messages share one String instance.
        return new String(chars).intern();
    }

    }
