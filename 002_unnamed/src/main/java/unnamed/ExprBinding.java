/*
 * Binds a Grouping scope to an Evaluable value and evaluates expressions against that value. If
 * the value is an Invoker it is called directly; otherwise the work goes to Evaluator.
 * evaluateAsString wraps evaluate so that callers get text.
 */
package unnamed;

import annotations.Localized;

public class ExprBinding implements TreeElement
{
	public Grouping getScope() {
		return this.scope;
	}
	public Evaluable getValue() {
		return this.value;
	}
	private Grouping scope;
	private Evaluable value;
	public boolean isValid()
	{
		return true; 
	}
	
	@Localized
	public Object evaluate(String expression) 
	{
		// With no bound value there is nothing to evaluate, so this returns null and
		// evaluateAsString returns an empty string.
		if (this.value == null)
			return null;
		
		if (this.value instanceof Invoker)
		{
			Invoker evallee = (Invoker) this.value;
			String context = expression;
			String delim = "";
			String[] rgs = context.split(delim);
			// The expression is broken into pieces, which go to invoke as its arguments together
			// with the fixed lookupName.
			Object evaluated = evallee.invoke(ExprBinding.lookupName, rgs);
			return evaluated;
		}
		else
		{
			return Evaluator.evaluate(expression, this.value);
		}
	}

	@Localized
	public Object evaluateAsString(String expression) {
		Object evaluated = this.evaluate(expression);
		// A null result turns into an empty string here instead of being passed on as null.
		if (evaluated == null)
			return new String("");
		return evaluated.toString();
	}
	public Object resolveSource(String label) 
	{
		return null;
	}
	public String describe(String label) 
	{
		return null;
	}
	private static final String lookupName = "".intern();
	public ExprBinding(Grouping grp, Evaluable val)
	{
		this.scope = grp;
		this.value = val;
	}

}
