package unnamed;

// the handles an angle measurement starts with: those of the rotation (the only handle kind there is)
public class DefaultUnitContext extends RotateHandles {
}
