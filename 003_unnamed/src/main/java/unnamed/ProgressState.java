/*
 * Mutable progress snapshot built by ModelExporter.newProgressState, with public fields.
 */
package unnamed;

public class ProgressState
{
    public int count = 0;
    public float remaining = 0;
    public int progress = 0;
    public float lastProgress = 0;
}
