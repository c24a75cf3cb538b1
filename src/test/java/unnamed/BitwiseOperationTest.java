package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitwiseOperationTest
{
    @Test
    void wordOperationsChangeOnlyTheMaskedBits()
    {
        long[] words = {0b1100};
        // With a null operand the masked bits flip: 0b1100 ^ 0b0110 = 0b1010.
        assertFalse(new XorOperation().applyWord(0, 0, words, null, 0b0110));
        assertArrayEquals(new long[] {0b1010}, words);

        words = new long[] {0b1111};
        // Inside mask 0b0011 only bits set in 0b0101 survive, so bit 1 clears: 0b1111 becomes
        // 0b1101.
        new AndNotOperation().applyWord(0, 0, words, new long[] {0b0101}, 0b0011);
        assertArrayEquals(new long[] {0b1101}, words);

        words = new long[] {0b1111};
        // 0b1111 against an equal operand under a full mask gives 0, and the call returns true.
        assertTrue(new XorAndOperation().applyWord(0, 0, words, new long[] {0b1111}, -1L));
        assertArrayEquals(new long[] {0}, words);
    }

    @Test
    void rangeOperationsTouchEveryWordFromTheFirstUpToTheEnd()
    {
        long[] words = {1, 2, 3, 4};
        // A null operand flips words 1 and 2, and end index 3 is exclusive.
        new XorOperation().applyRange(0, 1, 3, words, null);
        assertArrayEquals(new long[] {1, ~2L, ~3L, 4}, words);

        words = new long[] {0b11, 0b11, 0b11};
        // Over words 0 and 1 only operand bits are kept: 0b11 becomes 0b01 and 0b10, and word 2 is
        // untouched.
        assertFalse(new AndNotOperation().applyRange(0, 0, 2, words, new long[] {0b01, 0b10, 0}));
        assertArrayEquals(new long[] {0b01, 0b10, 0b11}, words);
        assertTrue(new XorAndOperation().applyRange(0, 0, 2, words, new long[] {0b01, 0b10, 0}));
    }

    @Test
    void comparisonsRecordWhetherTheSetsMeetOrMatch()
    {
        OverlapOperation overlap = new OverlapOperation();
        overlap.begin(new BitSetContext());
        overlap.applyRange(0, 0, 2, new long[] {0b01, 0b10}, new long[] {0b10, 0b01});
        assertFalse(overlap.anySet);
        // In word 1, 0b11 and 0b01 share bit 0 inside mask 0b01.
        overlap.applyWord(0, 1, new long[] {0, 0b11}, new long[] {0, 0b01}, 0b01);
        assertTrue(overlap.anySet);

        AllEqualOperation equal = new AllEqualOperation();
        equal.begin(new BitSetContext());
        // Inside mask 0b011 both are 0b001, although bit 2 differs outside it.
        equal.applyWord(0, 0, new long[] {0b101}, new long[] {0b001}, 0b011);
        assertTrue(equal.allMatched);
        equal.applyRange(0, 0, 1, new long[] {0b101}, new long[] {0b001});
        assertFalse(equal.allMatched);
    }
}
