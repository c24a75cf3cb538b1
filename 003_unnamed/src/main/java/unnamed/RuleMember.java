package unnamed;

// an item a rule set holds; a disposed one is released from the set (ContainerNode.dispose)
public interface RuleMember {
}
