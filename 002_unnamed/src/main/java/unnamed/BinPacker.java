/*
 * Packs rectangles into a bin of fixed width by keeping a height for every column and dropping
 * each item at the left-most, lowest-cost spot. pack copies and sorts the input, then for each
 * item asks skyline for the current column heights and bestPosition for a start column, and reads
 * the resting height from the same profile. bestPosition scores every candidate start column
 * through placementCost. Each placed item is a fresh PackItem carrying the chosen coordinates and
 * the original payload, and the leftovers are returned beside the placed items in a PackResult.
 * Every method fetches ContextTag.getContextTag() and seeds its loop flags from whether that tag
 * is null, and main prints its results with labels that the static initializer loads into the
 * strings table when the class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static members, so no state carries from one pack call to the next; the strings table
 * is the only shared data.
 */
public class BinPacker {
    /**
     * Eight label strings, assigned once by the static initializer and read by index only in main,
     * which reads every slot from 0 through 7.
     */
    private static final String[] strings;

    // Skyline packing: items go largest side first onto the position with the lowest skyline cost.
    public static PackResult pack(List<PackItem> items, int binWidth, int binHeight) {
        // Copying the list keeps the sort and the remove calls below off the caller's list; the
        // PackItem objects are shared rather than copied, and nothing here modifies them.
        final List<PackItem> remaining = new ArrayList<>(items);
        // The tag is only compared with null; a non-null tag makes each pass start with its exit
        // check and also chooses the branches taken after a placement and after a re-append.
        String ctx = ContextTag.getContextTag();
        // Gets new PackItem objects carrying the chosen coordinates, in placement order, which is
        // the order skyline walks them.
        List<PackItem> packed = new ArrayList<>();
        // The key is the negated longer side, so items end up in descending order of longer side,
        // and because Collections.sort is stable, items with equal keys keep their input order.
        // Example: (80,400), (250,250), (400,80) get keys -400, -250, -400 and are reordered to
        // (80,400), (400,80), (250,250).
        Collections.sort(remaining, Comparator.comparingInt(i -> -Math.max(i.width, i.height)));
        // The loop switches between a check step, taken while work is true, and a placement step,
        // taken while it is false; with a non-null tag the check comes first, so an empty input
        // returns at once with both lists empty.
        boolean work = ctx != null;
        while (true) {
            if (work) {
                // A non-empty queue passes control to the placement step; an empty one falls
                // through to the return, which is how a fully placed input ends.
                if (!remaining.isEmpty()) {
                    work = false;
                    continue;
                }
            } else {
                // The profile is rebuilt from the whole packed list on every step, so each
                // placement costs a pass over all earlier placements plus a list as wide as the
                // bin.
                List<Integer> sky = skyline(packed, binWidth);

                // Always takes the head, which is the queued item with the longest side as ordered
                // by the sort.
                PackItem item = remaining.remove(0);
                // With a non-null tag, -1 comes back when the item is wider than the bin, because
                // no start column is tried then.
                int xBest = bestPosition(item, sky, binWidth);

                if (xBest != -1) {
                    // Starts from the first footprint column's height; the loop raises it to the
                    // tallest column under the footprint, so the item rests on the highest point
                    // it spans instead of cutting into it. Example: profile [0,3,1] and an item of
                    // width 2 at column 1 give yBest = max(3,1) = 3.
                    int yBest = sky.get(xBest);
                    // Covers the other width-1 footprint columns; for a width of 1 it does not run
                    // and yBest stays that one column's height.
                    for (int column = xBest + 1; column < xBest + item.width; column++) {
                        yBest = Math.max(yBest, sky.get(column));
                    }
                    // A new item is built, so the queued original keeps its input coordinates; the
                    // payload reference passes through unchanged, which lets a caller map each
                    // placement back to its own object.
                    packed.add(new PackItem(xBest, yBest, item.width, item.height, item.payload));
                    // With a non-null tag, a successful placement returns to the check step
                    // without touching the queue again.
                    if (ctx != null) {
                        work = true;
                        continue;
                    }
                }

                // After a failed placement the item goes back on the queue's tail, behind every
                // unprocessed item, so it is reported among the leftovers.
                remaining.add(item);

                // With a non-null tag this test fails after a failed placement, so control drops
                // to the return: packing stops at the first item that does not fit, and everything
                // still queued, with that item last, comes back unplaced.
                if (ctx == null) {
                    work = true;
                    continue;
                }
            }
            // Both lists go to PackResult as they stand; remaining still holds queued originals in
            // sorted order, with any rejected item at the end.
            return new PackResult(packed, remaining);
        }
    }

    // Height of the packed area for every column of the bin.
    private static List<Integer> skyline(List<PackItem> packed, int binWidth) {
        // For each placed item, the columns from its x through x+width-1 are raised to its top
        // edge y+height, keeping the higher of the old and new values. Example: with width 6, an
        // item at x=2, y=0 of size 3x5 gives [0,0,5,5,5,0], and adding one at x=1, y=5 of size 2x2
        // gives [0,7,7,5,5,0].
        String ctx = ContextTag.getContextTag();
        // One entry per column, all starting at zero, which is the bin floor; placed items must
        // lie within columns 0 to binWidth-1, and bestPosition's bound keeps the items it
        // positions there.
        List<Integer> sky = new ArrayList<>(Collections.nCopies(binWidth, 0));
        // Walks placements in the order they were added, although the max rule makes the final
        // profile independent of that order.
        Iterator<PackItem> it = packed.iterator();
        // Same check-then-body pattern as pack: with a non-null tag the first step tests hasNext,
        // so an empty packed list returns the all-zero profile.
        boolean work = ctx != null;
        while (true) {
            if (work) {
                if (!it.hasNext()) {
                    return sky;
                }
                work = false;
                continue;
            }
            PackItem item = it.next();
            // idx walks the item's footprint columns, and the inner loop has its own flag so its
            // exit check leaves the outer one alone.
            int idx = item.x;
            boolean work2 = ctx != null;
            while (true) {
                if (work2) {
                    // When the footprint is done, the outer flag is set so that the next outer
                    // step tests hasNext before fetching another item.
                    if (idx >= item.x + item.width) {
                        work = true;
                        break;
                    }
                    work2 = false;
                    continue;
                }
                // The item's top edge; it is recomputed in the loop but is the same for every
                // column of the footprint.
                int h = item.y + item.height;
                // Keeping the maximum means a lower item can never pull a column down.
                sky.set(idx, Math.max(sky.get(idx), h));
                idx += 1;
                work2 = true;
            }
        }
    }

    /**
     * Scans start columns from 0 to binWidth - item.width, scores each with placementCost and
     * keeps the first column with the lowest score, since only a strictly smaller cost replaces
     * the best. Example: profile [0,0,5,5,5,0] and an item of width 2 with y 0 score 0, 5, 10, 10,
     * 5 for columns 0 to 4, so column 0 wins.
     */
    private static int bestPosition(PackItem item, List<Integer> sky, int binWidth) {
        String ctx = ContextTag.getContextTag();
        // -1 is the not-found value that pack tests before placing.
        int xBest = -1;
        // Starting at the largest int lets the first scored column become the best.
        int costBest = Integer.MAX_VALUE;
        int xCur = 0;
        boolean work = ctx != null;
        while (true) {
            if (work) {
                // binWidth - item.width is the last start column whose footprint still ends inside
                // the bin; for example, width 4096 and an item width of 100 allow columns 0
                // through 3996.
                if (xCur > binWidth - item.width) {
                    return xBest;
                }
                work = false;
                continue;
            }

            int cost = placementCost(xCur, item, sky);
            // The strict comparison keeps the leftmost of several equal-cost columns.
            if (cost < costBest) {
                costBest = cost;
                xBest = xCur;
            }

            xCur += 1;
            work = true;
        }
    }

    /**
     * Sums, over the footprint columns starting at xStart, each column height minus the item's own
     * y; with a y of 0, as in main, the score is just the total profile height under the
     * footprint. Example: profile [2,4,1] and an item of width 3 at column 0 with y 1 give
     * (2-1)+(4-1)+(1-1) = 4. The caller must keep xStart + width within the profile, which
     * bestPosition's bound provides.
     */
    private static int placementCost(int xStart, PackItem item, List<Integer> sky) {
        String ctx = ContextTag.getContextTag();
        int cost = 0;
        int xCur = xStart;
        boolean work = ctx != null;
        while (true) {
            if (work) {
                if (xCur >= xStart + item.width) {
                    return cost;
                }
                work = false;
                continue;
            }
            // item.y belongs to the queued original from the input, not the resting height pack
            // works out later, so it removes the same amount from every candidate column's total
            // and never changes which column ranks lowest.
            cost += sky.get(xCur) - item.y;
            xCur += 1;
            work = true;
        }
    }

    /**
     * Builds a fixed list of items whose payloads are consecutive Integer tags, packs them into a
     * 4096 by 4096 bin, then prints one labelled line per placed item with its position and size,
     * followed by one line per leftover item with its size; the labels come from the strings table
     * by index.
     */
    public static void main(String[] args) {
        int binWidth = 4096;
        int binHeight = 4096;

        // Every item starts at 0,0; the packer only reads width and height to choose a spot and
        // sets new coordinates on the placed copy.
        List<PackItem> li = new ArrayList<>();
        // The post-increment gives the first item tag 0 and each later item the next integer, so a
        // payload equals the item's index in li and still identifies it after sorting.
        int tag = 0;
        // A tall item whose longer side of 400 ties with the wide 400x80 item added later; the
        // stable sort keeps this one ahead of it.
        li.add(new PackItem(0, 0, 80, 400, new Integer(tag++)));
        // A 250 square; it sorts after both 400-sided items and, sharing the key 250 with the
        // later 250x100 item, stays ahead of it by input order.
        li.add(new PackItem(0, 0, 250, 250, new Integer(tag++)));
        // A run of 100x100 squares with equal keys, which stay in input order after sorting.
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        // Fetched here only for the printing loops below; where it sits among the adds has no
        // effect on the list.
        String ctx = ContextTag.getContextTag();
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        li.add(new PackItem(0, 0, 100, 100, new Integer(tag++)));
        // Its longer side of 250 sorts it next to the 250 square rather than among the 100
        // squares.
        li.add(new PackItem(0, 0, 250, 100, new Integer(tag++)));
        // Its longer side of 400 ties with the 80x400 item, and the sort places it right after
        // that item.
        li.add(new PackItem(0, 0, 400, 80, new Integer(tag++)));
        // The 60 squares form the next size band and sort after every item that has a side of 100
        // or more.
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        li.add(new PackItem(0, 0, 60, 60, new Integer(tag++)));
        // Tall 20x50 strips with key 50; input order keeps them ahead of the 50x20 strips that
        // share that key, and all of them sort ahead of the 10 and 5 squares.
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        li.add(new PackItem(0, 0, 20, 50, new Integer(tag++)));
        // Wide 50x20 strips share the key 50 with the tall strips above and follow them because
        // they come later in the input.
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        li.add(new PackItem(0, 0, 50, 20, new Integer(tag++)));
        // The 10 squares are the second-smallest band and are among the last items pack takes from
        // its queue.
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        li.add(new PackItem(0, 0, 10, 10, new Integer(tag++)));
        // The 5 squares have the smallest key, so they are the final items the packer takes.
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        li.add(new PackItem(0, 0, 5, 5, new Integer(tag++)));
        // pack works on a copy, so li keeps its input order after this call.
        PackResult result = pack(li, binWidth, binHeight);
        // Header label printed before the placed section.
        System.out.println(strings[1]);
        // Walks placements in the order pack added them.
        Iterator<PackItem> placedIt = result.placed.iterator();
        boolean work;
        // A null tag also triggers the Logger2.v call; a non-null tag starts the loop with the
        // hasNext check, so an empty placed list goes straight to the leftover section.
        if (ctx == null) {
            Logger2.v("");
            work = false;
        } else {
            work = true;
        }
        while (true) {
            if (work) {
                // Once the placements run out, the leftover section is printed inside this branch
                // and the method returns from within it.
                if (!placedIt.hasNext()) {
                    // Separator label between the placed and leftover sections.
                    System.out.println(strings[3]);
                    Iterator<PackItem> unplacedIt = result.unplaced.iterator();
                    // The inner loop gets its own flag, seeded the same way, so with a non-null
                    // tag an empty leftover list returns right after the separator.
                    boolean work2 = ctx != null;
                    while (true) {
                        if (work2) {
                            if (!unplacedIt.hasNext()) {
                                return;
                            }
                            work2 = false;
                            continue;
                        }
                        PackItem item = unplacedIt.next();
                        // Leftovers are the queued originals, whose x and y are just the input
                        // values, so only their width and height are printed.
                        System.out.println(strings[7] + item.width + strings[6] + item.height);
                        work2 = true;
                    }
                }
                work = false;
                continue;
            }
            // With a non-null tag, this is reached only after a check step has seen hasNext return
            // true.
            PackItem item = placedIt.next();
            // Prints the coordinates chosen by pack along with the size, with a label before or
            // between each of the four numbers.
            System.out.println(strings[4] + item.x + strings[5] + item.y + strings[2] + item.width + strings[0] + item.height);
            // Returns to the check step before the next item.
            work = true;
        }
    }

    // Decodes the string table: two blobs of length-prefixed chunks, XOR-keyed with 58 and 36.
    static {
        // The table size is fixed at eight, and each decoded chunk fills the next slot, so the two
        // sources together must yield exactly eight chunks to fill every slot without overrunning.
        int total = 8;
        String[] arr = new String[total];
        // The next free slot in arr, shared across both sources.
        int idx = 0;
        String src = "";
        int length = src.length();
        // The first chunk of each source has a fixed length of 5; later chunk lengths are read
        // from the source itself.
        int keyLen = 5;
        // Starts one before the source so the increment at the top of the loop lands on index 0;
        // later that same increment steps over each length character.
        int pos = -1;
        // A value that stays the same for a whole source and is combined with each per-position
        // constant below; the second source uses a different value.
        int off = 58;
        // -1 while the first source is read and 0 once the second has been loaded, which lets the
        // loop end after the second source.
        int opcode = -1;
        while (true) {
            pos += 1;
            // Takes keyLen characters starting at pos; for the first chunk of a source these are
            // indices 0 to 4.
            String sub = src.substring(pos, pos + keyLen);
            char[] tmpStr = sub.toCharArray();
            int i_idx = 0;
            // Each character is XORed with off ^ skey, where skey cycles through seven constants
            // by position in the chunk, so positions 0 and 7 share a constant; XOR with the same
            // value twice restores the input, so one routine both encodes and decodes.
            do {
                int skey;
                // i_idx % 7 picks the constant, and the default case covers remainder 6.
                switch (i_idx % 7) {
                    case 0:
                        skey = 73;
                        break;
                    case 1:
                        skey = 1;
                        break;
                    case 2:
                        skey = 91;
                        break;
                    case 3:
                        skey = 102;
                        break;
                    case 4:
                        skey = 114;
                        break;
                    case 5:
                        skey = 60;
                        break;
                    default:
                        skey = 102;
                        break;
                }
                tmpStr[i_idx] = (char) (tmpStr[i_idx] ^ (off ^ skey));
                i_idx += 1;
            } while (i_idx < tmpStr.length);
            // Interning makes each decoded label the canonical instance among equal strings.
            arr[idx++] = new String(tmpStr).intern();
            // Moves pos to the character just after the chunk, which holds the next chunk's
            // length.
            pos += keyLen;
            // While that index is still inside the source, its char value becomes the next length
            // and the loop goes on, and the increment at the top then skips that length character.
            if (pos < length) {
                // The char is used directly as a number, so a length character with code 3 means a
                // three-character chunk.
                keyLen = src.charAt(pos);
                continue;
            }
            // Reached only when the current source is used up; opcode 0 means that source was the
            // second one.
            if (opcode == 0) {
                break;
            }
            // Loads the second source and resets the reading state to the same starting values,
            // changing only off.
            src = "";
            length = src.length();
            keyLen = 5;
            pos = -1;
            off = 36;
            opcode = 0;
        }
        // Assigned only after both sources are read, and class initialization finishes before main
        // runs, so main never sees a partly filled array.
        strings = arr;
    }
}
