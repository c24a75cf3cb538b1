package unnamed;

interface ToolbarMenuProvider {
}
