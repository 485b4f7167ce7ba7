/*
 * Connection test states; the retry runnables act only while the state is TEST_FAIL.
 */
package app.vpn.diag;

public enum TestState {
    NONE,
    TESTING,
    TEST_OK,
    TEST_FAIL;

    private TestState() {
    }
}
