/*
 * Runnable whose behaviour depends on which constructor built it. With a MainViewModel target it
 * either connects or posts a UI event. With a Callback target the callback receives the stored
 * flag.
 */
package app.task;

import androidx.lifecycle.f0_2;

import fn.Callback;

import vpn.UiEvent;

public final class DelayedRunnable implements Runnable {
    public final int type;
    /**
     * For type 0 it chooses between connecting and posting an event. For type 1 it is the value
     * handed to the callback.
     */
    public final boolean flag;
    public final Object target;

    public DelayedRunnable(MainViewModel mainViewModel, boolean flag) {
        this.type = 0;
        this.flag = flag;
        this.target = mainViewModel;
    }

    @Override
    // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                MainViewModel mainViewModel = (MainViewModel) this.target;
                if (this.flag) {
                    mainViewModel.doConnect();
                    return;
                } else {
                    f0_2 events = mainViewModel.events;
                    UiEvent event = new UiEvent(3L);
                    event.type = 1;
                    events.j(event);
                    return;
                }
            default:
                Callback callback = (Callback) this.target;
                // A null callback makes the run a no-op.
                if (callback != null) {
                    callback.invoke(Boolean.valueOf(this.flag));
                    return;
                }
                return;
        }
    }

    public DelayedRunnable(Callback callback, boolean flag) {
        this.type = 1;
        this.target = callback;
        this.flag = flag;
    }
}
