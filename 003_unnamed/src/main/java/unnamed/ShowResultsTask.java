/*
 * Runnable that finishes a run. It hides the progress dialog, shows a notification, appends the
 * elapsed time since the owner's start time and a closing entry to the owner's report, and logs
 * the duration. It then opens a report dialog with the report text and refreshes the list view
 * last. The labels come from a table decoded once in the static initializer.
 */
package unnamed;

/**
 * Hides the progress dialog and shows the report dialog.
 */

class ShowResultsTask implements Runnable
{
    ShowResultsTask(MainWindow7 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.progressDialog.setVisible(false);

        // The same label is used for the message list and for the notification.
        MessageList messages = new MessageList(labels[3]);

        owner.app.getNotifier().show(new Messages(labels[3]), 3, null);

        // The duration runs from owner.startTime and is rounded to whole seconds before
        // formatting.
        String duration = DateTimeUtils.formatDuration(DateTimeUtils.roundedSeconds(owner.startTime));
        owner.report.add2(labels[7], labels[0] + duration);
        Log.logger.info(labels[5] + duration);

        owner.report.add2(labels[2], labels[6]);

        // The report text is read only after both entries are added, so the dialog content
        // includes them.
        String content = owner.report.toText();

        // The dialog title is labels[1] formatted with an empty argument array.
        final ReportDialog dlg = new ReportDialog(MessageList.format(labels[1], new Object[0]), messages.toString(), content, owner);

        // The log is saved before the dialog is made visible.
        dlg.saveLog(labels[4]);

        dlg.setVisible(true);

        // Refresh the list at the end.
        if (owner.listView != null)
         owner.listView.refreshAll();
    }

    final MainWindow7 owner;

    private static final String[] labels;

    // Decodes the masked labels; after the first piece, each piece is preceded by its length.
    static
    {
        // Eight slots are filled in order from two passes. The first piece of each pass has length
        // 26 or 41 and key base 106 or 112.
        final String[] arr = new String[8];
        int destPosition = 0;
        String ss = "";
        int limit = ss.length();
        int shift = 26;
        int keyBase = 106;
        boolean lastSource = false;
        int i = -1;

        for (;;)
         {
            i++;
            char[] arr2 = ss.substring(i, i + shift).toCharArray();
            int z = 0;

            do
             {
                int mask;

                switch (z % 7)
                 {
                    case 0: mask = 15; break;
                    case 1: mask = 14; break;
                    case 2: mask = 48; break;
                    case 3: mask = 52; break;
                    case 4: mask = 2; break;
                    case 5: mask = 69; break;
                    default: mask = 112; break;
                 }

                // Each character is XORed with keyBase XOR a mask that cycles every seven
                // characters.
                arr2[z] = (char) (arr2[z] ^ (keyBase ^ mask));
                z++;
             }
            while (z < arr2.length);

            arr[destPosition++] = new String(arr2).intern();

            if ((i += shift) < limit)
             {
                // The character after each piece gives the length of the next piece.
                shift = ss.charAt(i);
                continue;
             }

            if (lastSource)
             break;

            ss = "";
            limit = ss.length();
            shift = 41;
            keyBase = 112;
            i = -1;
            lastSource = true;
         }

        labels = arr;
    }
}
