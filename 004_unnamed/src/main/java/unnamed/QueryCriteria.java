/*
 * Holds three optional integer index lists (include, require, exclude), a label and a payload
 * object. The copy constructor copies each non-null list into a new ArrayList but shares the label
 * and payload references, while the list constructor stores the given lists as they are. The add
 * methods create their list on first use, and the has checks report none for a null or empty list
 * or a -1 first element.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Include, require and exclude index lists together with a label
 * and an optional payload.
 */
public class QueryCriteria {

    public List<Integer> includes;
    public List<Integer> requires;
    public List<Integer> excludes;
    public String label;
    private Object payload;

    public Object getPayload() {
        return this.payload;
    }

    public void setPayload(final Object payload) {
        this.payload = payload;
    }

    public QueryCriteria() {
    }

    /**
     * Lists that are null in rhs stay null here rather than becoming empty.
     */
    public QueryCriteria(@NotNull final QueryCriteria rhs) {
        if (rhs.includes != null) {
            this.includes = new ArrayList<>();
            for (final int include : rhs.includes) {
                this.includes.add(include);
            }
        }
        if (rhs.requires != null) {
            this.requires = new ArrayList<>();
            for (final int require : rhs.requires) {
                this.requires.add(require);
            }
        }
        if (rhs.excludes != null) {
            this.excludes = new ArrayList<>();
            for (final int exclude : rhs.excludes) {
                this.excludes.add(exclude);
            }
        }

        this.label = rhs.label;
        this.payload = rhs.getPayload();
    }

    /**
     * The payload is left null by this constructor.
     */
    public QueryCriteria(final List<Integer> includes, final List<Integer> requires, final List<Integer> excludes, final String label) {
        this.includes = includes;
        this.requires = requires;
        this.excludes = excludes;
        this.label = label;
    }

    public void addInclude(final int index) {
        if (this.includes == null) {
            this.includes = new ArrayList<>();
        }
        this.includes.add(index);
    }

    public void addExclude(final int index) {
        if (this.excludes == null) {
            this.excludes = new ArrayList<>();
        }
        this.excludes.add(index);
    }

    public void addRequire(final int index) {
        if (this.requires == null) {
            this.requires = new ArrayList<>();
        }
        this.requires.add(index);
    }

    /**
     * Only the first element is inspected: [-1, 4] gives false, [4, -1] gives true.
     */
    public boolean hasRequires() {
        if (this.requires == null || this.requires.isEmpty()) {
            return false;
        }
        // a first element of -1 means there are no requires
        return this.requires.get(0) != -1;
    }

    /**
     * The same rule as hasRequires: [-1] gives false, [7] gives true.
     */
    public boolean hasExcludes() {
        if (this.excludes == null || this.excludes.isEmpty()) {
            return false;
        }
        // a first element of -1 means there are no excludes
        return this.excludes.get(0) != -1;
    }

    public String getLabel() {
        return this.label;
    }

}
