package unnamed;

import geometry.DoublePoint3;

public class PickedPoint implements Element3
{
	private final DoublePoint3 point;

	public PickedPoint(DoublePoint3 point)
	{
		this.point = point;
	}

	@Override
	public DoublePoint3 getPoint()
	{
		return point;
	}

	@Override
	public Object getCoordinate()
	{
		return point;
	}
}
