package unnamed;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

// the tooltip of a project's status label: its subtitle, summary, origin and date, one a line
public class ProjectTooltip {

    public static String describe(Project3 project) {
        List<String> lines = new ArrayList<>();
        // Null or blank texts are left out, so the tooltip has no empty lines.
        for (String text : new String[] { project.getSubtitle(), project.getSummary(), project.getOrigin() }) {
            if (text != null && !text.isBlank())
                lines.add(text);
        }
        // The date is formatted in the default locale's date style.
        if (project.getDate() != null)
            lines.add(DateFormat.getDateInstance().format(project.getDate()));
        // Null instead of an empty "<html></html>" when the project has nothing to show.
        if (lines.isEmpty())
            return null;
        // The html wrapper lets the <br> separators break lines in a Swing tooltip.
        return "<html>" + String.join("<br>", lines) + "</html>";
    }
}
