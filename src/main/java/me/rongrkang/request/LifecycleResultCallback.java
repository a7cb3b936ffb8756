/*
 * Tracks each request under an int key, converts its OkHttp Response with the injected strategy
 * into a type resolved from the subclass's generic arguments, and hands one outcome to a chosen
 * Looper. A caller registers a request, attaches its Call, converts the response, then calls one
 * deliver method; that method runs the callback and afterwards drops the entry. Delivery is gated
 * by isActive, which a cancel or a destroyed scope turns false. A lifecycle observer cancels all
 * attached Calls on ON_DESTROY. An Activity without a Lifecycle is only checked through
 * isDestroyed at delivery time.
 */
package me.rongrkang.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.Cancelable;
import unnamed.DefaultStrategy;
import unnamed.ParseError;
import unnamed.RequestConfig;

/**
 * 跟随生命周期的请求回调。
 * <p/>
 * 每次请求在回调里登记一条记录（key -> {@link RequestConfig}），响应经 {@link DefaultStrategy} 转成回调声明的结果类型 R，
 * 再按以下顺序交付：
 * <ul>
 * <li>成功：{@link #deliverResult(Looper, int, Object)} 在给定 Looper 上调 {@link #onResult(int, Object)}</li>
 * <li>HTTP 状态错误：{@link #deliverHttpError(Looper, int, int, String)} 在给定 Looper 上调 {@link #onHttpError(int, int, String)}</li>
 * <li>异常（网络、超时、解析）：{@link #deliverException(Looper, int, Throwable)} 在给定 Looper 上调 {@link #onException(int, Throwable)}</li>
 * </ul>
 * 交付后调 {@link #finishRequest(int)} 结束该记录。所有交付都经 {@link #runOn(Looper, Runnable)}：作用域（LifecycleOwner 或 Activity）
 * 已销毁或回调已取消时不再交付；作用域销毁时进行中的请求被取消。
 */
public abstract class LifecycleResultCallback<R> implements Cancelable {

    /**
     * Set when the scope exposes a Lifecycle; destruction is then both observed and checked in
     * isActive.
     */
    private final Lifecycle lifecycle;
    /**
     * Only set for an Activity that is not a LifecycleOwner; such a scope gets no observer, so its
     * Calls are not canceled on destroy and only isDestroyed at delivery stops the callback.
     */
    private final Activity activity;
    private final DefaultStrategy strategy;
    /**
     * Live requests by key; every access synchronizes on this array itself.
     */
    private final SparseArray<Entry> entries = new SparseArray<>();
    /**
     * Pre-incremented under the entries lock, so keys start at 1 and each register gets a new one.
     */
    private int nextKey;
    /**
     * Volatile so a cancel on one thread is seen by attach and isActive on others; nothing here
     * sets it back to false.
     */
    private volatile boolean canceled;
    /**
     * Filled lazily by getResultType and reused by every convert.
     */
    private Type resultType;

    /**
     * On ON_DESTROY the observer unregisters itself and cancels every attached Call, and later
     * deliveries are skipped.
     */
    private final LifecycleEventObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this.observer);
            cancel();
        }
    };

    public LifecycleResultCallback(LifecycleOwner scope, DefaultStrategy strategy) {
        // A null scope leaves both lifecycle and activity null, so isActive then depends only on
        // cancel.
        this.lifecycle = scope == null ? null : scope.getLifecycle();
        this.activity = null;
        this.strategy = strategy;
        observeLifecycle();
    }

    public LifecycleResultCallback(Activity activity, DefaultStrategy strategy) {
        // An Activity that is a LifecycleOwner is tracked through its Lifecycle, which gives it
        // cancellation on destroy.
        if (activity instanceof LifecycleOwner) {
            this.lifecycle = ((LifecycleOwner) activity).getLifecycle();
            this.activity = null;
        } else {
            this.lifecycle = null;
            this.activity = activity;
        }
        this.strategy = strategy;
        observeLifecycle();
    }

    private void observeLifecycle() {
        if (lifecycle == null) {
            return;
        }
        // Lifecycle observers must be added on the main thread, so a call from another thread
        // posts the registration; until it runs, only the state check in isActive guards delivery.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addObserver(observer);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> lifecycle.addObserver(observer));
        }
    }

    /**
     * 一次请求的记录
     */
    public static final class Entry {
        private final RequestConfig config;
        /**
         * Volatile because attach writes it without the entries lock, while cancel reads it under
         * that lock.
         */
        private volatile Call call;

        Entry(RequestConfig config) {
            this.config = config;
        }

        /**
         * @return 该请求的配置
         */
        public RequestConfig getConfig() {
            return config;
        }
    }

    /**
     * 登记一次请求
     *
     * @return 该请求的 key
     */
    public final int register(RequestConfig config) {
        synchronized (entries) {
            // Example: the first call returns 1 and the next returns 2; a finished key is removed,
            // not handed out again.
            int key = ++nextKey;
            entries.put(key, new Entry(config));
            return key;
        }
    }

    /**
     * 记下请求的 Call，供取消
     */
    public final void attach(int key, Call call) {
        // An unknown or already finished key stores nothing, and cancel cannot reach that Call.
        Entry entry = getEntry(key);
        if (entry != null) {
            entry.call = call;
        }
        // Covers a cancel that ran before the Call was attached, since cancel only reaches Calls
        // already stored on entries.
        if (canceled) {
            call.cancel();
        }
    }

    /**
     * @return key 对应的请求记录
     */
    public Entry getEntry(int key) {
        synchronized (entries) {
            return entries.get(key);
        }
    }

    /**
     * 用策略把响应转成结果
     */
    public final R convert(Response response) throws IOException, ParseError {
        // IO and parse failures propagate to the caller instead of being delivered here.
        return strategy.convert(response, getResultType());
    }

    /**
     * @return 作用域存活且未取消
     */
    public boolean isActive() {
        if (canceled) {
            return false;
        }
        // A Lifecycle scope counts as gone only when DESTROYED, so a stopped but live screen still
        // receives results.
        if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return false;
        }
        // With neither a Lifecycle nor an Activity, only the cancel flag decides.
        return activity == null || !activity.isDestroyed();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 取消：进行中的请求中断，之后不再交付
     */
    @Override
    public void cancel() {
        canceled = true;
        // Calls are canceled but entries are kept; finishRequest still removes each one when its
        // delivery runs.
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                Call call = entries.valueAt(i).call;
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * 在 looper 上执行 r（looper 为空或即当前线程的 Looper 时直接执行）；作用域已销毁或已取消时不执行
     */
    public void runOn(Looper looper, Runnable r) {
        // On the current thread the callback runs at once; a posted task checks isActive only when
        // it runs, so a cancel or destroy in between suppresses it.
        if (looper == null || looper == Looper.myLooper()) {
            if (isActive()) {
                r.run();
            }
        } else {
            new Handler(looper).post(() -> {
                if (isActive()) {
                    r.run();
                }
            });
        }
    }

    /**
     * 在 looper 上执行 r，再结束 key 对应的请求
     */
    private void deliver(Looper looper, int key, Runnable r) {
        // finishRequest is posted after r to the same looper, so the entry is dropped after the
        // callback, and it is dropped even when isActive skipped the callback.
        runOn(looper, r);
        if (looper == null || looper == Looper.myLooper()) {
            finishRequest(key);
        } else {
            new Handler(looper).post(() -> finishRequest(key));
        }
    }

    /**
     * 交付成功结果：在 looper 上调 {@link #onResult(int, Object)}
     */
    public void deliverResult(Looper looper, int key, R result) {
        deliver(looper, key, () -> onResult(key, result));
    }

    /**
     * 交付 HTTP 状态错误：在 looper 上调 {@link #onHttpError(int, int, String)}
     */
    public void deliverHttpError(Looper looper, int key, int code, String msg) {
        deliver(looper, key, () -> onHttpError(key, code, msg));
    }

    /**
     * 交付异常：在 looper 上调 {@link #onException(int, Throwable)}
     */
    public void deliverException(Looper looper, int key, Throwable e) {
        deliver(looper, key, () -> onException(key, e));
    }

    /**
     * 请求以 HTTP 状态 code 失败，msg 为响应体文本
     */
    public void onHttpError(int key, int code, String msg) {
    }

    /**
     * 请求以异常失败
     */
    public void onException(int key, Throwable throwable) {
    }

    /**
     * 请求成功，result 为转换后的结果
     */
    public abstract void onResult(int key, R result);

    /**
     * 请求结束：丢弃其记录
     */
    public void finishRequest(int key) {
        // Removing an unknown key does nothing, so a second finish has no effect.
        synchronized (entries) {
            entries.remove(key);
        }
    }

    /**
     * @return 回调声明的结果类型 R（由子类的类型参数解出）
     */
    public final Type getResultType() {
        // Not synchronized: concurrent first calls may each resolve the type and store equal
        // results.
        if (resultType == null) {
            resultType = resolveResultType(getClass());
        }
        return resultType;
    }

    /**
     * Example: with class A<T> extends LifecycleResultCallback<List<T>> and class B extends
     * A<String>, step B maps T to String, step A maps R to List<String>, and the loop stops at
     * this class.
     */
    private static Type resolveResultType(Class<?> cls) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = cls;
        // Each step rewrites the superclass's type variables using the bindings collected from the
        // subclass below it.
        while (c != null && c != LifecycleResultCallback.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (raw == null) {
                break;
            }
            TypeVariable<?>[] vars = raw.getTypeParameters();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < vars.length; i++) {
                    // Arguments may mention the subclass's own variables, so they are substituted
                    // with the previous bindings before those bindings are replaced.
                    next.put(vars[i], substitute(args[i], bindings));
                }
                bindings = next;
            } else {
                // A raw superclass supplies no arguments, so earlier bindings are dropped and R
                // later falls back to its bound, Object.
                bindings = new HashMap<>();
            }
            c = raw;
        }
        // R is this class's only type parameter, hence index 0.
        TypeVariable<?> r = LifecycleResultCallback.class.getTypeParameters()[0];
        return substitute(r, bindings);
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            if (bound != null) {
                return bound;
            }
            // 未给出类型参数（原始类型）：取其上界
            return substitute(((TypeVariable<?>) type).getBounds()[0], new HashMap<>());
        }
        // Rebuilds parameterized types with resolved arguments through Gson's TypeToken; List<T>
        // with T bound to String becomes List<String>.
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments();
            Type[] resolved = new Type[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = substitute(args[i], bindings);
            }
            return TypeToken.getParameterized(p.getRawType(), resolved).getType();
        }
        // Arrays are rebuilt the same way from their resolved component type.
        if (type instanceof GenericArrayType) {
            return TypeToken.getArray(
                    substitute(((GenericArrayType) type).getGenericComponentType(), bindings)).getType();
        }
        // A wildcard resolves to its first upper bound: ? extends Number gives Number, and ? super
        // X gives Object.
        if (type instanceof WildcardType) {
            return substitute(((WildcardType) type).getUpperBounds()[0], bindings);
        }
        // Plain classes are returned unchanged.
        return type;
    }
}
