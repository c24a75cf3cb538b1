/*
 * Holds two points and a name. select returns first only when its argument equals the decoded key,
 * and second otherwise. The constructor builds new Point3f objects from the given points, so a
 * pair never holds the caller's instances. transformAll changes both points in place.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point3f;

class NamedPair
{


	public Point3f first;
	public Point3f second;
	public String name;
	private static final String key;

	// the key is stored encoded and decoded once at class load
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch ( index % 7 )
			{
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 9;
					break;
			}
			// Each char is XORed with 115 combined with a mask that repeats every 7 characters.
			chars[index] = (char) ( chars[index] ^ ( 115 ^ mask ) );
			index++;
		}
		while ( index < chars.length );
		key = new String( chars ).intern();
	}

	NamedPair(){}
	NamedPair(NamedPair copy){

		this( copy.first,
			copy.name, copy.second );
	}

	NamedPair( Point3f first, String name, Point3f second )
	{
		this.first = first == null ? null : new Point3f( first );
		this.name = name;
		this.second = second == null ? null : new Point3f( second );
	}

	public Point3f select(String whereFrom)
	{
		return key.equals( whereFrom ) ? first : second;
	}

	/**
	 * A null matrix leaves the points untouched. A null point is skipped while the other is still
	 * transformed.
	 */
	public void transformAll(Matrix4 transform)
	{
		if ( transform == null )
		{
			return ;
		}
		if ( first != null )
			transform.transform( first );
		if ( second != null )
			transform.transform( second );
	}
}
