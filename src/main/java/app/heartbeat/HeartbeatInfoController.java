/*
 * Decides which heartbeats are due for a key by asking HeartbeatStorage two questions and folding
 * both answers into one Status. component() builds a d_2 for HeartbeatInfo, with a factory lambda
 * that calls create. create pulls a Context and a set of HeartbeatRegistrant from the container
 * and passes them to the private constructor. That constructor wraps storage creation in a lambda
 * and builds a single-thread executor, then delegates to the package-private constructor that
 * stores all three collaborators.
 */
package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import q5.d_2;
import q5.e_2;
import q5.q_2;
import q5.w_2;

import z5.b_2;

public class HeartbeatInfoController implements HeartbeatInfo {

    private b_2<HeartbeatStorage> storeProvider;
    private final Set<HeartbeatRegistrant> registrars;
    private final Executor executor;
    /**
     * Every thread made by this factory gets the fixed name set in newHeartbeatThread, so it can
     * be picked out among the app's threads.
     */
    private static final ThreadFactory THREAD_FACTORY =
            r -> newHeartbeatThread(r);

    /**
     * The lambda's dependencies, Context and HeartbeatRegistrant, match what create reads from the
     * container.
     */
    public static d_2<HeartbeatInfo> component() {
        return d_2.c(HeartbeatInfo.class)
                .b(q_2.i(Context.class))
                .b(q_2.j(HeartbeatRegistrant.class))
                .e(container -> create(container))
                .d();
    }

    private static HeartbeatInfo create(e_2 container) {
        // The Context comes through container.a and the registrant set through container.b, as
        // their return types show.
        return new HeartbeatInfoController(container.a(Context.class), container.b(HeartbeatRegistrant.class));
    }

    private HeartbeatInfoController(Context context, Set<HeartbeatRegistrant> registrars) {
        // This ThreadPoolExecutor has zero core threads, a maximum of one thread and an unbounded
        // queue. Because the queue never fills, it never grows past one thread, so tasks run one
        // after another. That thread ends after 30 idle seconds.
        this(
                new w_2<HeartbeatStorage>(() -> createStorage(context)),
                registrars,
                new ThreadPoolExecutor(
                        /* corePoolSize= */ 0,
                        /* maximumPoolSize= */ 1,
                        /* keepAliveTime= */ 30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        THREAD_FACTORY));
    }

    private static HeartbeatStorage createStorage(Context context) {
        // Wrapped in a lambda at construction, so getInstance runs only when that supplier is
        // invoked, not while the controller is being built.
        return HeartbeatStorage.getInstance(context);
    }

    private static Thread newHeartbeatThread(Runnable r) {
        return new Thread(r, "heartbeat-information-executor");
    }

    @Override
    public Status status(String key) {
        // One timestamp is read and shared by both checks, so they judge the same moment.
        long currentTime = System.currentTimeMillis();
        // The storage is fetched from the provider separately for each check.
        boolean shouldSDKBeat = storeProvider.get().shouldSendSdkHeartbeat(key, currentTime);
        boolean shouldGlobalBeat = storeProvider.get().shouldSendGlobalHeartbeat(currentTime);

        // The both-true case must come first. Otherwise the GLOBAL or SDK branch would win, and
        // COMBINED could never be returned. For example, SDK due and global not due gives SDK
        // (code 1), and both due gives COMBINED (code 3).
        if (shouldSDKBeat && shouldGlobalBeat) {
            return Status.COMBINED;
        } else if (shouldGlobalBeat) {
            return Status.GLOBAL;
        } else if (shouldSDKBeat) {
            return Status.SDK;
        } else {
            return Status.NONE;
        }
    }

    /**
     * Receives all collaborators ready-made. The Context constructor delegates here, and code in
     * this package can call it directly with its own provider and executor.
     */
    HeartbeatInfoController(
            b_2<HeartbeatStorage> storeProvider,
            Set<HeartbeatRegistrant> registrars,
            Executor executor) {
        this.storeProvider = storeProvider;
        this.registrars = registrars;
        this.executor = executor;
    }
}
