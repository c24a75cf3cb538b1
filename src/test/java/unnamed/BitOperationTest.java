package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitOperationTest
{
    private final long[] operand = {0b0110};

    @Test
    void wordOperationsApplyTheOperandOnlyInsideTheMask()
    {
        long[] words = {0b1000};
        // OR inside mask 0b0011 adds only operand bit 1: 0b1000 becomes 0b1010.
        new OrOp().applyWord(0, 0, words, operand, 0b0011);
        assertArrayEquals(new long[] {0b1010}, words);
        // XOR with operand & mask = 0b0110 turns 0b1010 into 0b1100.
        new XorOp().applyWord(0, 0, words, operand, 0b1110);
        assertArrayEquals(new long[] {0b1100}, words);
        // Inside mask 0b1100 the word 0b1100 becomes 0b0100, and bits outside the mask stay.
        new OrNotOperation().applyWord(0, 0, words, operand, 0b1100);
        assertArrayEquals(new long[] {0b0100}, words);
        // Clearing the only set bit leaves 0 and returns true, while filling mask 0b0011 returns
        // false.
        assertTrue(new ClearOperation().applyWord(0, 0, words, null, 0b0100));
        assertFalse(new FillOp().applyWord(0, 0, words, null, 0b0011));
        assertArrayEquals(new long[] {0b0011}, words);
    }

    @Test
    void rangeOperationsChangeWholeWordsFromTheFirstUpToTheEnd()
    {
        long[] words = {1, 2, 3, 4};
        // The range is words 1 up to 3 exclusive, so words 0 and 3 keep their values.
        new FillOp().applyRange(0, 1, 3, words, null);
        assertArrayEquals(new long[] {1, -1, -1, 4}, words);
        assertTrue(new ClearOperation().applyRange(0, 0, 2, words, null));
        assertArrayEquals(new long[] {0, 0, -1, 4}, words);
        // Copy takes operand words 0 and 1 and returns false.
        assertFalse(new CopyOperation().applyRange(0, 0, 2, words, new long[] {5, 6, 7, 8}));
        assertArrayEquals(new long[] {5, 6, -1, 4}, words);
        assertTrue(new XorOp().applyRange(0, 0, 2, words, new long[] {5, 6}));
    }

    @Test
    void comparisonsRecordWhetherTheSetsMeetOrMatch()
    {
        IntersectFlagOp intersect = new IntersectFlagOp();
        // Each comparison is started with accept on a fresh Tracker before it is applied.
        intersect.accept(new Tracker());
        // 0b01 against 0b10 share no bit, so changed stays false, while 0b11 and 0b01 share bit 0
        // inside the mask.
        intersect.applyRange(0, 0, 2, new long[] {0b01, 0b10}, new long[] {0b10, 0b01});
        assertFalse(intersect.changed);
        intersect.applyWord(0, 0, new long[] {0b11}, new long[] {0b01}, 0b01);
        assertTrue(intersect.changed);

        EqualityOperation equal = new EqualityOperation();
        equal.accept(new Tracker());
        // Inside mask 0b011 both words read 0b001, while the whole words differ in bit 2.
        equal.applyWord(0, 0, new long[] {0b101}, new long[] {0b001}, 0b011);
        assertTrue(equal.matched);
        equal.applyRange(0, 0, 1, new long[] {0b101}, new long[] {0b001});
        assertFalse(equal.matched);
    }

    @Test
    void theHashRecorderCountsTheSetWordsAndBitsOfARange()
    {
        Tracker tracker = new Tracker();
        HashRecorder recorder = new HashRecorder(tracker);
        recorder.accept(tracker);
        // Two words are non-zero with three set bits, and the highest is bit 0 of word 2, index
        // 128, so the length is 129.
        recorder.applyRange(0, 0, 3, new long[] {0, 0b1010, 0b1}, null);
        recorder.onRange(0, 3);
        assertEquals(2, tracker.stats.first);
        assertEquals(3, tracker.stats.bitCount);
        assertEquals(129, tracker.stats.length);
    }
}
