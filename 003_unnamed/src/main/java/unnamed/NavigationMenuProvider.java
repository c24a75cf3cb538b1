package unnamed;

interface NavigationMenuProvider {
}
