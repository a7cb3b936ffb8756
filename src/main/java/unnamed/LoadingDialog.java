/*
 * Shows loading and error feedback in one of two modes, fixed by whether a container was given.
 * With no container it works as a plain modal ProgressDialog, and errors become a Toast. With a
 * container it inflates layout_loading_state once, lays it over the container's children, and
 * switches between its loading and error sections. The retry button finds a RequiresNetwork method
 * on host by identity and argument count and calls it with the arguments saved by show(identity,
 * args). dismiss undoes whichever mode is active.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.dldyr.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载提示，两种用法：
 * <ul>
 * <li>{@code new LoadingDialog(context)}：模态的进度对话框；</li>
 * <li>{@code new LoadingDialog(context, container, host)}：在 container 里盖一层加载/出错视图，出错时点"重试"
 * 再次调用宿主 host 里带 {@link RequiresNetwork} 注解的加载方法。</li>
 * </ul>
 */
public class LoadingDialog extends ProgressDialog {
    private final ViewGroup container;
    private final Object host;
    /**
     * Starts as the loading string; show(message), setMessage, showLoading and updateMessage all
     * replace it.
     */
    private String message;
    /** show(identity, args) 给出的注解 identity 与重试时的参数；未给出时为 null */
    private String identity;
    private Object[] args;

    private View stateView;
    private View loadingLayout;
    private View errorLayout;
    private TextView loadingText;
    private TextView errorText;
    /** LinearLayout 等不能叠放的容器：显示状态时隐藏的原有子 view */
    private final List<View> hiddenChildren = new ArrayList<>();

    public LoadingDialog(Context context) {
        this(context, null, null);
    }

    public LoadingDialog(Context context, ViewGroup container, Object host) {
        super(context);
        this.container = container;
        this.host = host;
        this.message = context.getString(R.string.loading);
        // Only affects the modal window, which the container-mode paths never show.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (container != null) {
            showState(false);
        } else {
            super.setMessage(message);
            // Uses super.isShowing because isShowing is overridden. The message is updated even
            // when the dialog is already up.
            if (!super.isShowing()) {
                super.show();
            }
        }
    }

    public void show(String message) {
        this.message = message;
        show();
    }

    /**
     * 显示加载中；重试时以 args 调用宿主里 identity 相同的 {@link RequiresNetwork} 方法
     */
    public void show(String identity, Object... args) {
        this.identity = identity;
        this.args = args;
        show();
    }

    public void setMessage(String message) {
        // Setting text here also displays the loading state; updateMessage changes the text only.
        show(message);
    }

    public void showLoading(String message) {
        show(message);
    }

    /**
     * 只改文字，不改变显示状态
     */
    public void updateMessage(String message) {
        this.message = message;
        if (container != null) {
            if (loadingText != null) {
                loadingText.setText(message);
            }
        } else {
            super.setMessage(message);
        }
    }

    public void showError(String error) {
        if (container != null) {
            showState(true);
            // showState has just inflated the overlay if needed, so errorText is non-null here; a
            // null or empty error shows the default failure text.
            errorText.setText(TextUtils.isEmpty(error) ? getContext().getString(R.string.loading_failed) : error);
        } else {
            // In dialog mode a null or empty error closes the dialog with no Toast.
            dismiss();
            if (!TextUtils.isEmpty(error)) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void hideLoading() {
        dismiss();
    }

    public void showContent() {
        dismiss();
    }

    @Override
    public boolean isShowing() {
        if (container != null) {
            // In container mode, showing means the overlay is currently a child of container, not
            // that the dialog window is up.
            return stateView != null && stateView.getParent() == container;
        }
        return super.isShowing();
    }

    @Override
    public void dismiss() {
        if (container != null) {
            if (stateView != null && stateView.getParent() == container) {
                container.removeView(stateView);
            }
            // Only children still GONE are made visible again, so a visibility change the host
            // made while the overlay was up is kept.
            for (View child : hiddenChildren) {
                if (child.getVisibility() == View.GONE) {
                    child.setVisibility(View.VISIBLE);
                }
            }
            hiddenChildren.clear();
        } else if (super.isShowing()) {
            super.dismiss();
        }
    }

    private void showState(boolean error) {
        if (stateView == null) {
            // Inflated against container to get matching layout params but not attached; the retry
            // listener is registered only this once.
            stateView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_loading_state, container, false);
            loadingLayout = stateView.findViewById(R.id.loading_state_loading);
            errorLayout = stateView.findViewById(R.id.loading_state_error);
            loadingText = stateView.findViewById(R.id.loading_state_message);
            errorText = stateView.findViewById(R.id.loading_state_error_text);
            stateView.findViewById(R.id.loading_state_retry).setOnClickListener(v -> retry());
        }
        // Hiding and adding happen only when the overlay is not yet attached, so repeated show or
        // showError calls neither add it twice nor record children again.
        if (stateView.getParent() != container) {
            if (container instanceof LinearLayout) {
                // 线性布局里不能叠放：先把原有内容隐藏，dismiss 时恢复
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    // Only VISIBLE children are hidden and recorded, so children already INVISIBLE
                    // or GONE stay as they were after dismiss.
                    if (child.getVisibility() == View.VISIBLE) {
                        child.setVisibility(View.GONE);
                        hiddenChildren.add(child);
                    }
                }
            }
            container.addView(stateView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        stateView.bringToFront();
        // The loading text is refreshed even when showing the error, so a later switch back to
        // loading shows the current message.
        loadingText.setText(message);
        loadingLayout.setVisibility(error ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    private void retry() {
        // With no matching method the click does nothing and the error view stays.
        Method method = findReloadMethod();
        if (method == null) {
            return;
        }
        // The overlay is removed before the call, so the reload method can show it again through
        // this same object.
        dismiss();
        Object[] callArgs = args == null ? new Object[0] : args;
        try {
            method.setAccessible(true);
            method.invoke(host, callArgs);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the InvocationTargetException so the rethrown RuntimeException carries the
            // reload method's own exception as its cause.
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * 宿主类（含父类）里带 {@link RequiresNetwork} 的方法：identity 相同、参数个数与重试参数相同
     */
    private Method findReloadMethod() {
        if (host == null) {
            return null;
        }
        int argCount = args == null ? 0 : args.length;
        // Walks from host's class up to, but not including, Object, so a subclass's methods are
        // checked before inherited ones.
        for (Class<?> clz = host.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Method method : clz.getDeclaredMethods()) {
                RequiresNetwork annotation = method.getAnnotation(RequiresNetwork.class);
                if (annotation == null || method.getParameterTypes().length != argCount) {
                    continue;
                }
                // With no identity given, the first annotated method with the right argument
                // count, in getDeclaredMethods order, is chosen.
                if (identity == null || identity.equals(annotation.identity())) {
                    return method;
                }
            }
        }
        return null;
    }
}
