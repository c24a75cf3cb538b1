package unnamed;

// the scene a path planner works in (PathPlanner2.world); nothing sets or reads one yet, so it holds nothing
public class World {
}
