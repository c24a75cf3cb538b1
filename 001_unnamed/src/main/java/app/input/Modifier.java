package app.input;

import annotations2.ParamMemberTarget;

import java.util.List;

/**
 * The {@linkplain Modifier} object represents input modifiers such as Shift, Ctrl, Meta, Alt and AltGraph.
 */
public interface Modifier
{

	@ParamMemberTarget
	String describe();


	boolean parse(@ParamMemberTarget String s);


	/**
	 * Checks whether any two entries of the list are equal.
	 */
	@ParamMemberTarget
	static boolean hasDuplicates(List<Modifier> modifiers) {
		for (int i = 0; i < modifiers.size(); i++)
		{
			for (int j = i + 1; j < modifiers.size(); j++)
			{
				if (modifiers.get(i).equals(modifiers.get(j))) return true;
			}
		}
		return false;
	}

	
	void clear();


	void setShift(boolean set);


	void setCtrl(boolean set);


	void setMeta(boolean set);


	void setAlt(boolean set);


	void setAltGraph(boolean set);


	boolean isShift();


	boolean isCtrl();


	boolean isMeta();


	boolean isAlt();


	boolean isAltGraph();


	boolean hasOtherFlags();

}
