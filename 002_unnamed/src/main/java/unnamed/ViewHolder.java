package unnamed;

// what holds the page view a settings panel works on (Util reads the view's scene settings through it)
public interface ViewHolder {
    /**
     * With a single abstract method, a lambda can implement this interface.
     */
    HtmlPageView getView();
}
