// Stands in for AndroidX SafeIterableMap's entry: a key, its value and the links to its neighbours.
package maps;

public class MapEntry {

    public final Object key;
    public final Object value;
    public MapEntry next;
    public MapEntry previous;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
