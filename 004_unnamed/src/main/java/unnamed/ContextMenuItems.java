package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuItems {
	private static final String[] strings;
	// Decodes the string table: each chunk is XOR-ed with its segment key and a position-dependent mask
	static {
		final String[] decoded = new String[41];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 38;
		boolean lastSegment = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 28;
						break;
					}
					case 1: {
						mask = 58;
						break;
					}
					case 2: {
						mask = 67;
						break;
					}
					case 3: {
						mask = 99;
						break;
					}
					case 4: {
						mask = 127;
						break;
					}
					case 5: {
						mask = 73;
						break;
					}
					default: {
						mask = 121;
						break;
					}
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastSegment) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u001f';
			position = -1;
			key = 88;
			lastSegment = true;
		}
		strings = decoded;
	}
	
	public static List<MenuEntry> buildTrackActions(@NonNull final ClickContext menuContext, @NonNull final AppContext3 appContext) {
		final MainFrame mainFrame = appContext.getMainFrame() instanceof MainFrame frame ? frame : null;
		if (mainFrame == null) {
			return null;
		}
		final ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
		String s = ContextMenuItems.strings[27];
		Runnable runnable = () -> mainFrame.getLogTable().moveEventForward(mainFrame);
		list.add(MenuProvider.createLegacyItemFromPath(s, ContextMenuItems.strings[39], true, false, runnable));
		s = ContextMenuItems.strings[1];
		runnable = (() -> mainFrame.getLogTable().moveEventBackward(mainFrame));
		list.add(MenuProvider.createLegacyItemFromPath(s, ContextMenuItems.strings[21], true, false, runnable));
		final String string = ContextMenuItems.strings[2];
		Runnable runnable2 = (() -> mainFrame.getLogTable().resetEventTimes(mainFrame));
		list.add(MenuProvider.createLegacyItemFromPath(string, ContextMenuItems.strings[21], true, false, runnable2));
		return list;
	}
	
	public static List<MenuEntry> buildCoreActions(@NonNull final ClickContext menuContext, @NonNull final AppContext3 appContext) {
		final List<MenuEntry> groups = new ArrayList<MenuEntry>();
		final Route canvas2 = (Route) menuContext.provider();
		if (canvas2 == null) {
			return groups;
		}
		final MainFrame mainFrame = appContext.getMainFrame() instanceof MainFrame frame ? frame : null;
		final Session session;
		if (mainFrame != null) {
			session = mainFrame.getSession();
		}
		else {
			session = null;
		}
		groups.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[20], "", true, false, () -> DialogActions.openDetailsDialog(session, canvas2)));
		groups.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[24], "", true, false, () -> DialogActions.openEditDialog(mainFrame, canvas2)));
		if (DeviceType.MY4D_EXTENDED.isEnabled()) {
			groups.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[38], "", true, false, () -> DialogActions.removeItem(session, canvas2)));
			groups.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[28], "", true, false, () -> DialogActions.exportItem(mainFrame, canvas2)));
		}
		groups.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[3], "", true, false, () -> DialogActions.deleteItem(mainFrame, canvas2)));
		return groups;
	}
	
	public static List<MenuEntry> buildEditActions(@NonNull final ClickContext menuContext, @NonNull final AppContext3 appContext) {
		final MainFrame mainFrame = appContext.getMainFrame() instanceof MainFrame frame ? frame : null;
		if (mainFrame == null) {
			return null;
		}
		final Session session = mainFrame.getSession();
		final RouteWriter routeWriter = (RouteWriter) menuContext.provider();
		if (routeWriter == null) {
			return null;
		}
		if (DeviceType.MY4D_EXTENDED.isEnabled() && menuContext.component() instanceof NodeTree) {
			return buildExtendedActions(mainFrame, routeWriter);
		}
		final ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[19], "", true, false, () -> mainFrame.getHistoryTable().selectMapEntry(mainFrame, routeWriter)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[29], "", true, false, () -> ContextMenuActions.scrollToItem(mainFrame, (Entry) routeWriter)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[4], "", true, false, () -> ContextMenuActions.followLink(mainFrame, routeWriter)));
		if (session != null) {
			list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[32], "", true, false, () -> DialogActions.openDetailsDialog(session, routeWriter.getSchedule())));
		}
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[13], "", true, false, () -> ContextMenuActions.openChildDialog(mainFrame, routeWriter)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[25], "", true, false, () -> ContextMenuActions.confirmRemove(mainFrame, routeWriter)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[6], "", true, false, () -> ContextMenuActions.openPropertiesDialog(mainFrame, routeWriter)));
		if (DeviceType.MY4D_EXTENDED.isEnabled()) {
			final Document2 content = routeWriter.getContent();
			if (content instanceof ViewableContent || content instanceof ConfigurableContent) {
				list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[30], "", true, false, () -> ContextMenuActions.openViewer(mainFrame, routeWriter)));
				list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[22], "", true, false, () -> ContextMenuActions.openSettingsDialog(mainFrame, routeWriter)));
			}
		}
		return list;
	}
	
	private static List<MenuEntry> buildExtendedActions(@NonNull final MainFrame mainFrame, @NonNull final RouteWriter routeWriter) {
		final ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
		final NodeTree nodeTree = mainFrame.getExtraTable();
		final String s2 = ContextMenuItems.strings[35];
		new PropertyMap().put(ContextMenuItems.strings[34], routeWriter);
		list.add(MenuProvider.createLegacyItemFromPath(s2, "", true, false, () -> nodeTree.showEditor(mainFrame, routeWriter)));
		final String s4 = ContextMenuItems.strings[15];
		new PropertyMap().put(ContextMenuItems.strings[23], routeWriter);
		list.add(MenuProvider.createLegacyItemFromPath(s4, "", true, false, () -> nodeTree.showDetails(mainFrame, routeWriter)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[14], "", true, false, () -> ContextMenuActions.openPropertiesDialog(mainFrame, routeWriter)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[25], "", true, false, () -> ContextMenuActions.confirmClear(mainFrame, routeWriter)));
		return list;
	}
	
	public static List<MenuEntry> buildFilterActions(@NonNull final ClickContext menuContext, @NonNull final AppContext3 appContext) {
		final String[] flags = Session.getFlags();
		final MainFrame mainFrame = appContext.getMainFrame() instanceof MainFrame frame ? frame : null;
		if (mainFrame == null) {
			return null;
		}
		final Session session = mainFrame.getSession();
		final Route provider = (Route) menuContext.provider();
		if (provider == null) {
			return null;
		}
		final ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[9], "", true, false, () -> ContextMenuActions.openInFrame(mainFrame, provider)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[36], "", true, false, () -> ContextMenuActions.showPickerDialog(mainFrame, provider)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[17], "", true, false, () -> ContextMenuActions.openDetailsWindow(mainFrame, provider)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[31], "", true, false, () -> mainFrame.getHistoryTable().selectMapEntry(mainFrame, provider)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[11], "", true, false, () -> ContextMenuActions.scrollToItem(mainFrame, (Entry) provider)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[13], "", true, false, () -> ContextMenuActions.openEditDialog(mainFrame, provider)));
		if (session != null) {
			list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[16], "", true, false, () -> ContextMenuActions.replaceItem(session, provider)));
		}
		if (DeviceType.MY4D_EXTENDED.isEnabled()) {
			list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[8], "", true, false, () -> ContextMenuActions.exportToFile(mainFrame, provider)));
		}
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[25], "", true, false, () -> ContextMenuActions.confirmDelete(mainFrame, provider)));
		String s7;
		if (provider.isActive()) {
			s7 = ContextMenuItems.strings[40];
			if (flags == null) {
				s7 = ContextMenuItems.strings[37];
			}
		}
		else {
			s7 = ContextMenuItems.strings[37];
		}
		final String string = s7;
		list.add(MenuProvider.createLegacyItemFromPath(string, "", true, false, () -> ContextMenuActions.showStatus(mainFrame, provider, !provider.isActive())));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[33], "", true, false, () -> provider.update(null, true)));
		return list;
	}
	
	public static List<MenuEntry> buildSelectionActions(@NonNull final ClickContext menuContext, @NonNull final AppContext3 appContext) {
		final ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
		final MainFrame frame = (MainFrame) appContext.getMainFrame();
		final Session session = frame.getSession();
		final ChartElement chartElement = (ChartElement) menuContext.provider();
		if (chartElement == null) {
			return null;
		}
		String s = ContextMenuItems.strings[10];
		Runnable runnable = () -> frame.getLogTable().moveEventForward(frame);
		list.add(MenuProvider.createLegacyItemFromPath(s, ContextMenuItems.strings[21], true, false, runnable));
		s = ContextMenuItems.strings[5];
		runnable = (() -> frame.getLogTable().moveEventBackward(frame));
		list.add(MenuProvider.createLegacyItemFromPath(s, ContextMenuItems.strings[21], true, false, runnable));
		final String string = ContextMenuItems.strings[0];
		Runnable runnable2 = (() -> frame.getLogTable().resetEventTimes(frame));
		list.add(MenuProvider.createLegacyItemFromPath(string, ContextMenuItems.strings[21], true, false, runnable2));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[26], "", true, false, () -> frame.getLogTable().scrollToEvent(frame, chartElement)));
		list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[7], "", true, false, () -> frame.getLogTable().openEvent(frame, chartElement)));
		if (chartElement.getSummary().size() > 0) {
			list.add(MenuProvider.createLegacyItemFromPath(ContextMenuItems.strings[12], "", true, false, () -> frame.getSummaryTable().open(frame, chartElement)));
		}
		if (chartElement.isScheduled()) {
			final EventTreeTable eventTreeTable = frame.getLogTable();
			if (eventTreeTable == null) {
				return null;
			}
			if (session == null) {
				return null;
			}
			final String s7 = ContextMenuItems.strings[18];
			list.add(new ActionEntry(new Messages(s7), "", () -> eventTreeTable.showPickerDialog(session, (ScheduledTask) chartElement)));
		}
		return list;
	}

	public BaseSolid solid;
	public BaseSolid getSolid() { return solid; }
}
