package unnamed;

import geom.Matrix2;

// products of 4x4 matrices
public class MatrixMath {

    // the product of the matrices in the order given (the last one is applied first); the identity for none
    public static Matrix2 combine(Matrix2[] matrices) {
        Matrix2 result = new Matrix2();
        result.setIdentity();
        // Null entries are skipped, as if they were the identity.
        for (Matrix2 m : matrices)
            if (m != null)
                result.mul(m);
        return result;
    }
}
