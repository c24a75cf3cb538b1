/*
 * Builds notification panels for a download entry according to an action type. Each panel's
 * buttons are wired to entry-table actions, a file deletion or a new-document dialog, and most of
 * those handlers also remove the panel from the notification button. create makes an instance that
 * holds the context and hands off to build, which switches on the action and picks one of the
 * private builders; some cases reuse a builder and then change its title, text or tooltip. All
 * fixed text comes from the static strings table, which is filled when the class initializes.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

public class NotificationDialogs
{

	/**
	 * Needed by buildSubscribeDialog for the main frame and by buildShareDialog for the download
	 * listener.
	 */
	@NonNull
	private final AppContext4 context;
	/**
	 * Shared by every builder and read by index; indexes 0 to 20 are used, matching the 21 slots
	 * filled by the static initializer.
	 */
	private static String[] strings;

	/**
	 * Private, so instances come only from create, one per request.
	 */
	private NotificationDialogs(@NonNull final AppContext4 context)
	{
		super();
		this.context = context;
	}

	public ActionRequest build(ActionType action, final DownloadEntry rulesDownload)
	{
		// Read once per call, but only the SHARE and SHARE_WITH_VALIDATION cases look at it.
		int[] traceFlags = EntryTable.getTraceFlags();
		switch (action)
		{
			case SHARE:
				// Shared entries only get a dialog while the trace flags are present
				if (traceFlags == null)
					return null;
				return buildSubscribeChoice(rulesDownload);

			case ASK_FOR_VALIDATION:

				return buildSubscribeDialog(rulesDownload);

			case CREATION:
				return buildSubscribeChoice(rulesDownload);

			case MODIFICATION:

				return buildUpdateDialog(rulesDownload);

			case DELETION:

				return buildIgnoreChoice(rulesDownload);

			case REFUSAL_IS_SENT:

				return buildNotice(rulesDownload);

			case VALIDATION:

				return buildDeleteDialog(rulesDownload);

			case REFUSAL:

				return buildShareDialog(rulesDownload);

			case SHARE_WITH_VALIDATION:
				// Same rule as SHARE: no trace flags means no panel.
				if (traceFlags == null)
					return null;
				return buildSubscribeChoice(rulesDownload);

			case FINALIZE_VALIDATION:
				// Reuses the ignore choice and changes only its title.
				StatusPanel panelRd = buildIgnoreChoice(rulesDownload);
				panelRd.setTitle(strings[6]);
				return panelRd;

			case FINALIZE_REFUSAL:
				// Also reuses the ignore choice, then replaces the title, the second text (label
				// plus a table suffix) and the first tooltip.
				panelRd = buildIgnoreChoice(rulesDownload);
				panelRd.setTitle(strings[20]);
				panelRd.setText2(rulesDownload.getLabel() + strings[14]);
				panelRd.setFirstTooltip(strings[3]);
				return panelRd;

			default:				
				// An unmatched action is logged and then falls through to the null return.
				Log.logger.error(strings[19]);
				break;
		}

		// Callers must handle null, which is also returned for SHARE and SHARE_WITH_VALIDATION
		// without trace flags.
		return null;

	}
	private MessageItemPanel buildNotice(final DownloadEntry rulesDownload)
	{
		MessageItemPanel rb = new MessageItemPanel(NotificationButton.getInstance());
		// The message is the entry name placed between two table strings; no button is set up
		// here.
		rb.setMessage(strings[16]+rulesDownload.getName()+strings[10]);
		return rb;
	}

	private StatusPanel buildSubscribeDialog(final DownloadEntry rulesDownload)
	{
		String key1 = strings[17];
		String key2 = rulesDownload.getName();
		String key3 = rulesDownload.getLabel();
		String key4 = rulesDownload.getDetails();
		StatusPanel rd = new StatusPanel(NotificationButton.getInstance());
		rd.setTitle(key1);
		rd.setCount(key2);
		rd.setInfo(key3);
		// With the first and second buttons hidden, only the third button stays active, and it
		// opens the dialog without removing the panel.
		rd.getSecondButton().setVisible(false);
		rd.getFirstButton().setVisible(false);
		rd.addThirdActionListener(ae ->
		{final NewDocumentDialog dialog = new NewDocumentDialog(this.context.getMainFrame(),AppPaths.get(), rulesDownload, true);
			dialog.showAndGetResult();
		});
		rd.setText2(key4);
		return rd;

	}

	public static ActionRequest create(AppContext4 context, ActionType action, final DownloadEntry rulesDownload)
	{
		// Each call makes a new instance, so the context is never shared across requests.
		return (new NotificationDialogs(context)).build(action, rulesDownload);
	}

	private StatusPanel buildShareDialog(final DownloadEntry rd)
	{
		String key1 = rd.getName();
		// The title is a table prefix followed by the entry name.
		key1 = strings[15]+key1;
		String key2 = rd.getName();
		String key3 = rd.getLabel();
		String key4 = rd.getDetails();
		StatusPanel rb = new StatusPanel(NotificationButton.getInstance());
		rb.setTitle(key1);
		rb.setCount(key2);
		rb.setInfo(key3);
		rb.getSecondButton().setVisible(false);
		rb.setText2(key4);
		// The listener comes from DownloadActions, and its callback removes this panel once it
		// runs.
		rb.addFirstActionListener(DownloadActions.createListener(rd, context, ()->{NotificationButton.getInstance().removeItem(rb,true);}));
		rb.setFirstTooltip(strings[18]);
		rb.getSecondButton().setVisible(false);
		rb.getThirdButton().setVisible(false);
		return rb;
	}

	private StatusPanel buildDeleteDialog(final DownloadEntry rulesDownload)
	{
		String key1 = strings[9];
		// Fills the table string with the entry name, so the title names the file.
		key1 = Messages.format(key1, rulesDownload.getName());
		String key2 = rulesDownload.getName();
		String key3 = rulesDownload.getLabel();
		String key4 = rulesDownload.getDetails();
		StatusPanel rd = new StatusPanel(NotificationButton.getInstance());
		rd.setTitle(key1);
		rd.setCount(key2);
		rd.setInfo(key3);
		rd.getSecondButton().setVisible(false);
		rd.getFirstButton().setVisible(false);

		rd.setText2(key4);
		// The delete handler reloads the table and removes the panel whatever the outcome, because
		// an IOException is only logged.
		rd.addThirdActionListener(ae ->
		{
			try
			{
				Files.delete(rulesDownload.getPath());
			}
			catch (IOException ioe)
			{
				// Checks the logger for null, so a failed delete with no logger is silent.
				if (Log.logger != null)
				{
					Log.logger.error(strings[5] + rulesDownload.getFileName() + "\n" + ioe.toString());
				}
			}
			// Reloads the table before removing the panel, so the view reflects the deletion.
			AppContext3.getInstance().getEntryTable().reloadAll(false);
			NotificationButton.getInstance().removeItem(rd,true);
		});

		rd.setThirdTooltip(Messages.format(strings[12]));
		rd.getSecondButton().setVisible(false);
		rd.getFirstButton().setVisible(false);
		return rd;
	}

	private StatusPanel buildSubscribeChoice(@NonNull final DownloadEntry rulesDownload)
	{
		String key1 = strings[1];
		key1 = Messages.format(key1);
		String key2 = rulesDownload.getName();
		String key3 = rulesDownload.getLabel();
		String key4 = rulesDownload.getDetails();
		StatusPanel rd = new StatusPanel(NotificationButton.getInstance());
		rd.setTitle(key1);
		rd.setCount(key2);
		rd.setInfo(key3);
		// The second button records IGNORE in the entry table; the first below records SUBSCRIBE;
		// both then remove the panel.
		ActionListener ignoreAction = ae ->
		{
			AppContext3.getInstance().getEntryTable().applyAction(rulesDownload, UserAction.IGNORE);

			NotificationButton.getInstance().removeItem(rd, true);
		};
		rd.setSecondTooltip(Messages.format(strings[4]));
		rd.addSecondActionListener(ignoreAction);
		ActionListener subscribeAction = ae ->
		{
			AppContext3.getInstance().getEntryTable().applyAction(rulesDownload, UserAction.SUBSCRIBE);
			NotificationButton.getInstance().removeItem(rd,true);
		};
		rd.setFirstTooltip(Messages.format(strings[11]));
		rd.addFirstActionListener(subscribeAction);
		rd.setText2(key4);
		rd.getThirdButton().setVisible(false);
		return rd;
	}

	private StatusPanel buildUpdateDialog(final DownloadEntry rulesDownload)
	{
		String key1 = strings[2];
		key1 = Messages.format(key1);
		String key2 = rulesDownload.getName();
		String key3 = rulesDownload.getLabel();
		String key4 = rulesDownload.getDetails();
		StatusPanel rb = new StatusPanel(NotificationButton.getInstance());
		rb.setTitle(key1);
		rb.setCount(key2);
		rb.setInfo(key3);
		// Here ignoring only dismisses the panel and leaves the entry table unchanged.
		ActionListener ignoreAction = ae ->
		{
			NotificationButton.getInstance().removeItem(rb,true);
		};
		// Sets the tooltip on the panel itself, not on a button.
		rb.setToolTipText(Messages.format(strings[0]));
		rb.addSecondActionListener(ignoreAction);
		rb.addFirstActionListener(ae ->
		{
			// UPDATE is applied before the panel is removed.
			AppContext3.getInstance().getEntryTable().applyAction(rulesDownload, UserAction.UPDATE);
			NotificationButton.getInstance().removeItem(rb,true);
		});
		rb.getThirdButton().setVisible(false);
		rb.setText2(key4);
		return rb;
	}

	private StatusPanel buildIgnoreChoice(@NonNull final DownloadEntry rulesDownload)
	{
		String key1 = strings[13];
		key1 = Messages.format(key1);
		String key2 = rulesDownload.getName();
		String key3 = rulesDownload.getLabel();
		String key4 = rulesDownload.getDetails();
		StatusPanel rd = new StatusPanel(NotificationButton.getInstance());
		rd.setTitle(key1);
		rd.setCount(key2);
		rd.setInfo(key3);
		// The second button only dismisses the panel.
		ActionListener ignoreAction = ae ->
		{
			NotificationButton.getInstance().removeItem(rd,true);
		};
		rd.setSecondTooltip(Messages.format(strings[7]));
		rd.addSecondActionListener(ignoreAction);
		// Despite its name, this listener applies IGNORE to the entry and then removes the panel.
		ActionListener subscribeAction = ae ->
		{
			AppContext3.getInstance().getEntryTable().applyAction(rulesDownload, UserAction.IGNORE);
			NotificationButton.getInstance().removeItem(rd,true);
		};
		rd.setFirstTooltip(Messages.format(strings[8]));
		rd.addFirstActionListener(subscribeAction);
		rd.setText2(key4);
		rd.getThirdButton().setVisible(false);
		return rd;
	}
	// Decodes the string table
	static
	{
		// Runs once when the class initializes and stores its result in strings before any builder
		// can read it.
		String[] s = new String[21];
		int i = 0;
		String s1 = "";
		int l = ""
				.length();
		char c = '#';
		int i1 = -1;
		outer:
		while (true)
		{
			int key = 75;
			// The length of each segment is given by the character just before it in the source
			// string.
			String s3 = s1.substring(++i1, i1 + c);
			int j = -1;
			while (true)
			{
				char[] ac = s3.toCharArray();
				int k = ac.length;
				int l1 = 0;
				do
				{
					char c1 = ac[l1];
					int i2;
					// The mask depends on the position modulo 7, so the pattern repeats every
					// seven characters.
					switch (l1 % 7)
					{
						case 0:
							i2 = 20;
							break;

						case 1:
							i2 = 106;
							break;

						case 2:
							i2 = 63;
							break;

						case 3:
							i2 = 119;
							break;

						case 4:
							i2 = 40;
							break;

						case 5:
							i2 = 68;
							break;

						default:
							i2 = 74;
							break;
					}
					// Each character is XORed with key XOR the positional value; at position 0
					// with key 75 that is 75 ^ 20 = 95.
					ac[l1] = (char) (c1 ^ (key ^ i2));
					l1++;
				} while (l1 < k);

				String s2 = (new String(ac)).intern();
				// The first pass has j at -1 and so takes the default branch; later passes use key
				// 35 with j at 0.
				switch (j)
				{
					case 0:
						s[i++] = s2;
						// After a segment, the index moves past it and the next length character
						// is read; strings is assigned only once the source is used up.
						if ((i1 += c) < l)
						{
							c = s1.charAt(i1);
							break;
						}
						strings = s;
						break outer;

					default:
						s[i++] = s2;
						if ((i1 += c) < l)
						{
							c = s1.charAt(i1);
							continue outer;
						}
						s1 = "";
						l = ""
								.length();
						c = 'F';
						i1 = -1;
						break;
				}
				key = 35;
				s3 = s1.substring(++i1, i1 + c);
				j = 0;
			}
		}
	}
}
