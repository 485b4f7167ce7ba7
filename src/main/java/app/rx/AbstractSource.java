/*
 * Base for push-style sources. It provides operator factories and a subscribe entry point that
 * delegates to subscribeActual. buffer and observeOn wrap this source in operator objects.
 */
package app.rx;

import outlined.OutlinedHelpers;

import fonts.FontProviderBase;

import images.ImageLoader;

import mappers.Mapper;

import operators.BufferedOperator;
import operators.ObserveOnOperator;

import validation.Checks;

public abstract class AbstractSource<T> implements Source<T> {
    public final BufferedOperator buffer(Mapper mapper) {
        int size = RxDefaults.bufferSize;
        // A bufferSize of zero or below is rejected with an IllegalArgumentException.
        if (size > 0) {
            return new BufferedOperator(this, mapper, size);
        }
        throw new IllegalArgumentException(OutlinedHelpers.concat(size, "bufferSize > 0 required but it was "));
    }

    public final void subscribe(Observer observer) {
        try {
            try {
                subscribeActual(observer);
            } catch (NullPointerException e) {
                // NullPointerExceptions pass through unchanged.
                throw e;
            } catch (Throwable error) {
                // Fatal errors are thrown here. Other errors go to the error hook and are then
                // wrapped in a NullPointerException that keeps the original error as its cause.
                FontProviderBase.throwIfFatal(error);
                ImageLoader.onError(error);
                NullPointerException nullPointerException = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                nullPointerException.initCause(error);
                throw nullPointerException;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public abstract void subscribeActual(Observer observer);

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable be thrown without declaring it, so the outer
        // catch rethrows the same object.
        throw (T) thrown;
    }

    public final ObserveOnOperator observeOn(Scheduler scheduler) {
        Checks.requireNonNull("scheduler is null", scheduler);
        // A null scheduler is rejected right away, not at subscribe time.
        return new ObserveOnOperator(this, scheduler, 1);
    }
}
