/*
 * Solves a cubic equation with real coefficients, returning one or three real roots rounded to ten
 * decimal places; main runs one fixed example. solveCubic reduces the equation to depressed form,
 * then uses either the trigonometric formula or Cardano's formula depending on the sign of the
 * discriminant. cardanoTerm, sign and roundTo10Places serve as its helpers. A static initializer
 * builds the labels that main prints around the results.
 */
package unnamed;

import java.io.IOException;

public class CubicSolver
{
    private static final String[] labels;
    
    static // each chunk of the packed text is XOR-decoded with a repeating key
    {
        String[] as = new String[3];
        int aPtr = 0;
        final String LETTERS = "";
        int length = LETTERS.length();
        int shift = 15;
        int viewIndex = -1;

        while(true)
        {
            ++viewIndex;
            // Chunks are read one after another: the first is 15 characters long, and the
            // character just after each chunk gives the next chunk's length. Each character is
            // XORed with 4 and with a key that cycles through seven values.
            char[] viewer = LETTERS.substring(viewIndex, viewIndex + shift).toCharArray();

            int i = 0;
            do
            {
                int key;
                switch(i % 7)
                {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 33;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 23;
                        break;
                }
                viewer[i] ^= 4 ^ key;
            }
            while(++i < viewer.length);

            String v = new String(viewer).intern();
            as[aPtr++] = v;

            viewIndex += shift;

            if(viewIndex < length)
            {
                shift = LETTERS.charAt(viewIndex);
            }
            else break;
        }

        labels = as;
    }
    
    /**
     * The first argument is the coefficient of the cubed term and must be nonzero, because every
     * other coefficient is divided by it.
     */
    public static double[] solveCubic(double quartic, double cubic, double quadratic, double constant)
    {
        double aval = quartic, bval = cubic, cval = quadratic, dval = constant;

        // Substituting x = t + a, with a = -bval/(3 aval), removes the squared term and leaves t^3
        // + b t + c = 0; the 13.5 comes from the term 2 bval^3 / (27 aval^3).
        double a = -bval / 3 / aval;                // find the normal form of the cubic equation
        double b = cval / aval - bval * bval / 3 / aval / aval;
        double c = bval * bval * bval / aval / aval / aval / 13.5 + dval / aval - bval * cval / 3 / aval / aval;

        // Values below 1E-14 are snapped to zero so that rounding noise cannot flip the choice
        // between one and three roots.
        if(Math.abs(b) < 1E-14)
        {
            b = 0;
        }
        if(Math.abs(c) < 1E-14)
        {
            c = 0;
        }

        double discr = c * c / 4 + b * b * b / 27;//Discriminant

        if(Math.abs(discr)<1E-14)
        {
            discr = 0;
        }

        double[] sol;

        // A non-positive discriminant means three real roots, counted with multiplicity.
        if(discr <= 0)
        { // use angle method
            sol = new double[3];

            double angle = 0;
            double FACT = Math.PI;

            double NUMB = 0;
            double FACT2 = 0;

            if(b!=0)
            {
                angle = -c / 2 / Math.sqrt(-b * b * b / 27);
                FACT2 = Math.sqrt(-b / 3);
            }

            // When angle is within 1E-14 of ±1, acos is replaced by its exact value (0 at 1, pi at
            // -1), which avoids NaN if rounding pushed angle just past 1.
            if(Math.abs(Math.abs(angle) - 1) < 1E-14)
            {
                NUMB = -FACT * (angle - 1) / 2;
            }
            else
            {
                NUMB = Math.acos(angle);
            }

            for(int i=0;i<3;++i)
            {
                // Uses t = 2 sqrt(-b/3) cos((theta + 2 pi i)/3), shifted back by a; when b is 0,
                // FACT2 is 0 and all three entries equal a.
                sol[i] = 2 * FACT2 * Math.cos((NUMB + 2 * i * FACT) / 3) + a;

                sol[i] = roundTo10Places(sol[i]);
            }
        }
        else
        { // use a single root
            sol = new double[1];

            // Cardano's formula sums the cube roots of -c/2 + sqrt(discr) and -c/2 - sqrt(discr),
            // then shifts back by a.
            sol[0] = cardanoTerm(1, discr, c) + cardanoTerm(-1, discr, c) + a;

            sol[0] = roundTo10Places(sol[0]);
        }

        return sol;
    }

    public static double cardanoTerm(double p, double a, double b)
    {
        double inner = -b/2 + ( p*Math.sqrt(a) );

        // Math.pow returns NaN for a negative base with a fractional exponent, so the cube root is
        // taken of the magnitude and the sign is restored; for example, inner -8 gives -2.
        return sign(inner)*Math.pow(Math.abs(inner), 1.0 / 3.0);
    }

    public static int sign(double x)
    {
        if(x>0)
            return 1;
        else if(x<0)
            return -1;
        return 0;
    }

    public static double roundTo10Places(double val)
    {
        double factor = 10000000000.0;

        // Rounds half away from zero: -6E-11 scales to 0.6, adding 0.5 and flooring gives 1, so
        // the result is -1E-10. Zero stays zero because sign(0) is 0.
        return sign(val)*Math.floor( Math.abs(val)*factor + 0.5 ) / factor;
    }
    
    public static void main(String[] args) throws IOException
    {
        double a = 1E8, b = 2.9998E8, c = -59999.0, d = 1;
        
        double[] sol = solveCubic(a, b, c, d);
        
        if(sol==null)
        {
            System.out.println(labels[2]);
            return;
        }
        
        // Prints the root count after the first label, then one line per root prefixed by the
        // second label.
        System.out.println(sol.length + labels[0]);
        
        for(int i=0;i<sol.length;++i)
            System.out.println(labels[1] + sol[i]);
    }
}
