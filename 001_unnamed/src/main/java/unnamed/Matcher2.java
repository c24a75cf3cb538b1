/*
 * Tests RenderPhase values; the AppearanceProvider hook defaults to a no-op.
 */
package unnamed;

public interface Matcher2
{

	boolean matches(RenderPhase m);

	default void onEvent(AppearanceProvider appearanceProvider){}

}
