package unnamed;

public class MemberResult {
}
