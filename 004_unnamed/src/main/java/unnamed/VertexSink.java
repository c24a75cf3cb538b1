/*
 * Interface reporting a sample count and delivering float sample values through a consumer.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.Scratch;

public interface VertexSink
{

    public int getSampleCount();
    
    public void sample(
            final int radius, 
            final DoublePoint3 origin, 
            final Scratch direction, 
            final java.util.function.Consumer<Float> values);

}
