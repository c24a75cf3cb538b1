package unnamed;

// the user object of the root of a project's track tree (ProjectActions): stands for the whole project
public class EntityState {
}
