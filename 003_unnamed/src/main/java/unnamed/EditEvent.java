/*
 * Carries one ChangeRecord plus a free-form string-keyed value map; getValue returns null for keys
 * never put, and put on an existing key replaces its value.
 */
package unnamed;

import annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑事件
 */
public class EditEvent
{
	/**
	 * 变更内容
	 */
	private ChangeRecord content;

	private final Map<String, Object> values = new HashMap<>();

	public ChangeRecord getContent(){return content;}

	public EditEvent()
	{
	}

	public EditEvent(@NotNull ConstraintManager source, @NotNull ChangeRecord record)
	{
		content = record;
	}

	public void put(String key, Object value)
	{
		values.put(key, value);
	}

	public Object getValue(String key)
	{
		return values.get(key);
	}
}
