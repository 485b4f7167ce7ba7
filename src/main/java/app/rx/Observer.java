/*
 * Receives a source's subscription handle, its values, and its final error or completion.
 */
package app.rx;

import disposables.Disposable;

public interface Observer<T> {
    void onComplete();

    void onError(Throwable error);

    void onNext(Object value);

    void onSubscribe(Disposable disposable);
}
