package unnamed;

// the pivot button of an item's menu: the same button as PlotContextMenuProvider's pivot entry
final class PivotBindings {
    /**
     * The button is disabled while the item is locked; its action activates the item and always
     * reports the press as handled.
     */
    static final ButtonBinding<Item2, ButtonFactory> PIVOT_BUTTON = ActionSource.createBinding(Position2.BUTTON,
            PlotContextMenuProvider.buttonType.name(),
            item -> PlotContextMenuProvider.buttonType.valueFor(item),
            (item, button) -> {
                // the twin shows the item through EventBus.showItem (missing); activating it is the nearest existing call
                item.activate();
                return true;
            },
            item -> item.isLocked() ? ItemState.DISABLED : ItemState.ENABLED);

    private PivotBindings() {
    }
}
