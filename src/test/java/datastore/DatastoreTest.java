/*
 * Robolectric tests of the datastore helpers. StoreFactory gives opened SharedPreferences for a
 * name and a file under datastore for a StoreDefinition. PrefsMigration removes the listed keys,
 * or with null keys removes all of them and deletes their XML file. StoreContinuation resumes a
 * migration at its saved label.
 */
package datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storedef.StoreDefinition;

@RunWith(RobolectricTestRunner.class)
public class DatastoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private File prefsFile(String name) {
        // This is where SharedPreferences keeps its XML file, so tests can see whether a migration
        // deleted it.
        return new File(context.getDataDir(), "shared_prefs/" + name + ".xml");
    }

    @Test
    public void storeFactoryOpensPrefsOrGivesDatastoreFile() {
        SharedPreferences opened = (SharedPreferences) new StoreFactory(context, "app_prefs", 0).create();
        opened.edit().putString("k", "v").commit();
        assertEquals("v", prefs("app_prefs").getString("k", null));

        File file = (File) new StoreFactory(context, new StoreDefinition("settings"), 1).create();
        // The file lies at datastore/<name>.preferences_pb under the files directory, here
        // datastore/settings.preferences_pb.
        assertEquals(new File(context.getFilesDir(), "datastore/settings.preferences_pb"), file);
    }

    @Test
    public void migrationRemovesOnlyMigratedKeys() {
        prefs("p").edit().putString("a", "1").putString("b", "2").commit();
        assertNull(new PrefsMigration(context, "p", Collections.singleton("a")).execute(null, null));
        assertFalse(prefs("p").contains("a"));
        assertEquals("2", prefs("p").getString("b", null));
        // The file survives because b is still stored in it.
        assertTrue(prefsFile("p").exists());
    }

    @Test
    public void migrationWithNullKeysClearsAllAndDeletesFile() {
        prefs("p").edit().putString("a", "1").putString("b", "2").commit();
        assertTrue(prefsFile("p").exists());
        // Null keys mean every key is migrated, so the prefs are cleared and, once empty, the file
        // is deleted.
        new PrefsMigration(context, "p", null).execute(null, null);
        assertTrue(prefs("p").getAll().isEmpty());
        assertFalse(prefsFile("p").exists());
    }

    @Test
    public void resumedContinuationContinuesFromItsLabel() {
        prefs("p").edit().putString("a", "1").commit();
        StoreContinuation c = new StoreContinuation(new PrefsMigration(context, "p", Collections.singleton("a")), null);
        c.flags = 1; // suspended after the commit
        // The argument is the resumed result, and the continuation keeps it in value.
        c.invokeSuspend(Boolean.TRUE);
        // label 1 only deletes an empty file: a fresh start (label 0) would have removed "a".
        assertEquals("1", prefs("p").getString("a", null));
        assertEquals(1, c.flags);
        assertEquals(Boolean.TRUE, c.value);

        // the same continuation at label 0 without the resume bit is a new call: wrapped, not reused
        StoreContinuation fresh = new StoreContinuation(c.owner, null);
        c.owner.execute(null, fresh);
        assertEquals(0, fresh.flags);
        // Starting at label 0 removes a, the only key, so the prefs empty and the file is deleted
        // as in the null-key case.
        assertFalse(prefsFile("p").exists());
    }
}
