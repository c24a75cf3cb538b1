package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Packer {

	private static final String[] STRINGS;

	// Decodes the class's constant strings
	static {
		String[] strings = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0005';
		int pos = -1;
		int key = 83;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 94;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u0015';
			pos = -1;
			key = 8;
			lastBlock = true;
		}
		STRINGS = strings;
	}

	public static PackResult pack(List<PackItem> input, int bw, int bh) {
		List<PackItem> sorted = new ArrayList<PackItem>(input);
		List<PackItem> packed = new ArrayList<PackItem>();
		List<PackItem> unfit = new ArrayList<PackItem>();
		Collections.sort(sorted, Comparator.comparingInt(item -> -Math.max(item.width, item.height)));

		while (!sorted.isEmpty()) {
			List<Integer> heights = computeHeights(packed, bw);
			PackItem item = sorted.remove(0);

			int x = findBestPosition(item, heights, bw);

			if (x != -1) {
				int y = heights.get(x);
				for (int column = x + 1; column < x + item.width; column++) {
					y = Math.max(y, heights.get(column));
				}
				packed.add(new PackItem(x, y, item.width, item.height, item.payload));
			} else {
				unfit.add(item);
			}
		}
		return new PackResult(packed, unfit);
	}

	// Highest occupied y for each column of the bin
	private static List<Integer> computeHeights(List<PackItem> packed, int bw) {
		List<Integer> heights = new ArrayList<Integer>(Collections.nCopies(bw, 0));
		for (PackItem t : packed) {
			for (int x = t.x; x < t.x + t.width; x++) {
				heights.set(x, Math.max(heights.get(x), t.y + t.height));
			}
		}
		return heights;
	}

	private static int findBestPosition(PackItem item, List<Integer> heights, int bw) {
		int bestX = -1;
		int bestScore = Integer.MAX_VALUE;

		for (int x = 0; x <= bw - item.width; x++) {
			int score = placementCost(x, item, heights);
			if (score < bestScore) {
				bestScore = score;
				bestX = x;
			}
		}
		return bestX;
	}

	// Sum of the column heights above the item's y across its width
	private static int placementCost(int x, PackItem item, List<Integer> heights) {
		int cost = 0;
		for (int i = x; i < x + item.width; i++) {
			cost += (heights.get(i) - item.y);
		}
		return cost;
	}

	public static void main(String[] args) {
		int bw = 4096;
		int bh = 4096;
		List<PackItem> items = new ArrayList<>();
		int c = 0;
		items.add(new PackItem(0,0,80,400, new Integer(c++)));
		items.add(new PackItem(0,0,250,250, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,100,100, new Integer(c++)));
		items.add(new PackItem(0,0,250,100, new Integer(c++)));
		items.add(new PackItem(0,0,400,80, new Integer(c++)));
		
		
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		items.add(new PackItem(0,0,60,60, new Integer(c++)));
		
		
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		items.add(new PackItem(0,0,20,50, new Integer(c++)));
		
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		items.add(new PackItem(0,0,50,20, new Integer(c++)));
		
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,10,10, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		items.add(new PackItem(0,0,5,5, new Integer(c++)));
		
		
		
		
		PackResult layout = pack(items, bw, bh);


		System.out.println(STRINGS[3]);
		for (PackItem item : layout.placed) {
			System.out.println(STRINGS[1] + item.x + STRINGS[5] + item.y + STRINGS[4] + item.width + STRINGS[0] + item.height);
		}
		System.out.println(STRINGS[6]);
		for (PackItem item : layout.remaining) {
			System.out.println(STRINGS[2] + item.width + STRINGS[7] + item.height);
		}
	}

}
