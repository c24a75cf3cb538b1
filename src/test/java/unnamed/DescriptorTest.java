package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.image.ImageKey;
import app.image.ImageRegion;
import app.image.ResourceLoader;

class DescriptorTest
{
    @Test
    void aCopyKeepsTheAlias()
    {
        Descriptor descriptor = new Descriptor(new ImageKey<OutputFormat>(ResourceLoader.create(), null), null)
                .withAlias(new ImageRegion());
        Descriptor copy = descriptor.copy();
        assertTrue(copy.hasAlias());
        assertEquals(descriptor, copy);
    }
}
