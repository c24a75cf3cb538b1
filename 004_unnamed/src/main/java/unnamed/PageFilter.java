/*
 * Carries a list of PageItem objects and a boolean flag to PageFilterListener instances;
 * PageModel.notifyListeners builds one with flag false and its own live pages list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PageFilter {
    List<PageItem> pages;
    boolean flag;
    public PageFilter(boolean flag) {
        pages = new ArrayList<>();
        this.flag = flag;
    }
    public boolean isFlag() {
        return flag;
    }
    public PageFilter setPages(List<PageItem> pages) {
        this.pages = pages;
        return this;
    }
    public List<PageItem> getPages() {
        return pages;
    }
}
