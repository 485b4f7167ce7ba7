/*
 * Has a single abstract method, so Java and Kotlin callers can pass a lambda.
 */
package dispatch;

/** What runs once consent allows ads (the caller's onReady). */
public interface ConsentCallback {
    void proceed();
}
