/*
 * Adds an action submenu with two entries to a caller's popup item list; each entry's action opens
 * an information dialog about a project. The static initializer fills the strings table once, when
 * the class loads. buildMenu then reads all its titles and labels from that table by index. Each
 * entry's Runnable captures the project, the capture source and the frame, and queries the
 * capture's context inspector only when the entry is run, not while the menu is built.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ContextMenuBuilder2 {
    
    /**
     * Filled once by the static initializer. buildMenu reads indices 0 through 6, so the table
     * must keep seven entries in this order.
     */
    private static final String[] strings;
    
    // decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Only the first chunk length comes from this literal. Each later length is the char that
        // follows the previous chunk.
        char chunkLength = '\u0016';
        int offset = -1;
        outer: while (true) {
            int key = 113;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= pos) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            // The second pass switches the key from 113 to 114 and sets stage to
                            // 0. When that pass's data runs out, the case 0 branch publishes
                            // decoded into strings and leaves every loop.
                            key = 114;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask = key;
                    int target = pos;
                    while (true) {
                        int salt;
                        // The XOR mask combines the pass key with a salt that repeats every seven
                        // positions. Changing any salt or key alters every string read from the
                        // table.
                        switch (pos % 7) {
                            case 0:
                                salt = 111;
                                break;
                            case 1:
                                salt = 114;
                                break;
                            case 2:
                                salt = 13;
                                break;
                            case 3:
                                salt = 48;
                                break;
                            case 4:
                                salt = 126;
                                break;
                            case 5:
                                salt = 51;
                                break;
                            default:
                                salt = 3;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ salt));
                        pos++;
                        // key is always 113 or 114 here, so this branch is always taken and each
                        // trip through the inner loop transforms exactly one char.
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        mask = key;
                        target = key;
                    }
                }
            }
        }
    }
    
    /**
     * Builds the entries first, then wraps them in a menu from MenuFactory and appends that menu
     * and a separator to list, so list must accept additions. The SelectionUtil flag is read once,
     * before the actions exist, so a later change to it does not affect the Guard2 step at the
     * end.
     */
    public static void buildMenu(@NotNull final Project2 project, final CaptureSource capture, final Point point, final List<Item> list, final JFrame frame) {
        final List entries = new ArrayList<>();
        // Runs only when the entry is chosen. It asks the inspector to describe the project and
        // shows the text in an information dialog (message type 1) over frame. With a null frame,
        // the text is still computed but nothing is shown.
        final Runnable runnable = () -> {
            final String message = capture.getContext().getInspector().describe(project);
            if (frame != null) {
                JOptionPane.showMessageDialog(frame, message, ContextMenuBuilder2.strings[1], 1);
            }
            return;
        };
        final boolean flag = SelectionUtil.isEnabled();
        entries.add(new MenuEntry(new Messages(ContextMenuBuilder2.strings[3]), ContextMenuBuilder2.strings[2], runnable));
        // Passes each channel's data count to counter3.add while walking the project's scene, then
        // shows counter3.get() as text in the dialog.
        final Runnable runnable2 = () -> {
            final SceneItem2 scene = capture.getContext().getInspector().getScene(project);
            final Counter3 counter3 = new Counter3();
            scene.forEach(channel -> counter3.add(channel.getData().getCount()), false);
            final String total = String.valueOf(counter3.get());
            if (frame != null) {
                JOptionPane.showMessageDialog(frame, total, ContextMenuBuilder2.strings[4], 1);
            }
            return;
        };
        boolean b = flag;
        // strings[5] is passed here and again to MenuFactory.createMenu below, while the two
        // entries get their Messages from strings[3] and strings[0].
        entries.add(new MenuEntry(new Messages(ContextMenuBuilder2.strings[0]), ContextMenuBuilder2.strings[5], runnable2));
        // This separator is the last item inside the submenu. A second separator is added after
        // the submenu in list.
        entries.add(new MenuSeparator());
        if (CollectionUtils.isEmpty((Collection)entries)) {
            return;
        }
        final ActionMenu menu = MenuFactory.createMenu(new Messages(ContextMenuBuilder2.strings[6]), ContextMenuBuilder2.strings[5]);
        menu.addEntries(entries);
        list.add(menu);
        list.add(new MenuSeparator());
        // Only when the flag read earlier was true does this replace Guard2's shared guards with a
        // fresh two-element array.
        if (b) {
            Guard2.setGuards(new Guard2[2]);
        }
    }
}
