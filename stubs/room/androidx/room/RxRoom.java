package androidx.room;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for androidx.room:room-rxjava2, which no registry here serves: the two members that the
 * generated DAOs call. A stream runs its query once on subscribe and again each time the
 * database's InvalidationTracker reports one of its tables changed; a null result is skipped.
 */
public final class RxRoom {
    private RxRoom() {
    }

    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        return createObservable(database, inTransaction, tableNames, callable).toFlowable(BackpressureStrategy.LATEST);
    }

    public static <T> Observable<T> createObservable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        final Scheduler scheduler = Schedulers.from(inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        return Observable.<Boolean>create(emitter -> {
            final ObservableEmitter<Boolean> changes = emitter.serialize();
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    changes.onNext(true);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            changes.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            changes.onNext(true);
        }).subscribeOn(scheduler).observeOn(scheduler).concatMap(changed -> {
            final T result = callable.call();
            return result == null ? Observable.<T>empty() : Observable.just(result);
        });
    }
}
