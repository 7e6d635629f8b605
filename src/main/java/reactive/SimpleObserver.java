package reactive;

import io.reactivex.Observer;

/**
 * An RxJava observer that its callers write in place, overriding each of its calls.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
}
