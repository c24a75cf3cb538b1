// Stand-in for the cadex CAD kernel, which no registry serves: a progress status that tells its observers of changes.
package cadex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Base_ProgressStatus implements AutoCloseable {
    private final List<Base_ProgressStatus$Observer> observers = new CopyOnWriteArrayList<>();
    private float value;

    public void Register(Base_ProgressStatus$Observer observer) {
        observers.add(observer);
    }

    public float Value() {
        return value;
    }

    public void SetValue(float value) {
        this.value = value;
        for (Base_ProgressStatus$Observer o : observers) {
            o.ChangedValue(this);
        }
        if (value >= 100f) {
            for (Base_ProgressStatus$Observer o : observers) {
                o.Completed(this);
            }
        }
    }

    @Override
    public void close() {
        observers.clear();
    }
}
