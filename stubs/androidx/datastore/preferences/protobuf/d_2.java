// Stands in for a library string helper: appends two parts to a builder and gives the whole text.
package androidx.datastore.preferences.protobuf;

public class d_2 {

    public static String j(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
