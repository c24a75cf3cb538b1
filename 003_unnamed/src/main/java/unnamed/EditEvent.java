package unnamed;

import annotations.NotNull;

/**
 * 编辑事件
 */
public class EditEvent
{
	/**
	 * 变更内容
	 */
	private ChangeRecord content;

	public ChangeRecord getContent(){return content;}

	public EditEvent(@NotNull ConstraintManager source, @NotNull ChangeRecord record)
	{
		content = record;
	}
}
