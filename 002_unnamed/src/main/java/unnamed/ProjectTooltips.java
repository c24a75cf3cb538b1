package unnamed;

// the tooltip of a project's icon: its name, its folder and its version
final class ProjectTooltips {

    private ProjectTooltips() {
    }

    static String describe(ManagedApp project) {
        if (project == null)
            return null;
        // The html wrapper makes Swing render the br tags as line breaks, so name, folder and
        // version each get a line.
        return "<html>" + project.getDisplayName() + "<br>" + project.getRootPath() + "<br>" + project.getVersion() + "</html>";
    }
}
