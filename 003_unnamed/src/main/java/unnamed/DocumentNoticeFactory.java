package unnamed;

import annotations.NotNull;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

public class DocumentNoticeFactory {
    @NotNull
    private final Session3 app;
    private static final String[] strings;

    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked with a per-part key.
    static {
        String[] decoded = new String[21];
        String[] packed = {"", ""};
        char[] firstLengths = {'\u000f', '\u000e'};
        int[] keys = {26, 73};
        int[] mask = {9, 36, 53, 93, 99, 59, 57};
        int count = 0;
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstLengths[part];
            int index = 0;
            while (true) {
                char[] chars = source.substring(index, index + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                index += chunkLength;
                if (index >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(index);
                index++;
            }
        }
        strings = decoded;
    }

    public static NotificationItem create(Session3 session3, ContextInfo kind, Document2 doc) {
        return new DocumentNoticeFactory(session3).createFor(kind, doc);
    }



    private DocumentNoticeFactory(@NotNull Session3 session3) {
        this.app = session3;
    }



    public NotificationItem createFor(ContextInfo kind, Document2 doc) {
        Checks[] lockPool = FileTable.getLockPool();
        return switch (kind) {
            case VALIDATION -> this.buildDeletePanel(doc);
            case FINALIZE_VALIDATION -> {
                ExpandableItemPanel panel = buildFinalPanel(doc);
                panel.setTitle(strings[6]);
                yield panel;
                }
            case SHARE_WITH_VALIDATION -> {
                // Shares only get a panel while no lock pool is present
                if (!(lockPool != null)) yield this.buildChoicePanel(doc);
                yield null;
                }
            case ASK_FOR_VALIDATION -> this.buildDetailPanel(doc);
            case REFUSAL -> this.buildRefusalPanel(doc);
            case FINALIZE_REFUSAL -> {
                ExpandableItemPanel panel = buildFinalPanel(doc);
                panel.setTitle(strings[0]);
                panel.setDescription(String.valueOf(doc.getState()) + strings[14]);
                panel.setPrimaryTooltip(strings[12]);

                yield panel;
                }
            case REFUSAL_IS_SENT -> this.buildNoticePanel(doc);
            case SHARE -> {
                if (!(lockPool != null)) yield this.buildChoicePanel(doc);
                yield null;
                }
            case CREATION -> this.buildChoicePanel(doc);
            case MODIFICATION -> this.buildUpdatePanel(doc);
            case DELETION -> this.buildFinalPanel(doc);
            default -> {
                Log.logger.error(strings[20]);
                yield null;
                }
        };
    }

    private ActionMessagePanel buildNoticePanel(Document2 doc) {
        ActionMessagePanel notice = new ActionMessagePanel(this.app.getBackend());
        String what = doc.getTitle();
        notice.setMessage(strings[7] + what + strings[19]);
        return notice;
    }

    private ExpandableItemPanel buildDetailPanel(Document2 doc) {
        String buttonText = strings[18];
        String title = doc.getTitle();
        String subTitle = String.valueOf(doc.getState());
        String state = doc.getComment();
        ExpandableItemPanel item = new ExpandableItemPanel(this.app.getBackend());
        item.setTitle(buttonText);
        item.setSubtitle(title);
        item.setValue(subTitle);
        item.getSecondaryButton().setVisible(false);
        item.getPrimaryButton().setVisible(false);
        item.addTertiaryListener(action -> new RecordDialog(this.app.getMainFrame(), AppContext2.getInstance(), doc.getBinding(false), true).showAndGetResult());
        item.setDescription(state);
        return item;
    }

    private ExpandableItemPanel buildRefusalPanel(Document2 doc) {
        String buttonText = strings[2] + doc.getTitle();
        String title = doc.getTitle();
        String subTitle = String.valueOf(doc.getState());
        String state = doc.getComment();
        ExpandableItemPanel item = new ExpandableItemPanel(this.app.getBackend());
        item.setTitle(buttonText);
        item.setSubtitle(title);
        item.setValue(subTitle);
        item.getSecondaryButton().setVisible(false);
        item.setDescription(state);
        item.addPrimaryListener(ListenerFactory.createListenerWithCallback(doc.getBinding(false), App.getInstance(), () -> app.getBackend().setVisible(item, true)));
        item.setPrimaryTooltip(strings[1]);
        item.getSecondaryButton().setVisible(false);
        item.getTertiaryButton().setVisible(false);
        return item;
    }

    private ExpandableItemPanel buildDeletePanel(Document2 doc) {
        String buttonText = Messages.get(strings[16], doc.getTitle());
        String title = doc.getTitle();
        String subTitle = String.valueOf(doc.getState());
        String state = doc.getComment();
        ExpandableItemPanel item = new ExpandableItemPanel(this.app.getBackend());
        item.setTitle(buttonText);
        item.setSubtitle(title);
        item.setValue(subTitle);
        item.getSecondaryButton().setVisible(false);
        item.getPrimaryButton().setVisible(false);
        item.setDescription(state);
        item.addTertiaryListener(action -> {
            try {
                Files.delete(doc.getPath());
            } catch (IOException ex) {
                if (Log.logger != null)
                {
                    Log.logger.error(strings[3] + doc.getPathString() + "\n" +  ex.toString());
                }
            }
            app.getDocuments().updateAll(false);
            app.getBackend().setVisible(item, true);
        });
        item.setTertiaryTooltip(Messages.get(strings[5]));
        item.getSecondaryButton().setVisible(false);
        item.getPrimaryButton().setVisible(false);
        return item;
    }

    private ExpandableItemPanel buildChoicePanel(@NotNull Document2 doc) {
        String buttonText = Messages.get(strings[4]);
        String title = doc.getTitle();
        String subTitle = String.valueOf(doc.getState());
        String state = doc.getComment();
        ExpandableItemPanel item = new ExpandableItemPanel(this.app.getBackend());
        item.setTitle(buttonText);
        item.setSubtitle(title);
        item.setValue(subTitle);
        ActionListener listenerTwo = action -> {
            this.app.getDocuments().applyAction(doc, ShareReaction.IGNORE);
            this.app.getBackend().setVisible(item, true);
        };
        item.setSecondaryTooltip(Messages.get(strings[15]));
        item.addSecondaryListener(listenerTwo);
        ActionListener listenerOne = action -> {
            this.app.getDocuments().applyAction(doc, ShareReaction.SUBSCRIBE);
            this.app.getBackend().setVisible(item, true);
        };
        item.setPrimaryTooltip(Messages.get(strings[8]));
        item.addPrimaryListener(listenerOne);
        item.setDescription(state);
        item.getTertiaryButton().setVisible(false);
        return item;
    }

    private ExpandableItemPanel buildUpdatePanel(Document2 doc) {
        String buttonText = Messages.get(strings[9]);
        String title = doc.getTitle();
        String subTitle = String.valueOf(doc.getState());
        String state = doc.getComment();
        ExpandableItemPanel item = new ExpandableItemPanel(this.app.getBackend());
        item.setTitle(buttonText);
        item.setSubtitle(title);
        item.setValue(subTitle);
        ActionListener listenerTwo = action -> app.getBackend().setVisible(item, true);
        item.setToolTipText(Messages.get(strings[10]));
        item.addSecondaryListener(listenerTwo);
        item.addPrimaryListener(action -> {
            this.app.getDocuments().applyAction(doc, ShareReaction.UPDATE);
            this.app.getBackend().setVisible(item, true);
        });
        item.getTertiaryButton().setVisible(false);
        item.setDescription(state);
        return item;
    }

    private ExpandableItemPanel buildFinalPanel(@NotNull Document2 doc) {
        String buttonText = Messages.get(strings[17]);
        String title = doc.getTitle();
        String subTitle = String.valueOf(doc.getState());
        String state = doc.getComment();
        ExpandableItemPanel item = new ExpandableItemPanel(this.app.getBackend());
        item.setTitle(buttonText);
        item.setSubtitle(title);
        item.setValue(subTitle);
        ActionListener listenerTwo = action -> {
            app.getBackend().setVisible(item, true);
        };
        item.setSecondaryTooltip(Messages.get(strings[11]));
        item.addSecondaryListener(listenerTwo);
        ActionListener listenerOne = action -> {
            this.app.getDocuments().applyAction(doc, ShareReaction.IGNORE);
            this.app.getBackend().setVisible(item, true);
        };
        item.setPrimaryTooltip(Messages.get(strings[13]));
        item.addPrimaryListener(listenerOne);
        item.setDescription(state);
        item.getTertiaryButton().setVisible(false);
        return item;
    }
}
