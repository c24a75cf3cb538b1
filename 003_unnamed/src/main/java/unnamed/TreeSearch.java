/*
 * Breadth-first searches over TreeNode children that return the first node the predicate accepts,
 * or null once the queue runs dry. findFirst queues every child it sees. findFirstLogged records
 * queued nodes in a set, so each equal node is tested once. It also logs each visited name behind
 * a fixed prefix that is built when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class TreeSearch {
    private TreeSearch() {
    }

    @NonNull
    public static TreeNode<?> findFirst(TreeNode<?> root, Predicate<TreeNode<?>> predicate) {
        Deque<TreeNode<?>> childView = new ArrayDeque<>();

        childView.add(root);
        do {
            if (childView.isEmpty()) return null;

            TreeNode<?> current = childView.pollFirst();
            if (predicate.test(current)) return current;
            // There is no visited set here, so a node reachable along two paths is tested twice,
            // and a cycle keeps the loop going.
            childView.addAll(current.getChildren());
        } while (true);
    }

    @NonNull
    public static TreeNode<?> findFirstLogged(TreeNode<?> root, Predicate<TreeNode<?>> predicate) {
        Deque<TreeNode<?>> childView = new ArrayDeque<>();
        Set<TreeNode<?>> realtedNodes = new HashSet<>();

        realtedNodes.add(root);
        childView.add(root);

        do {
            if (childView.isEmpty()) return null;

            TreeNode<?> current = childView.pollFirst();
            Log.logger.debug(logPrefix + current.getName());
            if (predicate.test(current)) return current;
            for (TreeNode<?> newChild : current.getChildren()) {
                // Membership uses the equals and hashCode of TreeNode, so nodes that count as
                // equal are queued only once.
                if (!realtedNodes.contains(newChild)) {
                    realtedNodes.add(newChild);
                    childView.addLast(newChild);
                }
            }
        } while (true);
    }

    private static final String logPrefix;

    // XOR-decodes the embedded text
    static {
        // Each character is XORed with 24 combined with a key chosen by its position modulo 7.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (24 ^ key));
        }
        logPrefix = new String(chars).intern();
    }

}
