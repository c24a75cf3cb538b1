/*
 * Builds the notification cards shown for item actions. The static entry point makes a factory
 * bound to an application context, build picks a builder by action type, and each builder fills a
 * NoticeCard or MessagePanel from the item's name, status and description. The button listeners
 * that the builders attach read the context only when clicked. They act through its item manager
 * or editor and then dismiss the card through the NotificationButton2 singleton. Fixed text comes
 * from label entries, some passed through Messages.get, and the static initializer fills that
 * table before any method can run.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

public class DialogFactory {

	@ParamMemberTarget
	private final AppContext4 host;

	/**
	 * Filled once by the static initializer; build and the builders refer to entries by fixed
	 * index, so reordering the decoded entries changes which text appears where.
	 */
	private static final String[] label;

	/**
	 * Builds the notification that matches the given action type.
	 */
	public static DispatchEvent createFor(AppContext4 context, ActionType type, ExportOptions transport) {
		// A fresh factory per call; it holds nothing but the context, so no state carries over
		// between notifications.
		DialogFactory factory = new DialogFactory(context);
		return factory.build(type, transport);
	}

	private DialogFactory(@ParamMemberTarget AppContext4 host) {
		this.host = host;
	}

	/**
	 * Builds the notification for the action type; logs and returns null for an unknown type.
	 */
	public DispatchEvent build(ActionType type, ExportOptions transport) {
		// A null type makes the enum switch throw NullPointerException before any case runs; an
		// unlisted type reaches default and yields null, so callers must check the result.
		// CREATION, SHARE and SHARE_WITH_VALIDATION all get the same subscribe/ignore card.
		switch (type) {
		case VALIDATION:
			return buildDeletion(transport);
		case REFUSAL:
			return buildPrompt(transport);
		case REFUSAL_IS_SENT:
			return buildMessage(transport);
		case ASK_FOR_VALIDATION:
			return buildView(transport);
		case CREATION:
			return buildConfirm(transport);
		case MODIFICATION:
			return buildUpdate(transport);
		case DELETION:
			return buildNotice(transport);
		case SHARE:
			return buildConfirm(transport);
		case SHARE_WITH_VALIDATION:
			return buildConfirm(transport);
		case FINALIZE_VALIDATION: {
			// Reuses the dismiss/ignore card and replaces only its title, so its buttons still
			// dismiss or ignore.
			NoticeCard panel = buildNotice(transport);
			panel.setTitle(label[4]);
			return panel;
		}
		case FINALIZE_REFUSAL: {
			NoticeCard panel = buildNotice(transport);
			panel.setTitle(label[9]);
			// The status value is placed ahead of a label suffix; a status that prints as 3 gives
			// a description starting with 3.
			panel.setDescription(transport.getStatus() + label[13]);
			panel.setPrimaryTooltip(label[2]);
			return panel;
		}
		default:
			Log.logger.error(label[18]);
			return null;
		}
	}

	/**
	 * Creates a message panel whose text names the item.
	 */
	private MessagePanel buildMessage(ExportOptions transport) {
		// Unlike the other builders this yields a plain message panel with no buttons; its text is
		// a prefix label, the item name, then a suffix label.
		MessagePanel notice = new MessagePanel(NotificationButton2.getInstance());
		String project = transport.getName();
		String text = label[19] + project + label[15];
		notice.setMessage(text);
		return notice;
	}

	/**
	 * Builds a notice whose action opens the item in a project editor.
	 */
	private NoticeCard buildView(ExportOptions transport) {
		String title = label[3];
		String subtitle = transport.getName();
		String status = String.valueOf(transport.getStatus());
		String body = transport.getDescription();

		NoticeCard notice = new NoticeCard(NotificationButton2.getInstance());
		notice.setTitle(title);
		notice.setSubtitle(subtitle);
		notice.setStatus(status);
		// Primary and secondary buttons are hidden, leaving the tertiary one as the only action.
		notice.getSecondaryComponent().setVisible(false);
		notice.getPrimaryComponent().setVisible(false);
		// The editor is constructed on each click, so repeated clicks open separate editors built
		// from the current main window and model.
		ActionListener listener = e -> new ProjectEditor(host.getMainWindow(), host.getEditorContext().getModel(), transport, true).open();
		notice.addTertiaryListener(listener);
		notice.setDescription(body);
		return notice;
	}

	/**
	 * Builds a notice whose primary action runs an item transfer.
	 */
	private NoticeCard buildPrompt(ExportOptions transport) {
		String subject = transport.getName();
		String title = label[17] + subject;
		String subtitle = transport.getName();
		String status = String.valueOf(transport.getStatus());
		String body = transport.getDescription();

		NoticeCard notice = new NoticeCard(NotificationButton2.getInstance());
		notice.setTitle(title);
		notice.setSubtitle(subtitle);
		notice.setStatus(status);
		notice.getSecondaryComponent().setVisible(false);
		notice.setDescription(body);
		// The dismiss callback is handed to the transfer, so the card closes when the transfer
		// invokes it rather than right after the click.
		ItemTransfer transfer = ItemTransfer.create(transport, host, () -> NotificationButton2.getInstance().dismissItem(notice, true));
		notice.addPrimaryListener(transfer);
		notice.setPrimaryTooltip(label[7]);

		// After this only the primary button stays visible.
		notice.getSecondaryComponent().setVisible(false);
		notice.getTertiaryComponent().setVisible(false);
		return notice;
	}

	/**
	 * Builds a notice whose action deletes the item's file.
	 */
	private NoticeCard buildDeletion(ExportOptions transport) {
		// The item name goes to Messages.get as an argument for the label key, while the confirm,
		// update and notice builders look up labels with no argument.
		String template = Messages.get(label[11], transport.getName());
		String template2 = transport.getName();
		String template3 = String.valueOf(transport.getStatus());
		String context = transport.getDescription();

		NoticeCard notice = new NoticeCard(NotificationButton2.getInstance());
		notice.setTitle(template);
		notice.setSubtitle(template2);
		notice.setStatus(template3);
		notice.getSecondaryComponent().setVisible(false);
		notice.getPrimaryComponent().setVisible(false);
		notice.setDescription(context);
		ActionListener listener = e -> {
			try {
				// Files.delete throws NoSuchFileException, an IOException, when the path no longer
				// exists, so a second click lands in the catch branch.
				Files.delete(transport.getPath());
			} catch (IOException ex) {
				// Errors are logged only when the logger exists; the listener never rethrows.
				if (Log.logger != null) {
					Log.logger.error(label[20] + transport.getFileName() + "\n" + ex.toString());
				}
			}
			// Runs whether or not the delete succeeded: the visible item list is refreshed and the
			// card dismissed in both cases.
			host.getItemManager().updateVisible();
			NotificationButton2.getInstance().dismissItem(notice, true);
		};
		notice.addTertiaryListener(listener);
		notice.setTertiaryTooltip(Messages.get(label[16]));
		notice.getSecondaryComponent().setVisible(false);
		notice.getPrimaryComponent().setVisible(false);
		return notice;
	}

	/**
	 * Builds a notice offering to ignore or subscribe to the item.
	 */
	private NoticeCard buildConfirm(@ParamMemberTarget ExportOptions transport) {
		String template = Messages.get(label[0]);
		String template2 = transport.getName();
		String template3 = String.valueOf(transport.getStatus());
		String context = transport.getDescription();

		NoticeCard notice = new NoticeCard(NotificationButton2.getInstance());
		notice.setTitle(template);
		notice.setSubtitle(template2);
		notice.setStatus(template3);
		ActionListener listener = e -> {
			// The action is applied before dismissal, so an exception from applyAction leaves the
			// card in place.
			host.getItemManager().applyAction(transport, ItemAction.IGNORE);
			NotificationButton2.getInstance().dismissItem(notice, true);
		};
		notice.setSecondaryTooltip(Messages.get(label[8]));
		notice.addSecondaryListener(listener);

		ActionListener listener2 = e2 -> {
			host.getItemManager().applyAction(transport, ItemAction.SUBSCRIBE);
			NotificationButton2.getInstance().dismissItem(notice, true);
		};
		notice.setPrimaryTooltip(Messages.get(label[5]));
		notice.addPrimaryListener(listener2);

		notice.setDescription(context);
		notice.getTertiaryComponent().setVisible(false);
		return notice;
	}

	/**
	 * Builds a notice offering to dismiss or update the item.
	 */
	private NoticeCard buildUpdate(ExportOptions transport) {
		String template = Messages.get(label[14]);
		String template2 = transport.getName();
		String template3 = String.valueOf(transport.getStatus());
		String context = transport.getDescription();

		NoticeCard notice = new NoticeCard(NotificationButton2.getInstance());
		notice.setTitle(template);
		notice.setSubtitle(template2);
		notice.setStatus(template3);
		// The secondary button only dismisses; nothing is applied to the item.
		ActionListener listener = e -> NotificationButton2.getInstance().dismissItem(notice, true);
		// This tooltip is set on the card itself, not on one of its buttons.
		notice.setToolTipText(Messages.get(label[6]));
		notice.addSecondaryListener(listener);
		notice.addPrimaryListener(e2 -> {
			// UPDATE is applied first, then the card is dismissed.
			host.getItemManager().applyAction(transport, ItemAction.UPDATE);
			NotificationButton2.getInstance().dismissItem(notice, true);
		});
		notice.getTertiaryComponent().setVisible(false);
		notice.setDescription(context);
		return notice;
	}

	/**
	 * Builds a notice offering to dismiss or ignore the item.
	 */
	private NoticeCard buildNotice(@ParamMemberTarget ExportOptions transport) {
		String template = Messages.get(label[10]);
		String template2 = transport.getName();
		String template3 = String.valueOf(transport.getStatus());
		String context = transport.getDescription();

		NoticeCard notice = new NoticeCard(NotificationButton2.getInstance());
		notice.setTitle(template);
		notice.setSubtitle(template2);
		notice.setStatus(template3);
		// Secondary dismisses without changing the item, while primary records IGNORE and then
		// dismisses.
		ActionListener listener = e -> NotificationButton2.getInstance().dismissItem(notice, true);
		notice.setSecondaryTooltip(Messages.get(label[12]));
		notice.addSecondaryListener(listener);

		ActionListener listener2 = e2 -> {
			host.getItemManager().applyAction(transport, ItemAction.IGNORE);
			NotificationButton2.getInstance().dismissItem(notice, true);
		};
		notice.setPrimaryTooltip(Messages.get(label[1]));
		notice.addPrimaryListener(listener2);

		notice.setDescription(context);
		notice.getTertiaryComponent().setVisible(false);
		return notice;
	}

	static {
		// Collects decoded entries in decode order; the index i advances once per block across
		// both encoded sources.
		String[] s = new String[21];
		int i = 0;
		String s0 = "";
		int len = "".length();
		char chc = '!';
		// Starting one before the text lets the increment at the top of the loop land on the first
		// block; for later blocks the same increment skips the length character just read.
		int off = -1;
		int key = 82;
		boolean last = false;

		while (true) {
			off++;
			// chc is the current block's length: its initial value for the first block, afterwards
			// the character stored just before each block.
			char[] temp = s0.substring(off, off + chc).toCharArray();
			int pos = 0;
			// each character is masked with the block key and a seven-step pattern
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 45;
					break;
				}
				// Each character is XORed with key ^ mask, so within one source a given position
				// in a block always uses the same combined value.
				temp[pos] = (char) (temp[pos] ^ (key ^ mask));
				pos++;
			} while (pos < temp.length);
			s[i++] = new String(temp).intern();
			// Moves off past the block; if text remains, the character found there gives the next
			// block's length.
			if ((off += chc) < len) {
				chc = s0.charAt(off);
				continue;
			}
			// Once the second source is used up the loop ends; otherwise the state below is reset
			// for that source.
			if (last) {
				break;
			}
			// the second encoded block has its own key and first length
			s0 = "";
			len = "".length();
			chc = '\n';
			off = -1;
			key = 33;
			last = true;
		}
		// Assigned only after both sources are decoded, so the instance code never sees label
		// partly filled.
		label = s;
	}
}
