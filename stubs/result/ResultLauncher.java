// Stands in for AndroidX ActivityResultLauncher: a registered request's registry, key and contract.
package result;

import activity.ResultRegistry;

import fragment.RequestContract;

public class ResultLauncher {

    public final ResultRegistry registry;
    public final String key;
    public final RequestContract contract;

    public ResultLauncher(ResultRegistry registry, String key, RequestContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }
}
