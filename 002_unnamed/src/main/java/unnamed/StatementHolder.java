package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class StatementHolder<T> {
    private final Supplier<T> supplier;
    private final ThreadLocal<T> current = new ThreadLocal<>();
    private final List<T> statements = new CopyOnWriteArrayList<>();

    public StatementHolder(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    /**
     * Each thread gets one statement, made on its first call. A null from the supplier is not
     * kept, so the next call asks again.
     */
    public T get() {
        T statement = current.get();
        if (statement == null) {
            statement = supplier.get();
            if (statement != null) {
                current.set(statement);
                statements.add(statement);
            }
        }
        return statement;
    }

    public List<T> getStatements() {
        // The live list of all statements from all threads; copy-on-write allows iterating while
        // others are added.
        return statements;
    }
}
