package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class MergeSorterTest
{
    @Test
    void sortsByCompareKeepingEqualItemsInOrder()
    {
        String[] words = {"pear", "fig", "apple", "kiwi", "plum", "date"};
        new MergeSorter()
        {
            @Override
            public int compare(int i, int j)
            {
                // compare gets indices into items, not the items themselves.
                return Integer.compare(((String) items[i]).length(), ((String) items[j]).length());
            }
        }.sort(words);
        // ties keep their input order: pear, kiwi, plum and date all have four letters.
        assertArrayEquals(new String[] {"fig", "pear", "kiwi", "plum", "date", "apple"}, words);
    }
}
