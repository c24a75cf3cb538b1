package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTreeTable;

/**
 * Context menu actions for route items.
 */
public class ContextMenuActions {
    private static final String[] messages;

    static {
        // Decodes the packed message table
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 102;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 89;
            lastPart = true;
        }
        messages = decoded;
    }

    public static void showPickerDialog(MainFrame mainFrame, Route selectedRoute) {
        Guard2[] openGuards = Entry.getGuards();
        Session session = mainFrame.getSession();
        if (selectedRoute.isReadOnly()) {
            JOptionPane.showMessageDialog(mainFrame, messages[6], messages[25], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ValueTreeNode rootNode = new ValueTreeNode(new TreeNode2(new ChartElement() {}, false, false));
        TreeNode2 rootChild = rootNode.getRoot();
        ScheduledTask linkedTrackTask = null;
        for (int groupIndex = 0; groupIndex < session.getScheduleItems().size(); ++groupIndex) {
            ScheduleItem itemGroup = session.getScheduleItems().get(groupIndex);
            if (!itemGroup.isIncluded()) continue;
            TreeNode2 groupNode = new TreeNode2(itemGroup, false, false);
            // without open guards the first track, where there is one, is read before the bounds check
            for (int trackIndex = 0; (openGuards == null && trackIndex == 0 && !itemGroup.getTasks().isEmpty()) || trackIndex < itemGroup.getTasks().size(); ++trackIndex) {
                ScheduledTask itemTrack = (ScheduledTask) itemGroup.getTasks().get(trackIndex);
                if (!itemTrack.isVisible()) continue;
                boolean isLinked = itemTrack.getRoutes().contains(selectedRoute);
                if (isLinked) {
                    linkedTrackTask = itemTrack;
                }
                groupNode.getChildren().add(new TreeNode2(itemTrack, isLinked, true));
            }
            rootChild.getChildren().add(groupNode);
        }
        final ScheduledTask linkedTrack = linkedTrackTask;
        String dialogTitle = messages[3];
        TreeTableDialog dialog = new TreeTableDialog((AppContext4.getInstance() != null) ? AppContext4.getInstance().getFrame() : null, rootNode, dialogTitle);
        JXTreeTable treeTable = dialog.getTreeTable();
        treeTable.addMouseListener(new TreeTableMouseHandler(treeTable, selectedRoute, session, linkedTrack, dialog));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    public static void openDetailsWindow(MainFrame mainFrame, Route selectedRoute) {
        Session session = mainFrame.getSession();
        if (selectedRoute.isReadOnly()) {
            JOptionPane.showMessageDialog(mainFrame, messages[13], messages[15], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        WaypointEditor editor = new WaypointEditor(session, selectedRoute);
        editor.setVisible(true);
        editor.pack();
    }

    public static void followLink(MainFrame mainFrame, final RouteWriter routeWriter) {
        Guard2[] openGuards = Entry.getGuards();
        Session session = mainFrame.getSession();
        Document2 hyperlink = routeWriter.getContent();
        if (hyperlink instanceof CacheEntry) {
            session.getLinkHandler().prepare((Item2) hyperlink);
            if (session.getLinkHandler().getActiveTarget() == null) {
                return;
            }
            session.getLinkHandler().openEntry((CacheEntry)hyperlink, session.getLinkHandler().getActiveTarget(), null);
            if (openGuards != null) {
                return;
            }
        }
        if (hyperlink instanceof AnchorLink && session.getLinkHandler().getActiveTarget() != null) {
            session.getLinkHandler().openAnchor((AnchorLink)hyperlink, session.getLinkHandler().getActiveTarget(), null);
        }
    }

    public static void openEditDialog(MainFrame mainFrame, Route route) {
        Guard2[] open = Entry.getGuards();
        if (!route.isReadOnly()) {
            KeyframeEditor m = new KeyframeEditor(messages[10], mainFrame, route);
            mainFrame.getSession().addView(m);
            m.setVisible(true);
            m.pack();
            if (open == null) {
                return;
            }
        }
        JOptionPane.showMessageDialog(mainFrame, messages[12], messages[25], JOptionPane.INFORMATION_MESSAGE);
    }

    public static void openChildDialog(MainFrame mainFrame, RouteWriter routeWriter) {
        Session session = mainFrame.getSession();
        Guard2[] open = Entry.getGuards();
        Route r = (Route)routeWriter.getOwner();
        if (!r.isReadOnly()) {
            // the writer's children dialog (as KeyframePropertiesPanel opens it; 001's ChildDialog is over MainFrame7/Account)
            NodeLinkDialog c = new NodeLinkDialog(messages[27], session, routeWriter);
            mainFrame.getSession().registerDialog(c);
            session.registerDialog(c);
            c.setVisible(true);
            c.pack();
            if (open == null) {
                return;
            }
        }
        JOptionPane.showMessageDialog(mainFrame, messages[29], messages[25], JOptionPane.INFORMATION_MESSAGE);
    }

    public static void confirmRemove(MainFrame mainFrame, RouteWriter routeWriter) {
        Session session = mainFrame.getSession();
        Route r = (Route)routeWriter.getOwner();
        if (r.isReadOnly()) {
            JOptionPane.showMessageDialog(mainFrame, messages[5], messages[25], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int confirm = JOptionPane.showConfirmDialog(mainFrame, messages[21], messages[9], JOptionPane.YES_NO_OPTION);
        if (confirm == 0) {
            session.removeWriter(routeWriter);
        }
    }

    public static void confirmClear(MainFrame mainFrame, RouteWriter routeWriter) {
        Session session = mainFrame.getSession();
        int confirm = JOptionPane.showConfirmDialog(mainFrame, messages[14], messages[11], JOptionPane.YES_NO_OPTION);
        if (confirm == 0) {
            session.clearWriter(routeWriter);
        }
    }

    public static void openPropertiesDialog(MainFrame mainFrame, RouteWriter routeWriter) {
        Route r = (Route)routeWriter.getOwner();
        RoutePropertiesFrame n = new RoutePropertiesFrame(messages[24], mainFrame, routeWriter);
        n.setVisible(true);
        n.pack();
    }

    public static void openViewer(MainFrame mainFrame, RouteWriter routeWriter) {
        BookingFrame attributes = new BookingFrame(messages[2], mainFrame, routeWriter);
        attributes.build();
        attributes.setVisible(true);
        attributes.pack();
    }

    public static void openSettingsDialog(MainFrame mainFrame, RouteWriter routeWriter) {
        // the writer's transform editor (as NodeTree opens it; 001's EntryListPanel is over MainFrame7/Account)
        TransformEditorPanel settings = new TransformEditorPanel(mainFrame, routeWriter);
        settings.setTitle(messages[18]);
        settings.setVisible(true);
        settings.pack();
    }

    public static void replaceItem(Session session, Route route) {
        Route cr = (Route)session.duplicate((Entry) route);
        session.addRoute(cr, false);
        session.selectRoute(cr);
    }

    public static void exportToFile(final MainFrame mainFrame, Route route) {
        Guard2[] open = Entry.getGuards();
        FileChooserDialog2 fc = new FileChooserDialog2();
        fc.setDialogTitle(Messages.format(messages[17], new Object[0]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainFrame.FOURTH_FILE_FILTER);
        fc.setFileFilter(MainFrame.FOURTH_FILE_FILTER);
        fc.setSelectedFile(new File(route.getName()).getAbsoluteFile());
        if (fc.showDialog(mainFrame, Messages.format(messages[16], new Object[0])) == JFileChooser.APPROVE_OPTION) {
            String exportFile = fc.getSelectedFile().getAbsolutePath() + messages[26];
            try (FileOutputStream fos = new FileOutputStream(exportFile)) {
                ExportSink es = new ExportSink(fos);
                route.export(es, messages[1], messages[0], null, false, null);
                System.out.println(messages[28]);
            } catch (Exception ex) {
                Logger logger = Log.logger;
                String stackTrace = Log.stackTrace(ex);
                logger.error(messages[23] + stackTrace);
            }
            fc.setVisible(true);
        }
    }

    public static void confirmDelete(MainFrame mainFrame, Route route) {
        Session session = mainFrame.getSession();
        if (route.isReadOnly()) {
            JOptionPane.showMessageDialog(mainFrame, messages[7], messages[25], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int confirm = JOptionPane.showConfirmDialog(mainFrame, messages[19], messages[20], JOptionPane.YES_NO_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
            session.deleteRoute(route);
        }
    }

    public static void showStatus(MainFrame mainFrame, Route route, boolean includeStats) {
        String txt = mainFrame.getClockDisplay().describe(route, includeStats, mainFrame.getSession().getStart(), mainFrame.getSession().getEnd(), mainFrame.getSession().getDisplayMode());
        mainFrame.repaint();
        if (!CollectionUtils.isEmpty(txt)) {
            JOptionPane.showMessageDialog(mainFrame, txt, messages[25], JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static void scrollToItem(MainFrame mainFrame, Entry entry) {
        RouteTimelinePanel treePanel = mainFrame.getTreePanel();
        Calendar treeStartDate = treePanel.getStartDate();
        PaymentPlan treeSpan = treePanel.getSpan();
        FilterState viewConfig = (FilterState)treePanel.getViewState();
        if (entry != null) {
            int entryTop = entry.getTop() - TimelinePanel.contentTopY;
            int viewportHalf = mainFrame.getHeight() / 2;
            mainFrame.getScrollPane().getVerticalScrollBar().setValue(entryTop - viewportHalf);
            treeStartDate.setTime(entry.getStart().getTime());
            treeSpan.period = DateFormat2.fromUnit(DurationFormat.largestUnit(entry.getDuration()));
            treePanel.showRange(treeStartDate, treeSpan.period, -treeSpan.months / 2);
            int pendingTabIndex = mainFrame.getTabIndexes().get(messages[22]);
            mainFrame.getTabs().setSelectedIndex(pendingTabIndex);
            viewConfig.rowGrouping = entry;
        }
    }

    public static void openInFrame(MainFrame mainFrame, Route route) {
        Session proj = mainFrame.getSession();
        proj.loadRoute(route);
        RouteTimelinePanel panel = new RouteTimelinePanel(mainFrame, route);
        JScrollPane treePane = new JScrollPane(panel);
        treePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        treePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        panel.setScrollPane(treePane);
        int height = panel.getContentHeight();
        Dimension dimension = new Dimension(mainFrame.getWidth(), height);
        treePane.getVerticalScrollBar().setUnitIncrement(MainFrame.scrollIncrement);
        panel.setPreferredSize(dimension);
        String title = route.getName();
        JFrame frame = new JFrame(messages[4] + title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(treePane, messages[8]);
        frame.setPreferredSize(dimension);
        frame.pack();
        frame.setVisible(true);
    }
}
