package unnamed;

public class CacheBranch {

}
