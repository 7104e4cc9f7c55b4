/*
 * Continuation that resumes a PrefsMigration: when resumed it keeps the incoming result in value,
 * sets the resume bit in flags and re-enters execute on the owning migration, passing itself as
 * the continuation.
 */
package datastore;

import coroutines.SuspendContinuation;

public final class StoreContinuation extends SuspendContinuation
{
    public PrefsMigration store;

        public StoreContinuation(PrefsMigration migration, SuspendContinuation completion)
        {
            super(completion);
            owner = migration;
        }

        @Override
        public final Object invokeSuspend(Object obj)
        {
            value = obj;
            // sets the resume bit on the state label
            flags = flags | 0x80000000;
            return owner.execute(null, this);
        }

        public int flags;
        public final PrefsMigration owner;
        public Object value;
}
