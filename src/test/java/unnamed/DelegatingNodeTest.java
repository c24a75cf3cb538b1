package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DelegatingNodeTest
{
    @Test
    void aCopyKeepsTheContentAndTheParent()
    {
        NodeContent content = new NodeContent() {
            @Override
            public Stream<CheckItem> streamOptions() {
                return Stream.empty();
            }

            @Override
            public String getTitle() {
                return "title";
            }

            @Override
            public Object invoke(String name, String... args) {
                return name;
            }
        };
        DelegatingNode parent = new DelegatingNode();
        DelegatingNode copy = new DelegatingNode(parent, content).copy();
        assertSame(parent, copy.getParent());
        assertEquals("title", copy.getTitle());
    }
}
