/*
 * Holds the clipboard's mutable state as public fields: two policies, a readiness flag, a cut or
 * copy mode, a timestamp and the owning EventBus. reset clears everything except owner, isComplete
 * checks the fields in a fixed order and stops at the first failing one, and begin records a new
 * mode, policy and time.
 */
package unnamed;

import java.util.Date;

/**
 * 剪贴板的状态
 */
public class ClipboardState
{

	/** 政策集1 */
	public AccessPolicy first = null;

	/** 政策集2 */
	public AccessPolicy second = null;

	/** 就绪状态设置 */
	public boolean ready = false;

	/** 剪贴板模式 剪切/拷贝 */
	public ClipboardMode mode = null;

	/** 时间戳 */
	public Date timestamp = null;

	/** 当前空间上下文 */
	public EventBus owner = null;

	/** 构造函数*/
	public ClipboardState(EventBus owner)
	{
		this.owner = owner;
	}

	public void reset()
	{
		// owner is not cleared, so the object stays bound to its context after a reset.
		this.first = null;
		this.second = null;
		this.ready = false;
		this.timestamp = null;
		this.mode = null;
	}

	public boolean isComplete()
	{
		if(!ready)
			return false;

		if(owner == null)
			return false;

		if(first == null)
			return false;

		if(second == null)
			return false;

		if(timestamp == null)
			return false;

		if(first.isValidOn(timestamp))
			return false;

		if(second.isValidOn(timestamp))
			return false;

		if(!second.allows(this))
			return false;

		return true;
	}

	/**
	 * 开始
	 * @param mode 模式
	 * @param policy 策略
	 * @param now 时间戳
	 * @return 成功/失败
	 */
	public boolean begin(ClipboardMode mode, AccessPolicy policy, Date now)
	{
		// ready is cleared on every call, including rejected ones, so a failed begin also leaves
		// isComplete returning false.
		ready = false;

		if(policy == null)
			return false;

		switch(mode)
		{
			case CUT:
				if(!first.isActive())
					return false;
				break;
			default:
				break;
		}

		if(!first.isPaused())
			return false;

		this.mode = mode;
		this.first = policy;
		this.timestamp = now;
		return true;
	}

	public boolean isExpired(Date now)
	{
		return false;
	}

}
