package unnamed;

// an item a content bundle brings with it (PageProvider lists them beside its pages)
public interface ContentItem {
}
