/*
 * Wraps a single TestState. Equality and hash come only from that state, so any two events with
 * the same state are equal.
 */
package app.vpn.diag;

public final class TestEvent {

    public final TestState state;

    public TestEvent(TestState state) {
        t8.j.e("state", state);
        this.state = state;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return (o instanceof TestEvent) && this.state == ((TestEvent) o).state;
    }

    @Override
    public final int hashCode() {
        return this.state.hashCode();
    }

    @Override
    public final String toString() {
        return "TestEvent(state=" + this.state + ")";
    }

}
