package unnamed;

public abstract class MergeSorter {

    protected Object[] items;
    protected Object[] buffer;

    //   Sorts the array in place by merge sort, in the order given by compare(). The range is split
    //   into two parts recursively, each part is sorted and the sorted parts are then merged.
    public void sort(Object[] values) {
        if (values == null || values.length <= 1) {
            return;
        }
        int length = values.length;
        this.buffer = new Object[length];

        this.items = values;
        sortRange(0, length - 1);
        this.buffer = null;
        this.items = null;
    }

    public abstract int compare(int i, int j);

    protected void sortRange(int startIndex, int endIndex) {
        if (startIndex != endIndex) {
            int index = (startIndex + endIndex) / 2;
            sortRange(startIndex, index);
            sortRange(index + 1, endIndex);
            merge(startIndex, index, endIndex);
        }
    }

    //   This routine merges the two different part of the array in sorted manner.
    protected void merge(int startIndex, int mid, int endIndex) {
        int sortIndex = startIndex;
        int leftIndex = startIndex;
        int rightIndex = mid + 1;


        while ((leftIndex <= mid) && (rightIndex <= endIndex)) {
            if (compare(rightIndex, leftIndex) < 0) {
                buffer[sortIndex++] = items[rightIndex++];
            } else {
                buffer[sortIndex++] = items[leftIndex++];
            }
        }

        while (leftIndex <= mid) {
            buffer[sortIndex++] = items[leftIndex++];
        }

        while (rightIndex <= endIndex) {
            buffer[sortIndex++] = items[rightIndex++];
        }

        for (int index = startIndex; index <= endIndex; index++) {
            items[index] = buffer[index];
        }
    }
}
