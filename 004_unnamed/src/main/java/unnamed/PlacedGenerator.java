package unnamed;

import geometry.Coordinate;
import geometry.DoublePoint3;

import java.nio.file.Path;
import java.util.List;

// a generator placed in a project: the point it stands at, the scene sources it reads, and where its output goes
// (cleared first when clearOutput is set)
public abstract class PlacedGenerator
{
	protected final TraceJob job;
	protected Project2 project;
	/**
	 * owner stays null until setPosition, which wraps the position in a new Coordinate.
	 */
	private Coordinate owner;
	private List<AbstractSpatialSource> scene;

	public boolean clearOutput;
	public Path outputTarget;
	public Object config;

	protected PlacedGenerator(TraceJob job)
	{
		this.job = job;
	}

	public void setPosition(DoublePoint3 position, Project2 project)
	{
		this.owner = new Coordinate(position);
		this.project = project;
	}

	// the point the generator is placed at, null until it is placed
	public Coordinate getOwner()
	{
		return owner;
	}

	public List<AbstractSpatialSource> getScene()
	{
		return scene;
	}

	public void setScene(List<AbstractSpatialSource> scene)
	{
		// The list is kept as given, so later changes to it show here.
		this.scene = scene;
	}
}
