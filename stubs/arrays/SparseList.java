// Stands in for AndroidX SparseArrayCompat: values by int key, in key order.
package arrays;

public class SparseList {
    public int size;
    public int[] keys = new int[0];
    public Object[] values = new Object[0];
}
