/*
 * A box shape that holds width, depth and height and turns them into a Geometry3 solid carrying
 * the template's options, unless at least two of the sizes are zero. Its type name is built once
 * when the class loads and is passed to the ShapeTemplate constructor.
 */
package unnamed;

public class BoxShape extends ShapeTemplate {
    
    private static final String typeName;
    
    static {
    	// decode the stored type name
    	char[] chars = "".toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int mask;
    		switch (i % 7) {
    		case 0:
    			mask = 82;
    			break;
    		case 1:
    			mask = 50;
    			break;
    		case 2:
    			mask = 47;
    			break;
    		case 3:
    			mask = 65;
    			break;
    		case 4:
    			mask = 47;
    			break;
    		case 5:
    			mask = 75;
    			break;
    		default:
    			mask = 30;
    		}
    		// Each char is XORed with 96 ^ mask, where the mask cycles through seven values by
    		// index modulo 7.
    		chars[i] = (char) (chars[i] ^ (96 ^ mask));
    	}
    	typeName = new String(chars).intern();
    }

    public BoxShape (StringMultimap options) {
        super(typeName, options);
    }

    @Override
    protected BaseSolid createShape (boolean simple, AppContext3 context, AppContext6 x, 
            boolean finish, boolean update) {
        // A box with two or more zero sizes gives no solid, so callers must handle null.
        if (isDegenerate())
            return null;
        Geometry3 shape = new Geometry3(context, x);
        shape.setSize(width, height, depth, true);
        shape.setOptions(getOptions());
        // The solid is finished only when the caller asks for it.
        if (finish)
            shape.finish();
        return shape;
    }

    public double width;
    public double depth;
    public double height;

    public boolean isDegenerate () {
        return hasZeroDimension(width, depth, height);
    }

    public static boolean hasZeroDimension (double x, double y, double z) {
        // True when any two of the three values are zero. (0, 0, 5) counts as degenerate; (0, 3,
        // 5) does not.
        return x == 0 && z == 0 || x == 0 && y == 0 || y == 0 && z == 0;
    }

}
