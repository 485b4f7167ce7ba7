/*
 * Adapts a ResultCallback to an androidx Observer. onChanged hands each value to the callback, and
 * equals and hashCode follow the wrapped callback, so a new wrapper around the same callback
 * equals an earlier one.
 */
package app.dispatch;

import androidx.lifecycle.Observer;

import app.function.ResultCallback;

public final class ObserverWrapper implements Observer {
	/**
	 * Mode 0 requires callback to be a ServerFetchHandler; otherwise the casts below throw
	 * ClassCastException.
	 */
	public final int mode;
	public final ResultCallback callback;

	public ObserverWrapper(int mode, ResultCallback callback) {
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	public final void onChanged(Object obj) {
		switch (this.mode) {
			case 0:
				((ServerFetchHandler) this.callback).handle(obj);
				return;
			default:
				this.callback.handle(obj);
				return;
		}
	}

	public final ResultCallback unwrap() {
		switch (this.mode) {
			case 0:
				return (ServerFetchHandler) this.callback;
			default:
				return this.callback;
		}
	}

	@Override
	public final boolean equals(Object obj) {
		switch (this.mode) {
			case 0:
				// Only another ObserverWrapper can be equal; any other Observer gives false.
				if (!(obj instanceof Observer) || !(obj instanceof ObserverWrapper)) {
					return false;
				}
				return ((ServerFetchHandler) this.callback).equals(((ObserverWrapper) obj).unwrap());
			default:
				if (obj instanceof Observer && (obj instanceof ObserverWrapper)) {
					ResultCallback other = ((ObserverWrapper) obj).unwrap();
					return this.callback.equals(other);
				}
				return false;
		}
	}

	@Override
	public final int hashCode() {
		switch (this.mode) {
			case 0:
				return ((ServerFetchHandler) this.callback).hashCode();
			default:
				return this.callback.hashCode();
		}
	}
}
