package unnamed;

public class IFilteredTarget {

}
