// Stand-in for the cadex CAD kernel, which no registry serves: a B-rep shape; without the kernel it has no sub-shapes.
package cadex;

import java.util.NoSuchElementException;

public class ModelData_Shape {
    private final ModelData_ShapeType type;

    protected ModelData_Shape(ModelData_ShapeType type) {
        this.type = type;
    }

    public ModelData_ShapeType Type() {
        return type;
    }

    // walks the shapes of one kind in a shape: the shape itself when it is of that kind, as it holds no sub-shapes
    public static class Iterator {
        private ModelData_Shape next;

        public Iterator(ModelData_Shape shape, ModelData_ShapeType type) {
            // Unlike the kernel's iterator, this never reaches a body's faces.
            this.next = shape != null && shape.Type() == type ? shape : null;
        }

        public boolean HasNext() {
            return next != null;
        }

        public ModelData_Shape Next() {
            if (next == null) {
                throw new NoSuchElementException();
            }
            ModelData_Shape shape = next;
            next = null;
            return shape;
        }
    }
}
