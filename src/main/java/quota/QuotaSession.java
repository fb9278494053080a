package quota;

import kotlin.coroutines.Continuation;

public interface QuotaSession
{
    void start();

    /**
     * Suspending call: it returns the result or the coroutine suspension marker.
     */
    Object fetch(Continuation continuation);

    boolean isReady();

    void clear();
}
