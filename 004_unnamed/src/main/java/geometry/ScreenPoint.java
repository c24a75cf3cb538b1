package geometry;

public class ScreenPoint extends Point3
{
	private static final long serialVersionUID = 1L;

	public ScreenPoint(final double x, final double y)
	{
		super(x, y);
	}
}
