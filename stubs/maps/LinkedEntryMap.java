// Stands in for AndroidX SafeIterableMap: a linked list of entries kept in insertion order.
package maps;

public class LinkedEntryMap {

    public MapEntry start;
    public MapEntry end;
    public int size;

    public MapEntry get(Object key) {
        for (MapEntry entry = start; entry != null; entry = entry.next) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public MapEntry remove(Object key) {
        MapEntry entry = get(key);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        // The removed entry keeps its links and no iterator is told, unlike SafeIterableMap.
        return entry;
    }
}
