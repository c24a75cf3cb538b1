/*
 * Holds one search query: a required selection type, include and exclude lists of Item3 and Item4,
 * a start and end Item3, and the resulting node and file sets. Everything but the selection type
 * stays null until its setter is called. Setters keep the given collections by reference without
 * copying them.
 */
package unnamed;

import annotations.NotNull;
import annotations.NonNull;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SearchCriteria
{
	@NotNull
	private SelectionType state = SelectionType.UNDEFINED;

	private @NonNull List<Item3> includes;
	private @NonNull List<Item3> excludes;
	private @NonNull Item3 startNode;
	private @NonNull Item3 endNode;

	private @NonNull List<Item4> includeFiles;
	private @NonNull List<Item4> excludeFiles;
	private @NonNull Set<Item3> nodes;
	private @NonNull Set<Item4> files;

	public @NonNull Item3 getStartNode()
	{
		return startNode;
	}

	public @NonNull Item3 getEndNode()
	{
		return endNode;
	}

	public void setIncludes(@NonNull List<Item3> includes)
	{
		this.includes = includes;
	}

	public void setExcludes(@NonNull List<Item3> excludes)
	{
		this.excludes = excludes;
	}

	public @NonNull List<Item3> getIncludes()
	{
		return includes;
	}

	public @NonNull List<Item3> getExcludes()
	{
		return excludes;
	}

	public void setNodes(@NonNull Set<Item3> nodes)
	{
		this.nodes = nodes;
	}

	public void setFiles(@NonNull Set<Item4> files)
	{
		this.files = files;
	}

	public @NonNull Set<Item3> getNodes()
	{
		return nodes;
	}

	public void setIncludeFiles(@NonNull List<Item4> includeFiles)
	{
		this.includeFiles = includeFiles;
	}

	public void setExcludeFiles(@NonNull List<Item4> excludeFiles)
	{
		this.excludeFiles = excludeFiles;
	}

	public @NonNull List<Item4> getIncludeFiles()
	{
		return includeFiles;
	}

	public @NonNull List<Item4> getExcludeFiles()
	{
		return excludeFiles;
	}

	public @NonNull Set<Item4> getFiles()
	{
		return files;
	}

	public @NotNull SelectionType getState()
	{
		return state;
	}

	/**
	 * Same value as getState; getSelection likewise returns the nodes set.
	 */
	public @NotNull SelectionType getSelectionType()
	{
		return getState();
	}

	public @NonNull Set<Item3> getSelection()
	{
		return getNodes();
	}

	/**
	 * Rejects a null type with a NullPointerException, and no method here changes it afterwards.
	 */
	public SearchCriteria(@NotNull SelectionType state)
	{
		this.state = Objects.requireNonNull(state);
	}

	public void setStartNode(@NotNull Item3 startNode)
	{
		this.startNode = startNode;
	}

	public void setEndNode(@NotNull Item3 endNode)
	{
		this.endNode = endNode;
	}
}
