/*
 * Context element that receives a coroutine context and an uncaught throwable.
 */
package unnamed;

public interface ExceptionHandler extends ContextElement {
    void handleException(CoroutineContext context, Throwable throwable) throws Throwable;
}
