// Stands in for the DataStore definition of a preferences store: the store's name.
package storedef;

public class StoreDefinition {
    public final String name;

    public StoreDefinition(String name) {
        this.name = name;
    }
}
