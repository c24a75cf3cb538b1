/*
 * Builds the notification panel for a subscription event, picking a layout from the ContextInfo
 * state passed to create or build. Most builders fill an ExpandablePanel with a title, info,
 * status and second text taken from Options. They hide the buttons they do not use and wire
 * listeners that usually apply a SubscriptionChoice through the context's subscriptions and then
 * call StatusMenuButton.setVisible(panel, true). All display text comes from a static table that a
 * static initializer fills once, at class load, before any builder can read it.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

public class ActionPanelFactory {

    /**
     * Supplies the main frame and the subscriptions object. It is only read inside listeners, so
     * it is first used when a button fires, not while a panel is built.
     */
    @NotNull private final AppContext5 context;

    /**
     * Makes a new factory for each call, so the only thing panels share is the static strings
     * table.
     */
    public static DisplayItem create(AppContext5 context, ContextInfo state, Options options) {
        ActionPanelFactory builder = new ActionPanelFactory(context);
        return builder.build(state, options);
    }

    private ActionPanelFactory(@NotNull AppContext5 context) {
        this.context = context;
    }

    public DisplayItem build(ContextInfo state, Options options) {
        // Read before the switch but used only by the share cases. A threshold of 0 makes both
        // share states return null, so callers must handle a null result. Any other value gives
        // them the creation layout.
        int threshold = SubscriptionPanel.getThreshold();

        return switch (state) {
            case CREATION:
                yield buildCreation(options);
            case SHARE:
            case SHARE_WITH_VALIDATION:
                if (threshold == 0) {
                    yield null;
                }
                yield buildCreation(options);
            case VALIDATION:
                yield buildValidation(options);
            case DELETION:
                yield buildDeletion(options);
            // Reuses the deletion panel with a different title. Its buttons and listeners are
            // unchanged, so the primary button still applies IGNORE.
            case FINALIZE_VALIDATION: {
                ExpandablePanel panel = buildDeletion(options);
                panel.setTitle(strings[2]);
                yield panel;
            }
            // Also starts from the deletion panel. These setters run after buildDeletion's own
            // calls: the second text becomes the state followed by a fixed suffix, and the primary
            // tooltip is replaced.
            case FINALIZE_REFUSAL: {
                ExpandablePanel panel = buildDeletion(options);
                panel.setTitle(strings[3]);
                panel.setText2(options.getState(false) + strings[18]);
                panel.setPrimaryTooltip(strings[4]);
                yield panel;
            }
            case MODIFICATION:
                yield buildModification(options);
            case REFUSAL:
                yield buildRefusal(options);
            case REFUSAL_IS_SENT:
                yield buildRefusalSent(options);
            case ASK_FOR_VALIDATION:
                yield buildAskForValidation(options);
            // Any state without its own case is logged and yields null, the same result as a share
            // state when the threshold is 0.
            default: {
                Log.logger.error(strings[11]);
                yield null;
            }
        };
    }

    /**
     * A message-only panel: nothing here sets a title, status or listener. The message is the info
     * string placed between two table strings.
     */
    private ToolPanel4 buildRefusalSent(Options options) {
        ToolPanel4 panel = new ToolPanel4(StatusMenuButton.getInstance());
        String info = options.getInfo();
        panel.setMessage(strings[10] + info + strings[20]);
        return panel;
    }

    /**
     * Both the primary and secondary buttons are hidden, so the tertiary button is the only
     * action. Its listener opens a SubmissionDialog and discards the result. Unlike the other
     * listeners, it does not call setVisible on the panel.
     */
    private ExpandablePanel buildAskForValidation(Options options) {
        String title;
        String info;
        String status;
        String text2;
        title = strings[14];
        info = options.getInfo();
        status = String.valueOf(options.getState(false));
        text2 = options.getText();
        ExpandablePanel panel = new ExpandablePanel(StatusMenuButton.getInstance());
        panel.setTitle(title);
        panel.setInfo(info);
        panel.setStatus(status);
        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);
        panel.addTertiaryListener((ev) -> {
            new SubmissionDialog(context.getMainFrame(), AppSettings.getInstance(), options, true).showAndGetResult();
        });
        panel.setText2(text2);
        return panel;
    }
    private ExpandablePanel buildRefusal(Options options) {
        String title;
        String info;
        String status;
        String text2;
        // The title is a table prefix followed by the info, and the info is also set again as the
        // panel's info.
        title = strings[19] + options.getInfo();
        info = options.getInfo();
        status = String.valueOf(options.getState(false));
        text2 = options.getText();
        ExpandablePanel panel = new ExpandablePanel(StatusMenuButton.getInstance());
        panel.setTitle(title);
        panel.setInfo(info);
        panel.setStatus(status);
        panel.getSecondaryButton().setVisible(false);
        panel.setText2(text2);
        // ValidationActions receives the callback and decides when to run it. The lambda can
        // capture panel because the local variable is never reassigned.
        ActionListener active = ValidationActions.createActionListener(options, AppContext4.getInstance(), () -> {
            StatusMenuButton.getInstance().setVisible(panel, true);
        });
        panel.addPrimaryListener(active);
        panel.setPrimaryTooltip(strings[17]);
        panel.getSecondaryButton().setVisible(false);
        panel.getTertiaryButton().setVisible(false);
        return panel;
    }

    /**
     * The tertiary button is the only visible action. It deletes the file behind
     * options.getPath(), then refreshes the subscriptions.
     */
    private ExpandablePanel buildValidation(Options options) {
        String title;
        String info;
        String status;
        String text2;
        title = Messages.get(strings[9], options.getInfo());
        info = options.getInfo();
        status = String.valueOf(options.getState(false));
        text2 = options.getText();
        ExpandablePanel panel = new ExpandablePanel(StatusMenuButton.getInstance());
        panel.setTitle(title);
        panel.setInfo(info);
        panel.setStatus(status);
        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);
        panel.setText2(text2);
        panel.addTertiaryListener((ev) -> {
            try {
                // If the delete fails, the error is logged and the refresh and setVisible steps
                // still run. The refresh comes after the delete so it sees the file already gone.
                Files.delete(options.getPath());
            } catch (IOException ex) {
                // The logger is checked for null here only. Other log calls in this class use it
                // directly.
                if (Log.logger != null) {
                    Log.logger.error(strings[7] + options.getFileName() + "\n" + ex.toString());
                }

            }
            context.getSubscriptions().refresh();
            StatusMenuButton.getInstance().setVisible(panel, true);
        });
        panel.setTertiaryTooltip(Messages.get(strings[12]));
        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);
        return panel;
    }

    /**
     * Secondary applies IGNORE and primary applies SUBSCRIBE. Both then call setVisible on the
     * panel; the tertiary button is hidden.
     */
    private ExpandablePanel buildCreation(@NotNull Options options) {
        String title;
        String info;
        String status;
        String text2;
        title = Messages.get(strings[8]);
        info = options.getInfo();
        status = String.valueOf(options.getState(false));
        text2 = options.getText();
        ExpandablePanel panel = new ExpandablePanel(StatusMenuButton.getInstance());
        panel.setTitle(title);
        panel.setInfo(info);
        panel.setStatus(status);

        ActionListener ignoreListener = (e) -> {
            context.getSubscriptions().apply(options, SubscriptionChoice.IGNORE);
            StatusMenuButton.getInstance().setVisible(panel, true);
        };
        ActionListener okListener = (e) -> {
            context.getSubscriptions().apply(options, SubscriptionChoice.SUBSCRIBE);
            StatusMenuButton.getInstance().setVisible(panel, true);
        };
        panel.setSecondaryTooltip(Messages.get(strings[16]));

        panel.addSecondaryListener(ignoreListener);

        panel.setPrimaryTooltip(Messages.get(strings[0]));

        panel.addPrimaryListener(okListener);
        panel.setText2(text2);
        panel.getTertiaryButton().setVisible(false);
        return panel;
    }

    /**
     * Secondary applies no choice and only calls setVisible, while primary applies UPDATE. The
     * tooltip is set on the panel itself rather than on a button.
     */
    private ExpandablePanel buildModification(Options options) {
        String title;
        String info;
        String status;
        String text2;
        title = Messages.get(strings[13]);
        info = options.getInfo();
        status = String.valueOf(options.getState(false));
        text2 = options.getText();
        ExpandablePanel panel = new ExpandablePanel(StatusMenuButton.getInstance());
        panel.setTitle(title);
        panel.setInfo(info);
        panel.setStatus(status);

        ActionListener ignoreListener = (e) -> {
            StatusMenuButton.getInstance().setVisible(panel, true);
        };

        panel.setToolTipText(Messages.get(strings[5]));
        panel.addSecondaryListener(ignoreListener);

        ActionListener okListener = (e) -> {
            context.getSubscriptions().apply(options, SubscriptionChoice.UPDATE);
            StatusMenuButton.getInstance().setVisible(panel, true);
        };
        panel.addPrimaryListener(okListener);
        panel.getTertiaryButton().setVisible(false);
        panel.setText2(text2);
        return panel;
    }

    /**
     * Primary applies IGNORE and secondary only calls setVisible. The two finalize states in build
     * reuse this panel.
     */
    private ExpandablePanel buildDeletion(@NotNull Options options) {
        String title;
        String info;
        String status;
        String text2;
        title = Messages.get(strings[1]);
        info = options.getInfo();
        status = String.valueOf(options.getState(false));
        text2 = options.getText();
        ExpandablePanel panel = new ExpandablePanel(StatusMenuButton.getInstance());
        panel.setTitle(title);
        panel.setInfo(info);
        panel.setStatus(status);

        ActionListener ignoreListener = (e) -> {
            StatusMenuButton.getInstance().setVisible(panel, true);
        };

        panel.setSecondaryTooltip(Messages.get(strings[15]));
        panel.addSecondaryListener(ignoreListener);

        ActionListener okListener = (e) -> {
            context.getSubscriptions().apply(options, SubscriptionChoice.IGNORE);
            StatusMenuButton.getInstance().setVisible(panel, true);
        };
        panel.setPrimaryTooltip(Messages.get(strings[6]));
        panel.addPrimaryListener(okListener);
        panel.setText2(text2);
        panel.getTertiaryButton().setVisible(false);
        return panel;
    }
    /**
     * Holds 21 entries read by fixed index. Every index used in this class is below 21, and each
     * must be filled by the static block.
     */
    private static final String[] strings;
    static {
        //Fetch the strings
        String[] decoded = new String[21];
        // Chunks are read in sequence. The first length is given by chunkLength, and after each
        // chunk the char at the current position is the next chunk's length. Because position is
        // incremented before each substring, that length char is skipped. For example, with a
        // first length of 34: position becomes 0, substring(0, 34) is read, position moves to 34,
        // and the char there sets the next length. The next chunk is then read from 35.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 34;
        int position = -1;
        int key = 4;
        boolean lastSegment = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            // While data remains, the loop continues within the current segment, using the length
            // char just read.
            if (position < dataLength) {
                // each chunk is preceded by its length
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first segment runs out, the loop switches once to a second segment with
            // its own data, first length 19 and key 70. lastSegment stops the loop after that.
            // Both segments together must yield at most 21 chunks, or decoded[count++] goes out of
            // bounds.
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 19;
            position = -1;
            key = 70;
            lastSegment = true;
        }
        strings = decoded;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles with period 7 over the char index.
     * For example, with key 4, index 9 gives 9 % 7 = 2, so mask 107 and an XOR value of 4 ^ 107 =
     * 111. The do-while writes chars[0] before its first length check, so the chunk must not be
     * empty. The result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
