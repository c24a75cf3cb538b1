// Stand-in for the cadex CAD kernel, which no registry serves: the observer of a progress status.
package cadex;

public abstract class Base_ProgressStatus$Observer {
    public abstract void Completed(Base_ProgressStatus status);

    public abstract void ChangedValue(Base_ProgressStatus status);
}
