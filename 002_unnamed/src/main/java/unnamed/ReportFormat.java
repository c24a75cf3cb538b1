package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

// the results of one check status as text: how many were found, then one line per check with the numbers of its entries
public class ReportFormat extends JTextArea
{
    private static final long serialVersionUID = 1L;

    public ReportFormat(CheckStatus status)
    {
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // The border shows the enum name of the status, not a display name.
        setBorder(BorderFactory.createTitledBorder(status.name()));
    }

    public static String formatHeader(int count)
    {
        // The count is followed by a line end, so the per-check lines start below it.
        return count + "\n";
    }

    public static String formatName(String name)
    {
        return name + ": ";
    }

    public static String formatList(List<Integer> numbers)
    {
        // An empty list gives only the line end.
        return numbers.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "\n";
    }

    // the same parts without line ends, for reports that put them on one line
    public static String formatCount(int count)
    {
        // Without line ends, parts like these run together unless the caller adds separators, as
        // ReportWriter3 does with tabs.
        return String.valueOf(count);
    }

    public static String formatLines(List<Integer> numbers)
    {
        return numbers.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }
}
