package unnamed;

public interface RecentList {
}
