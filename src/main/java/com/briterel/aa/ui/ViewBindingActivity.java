/*
 * Inflates a ViewBinding for the subclass by reflection and makes its root the content view.
 * onCreate reads the type argument from the direct generic superclass and finds the first public
 * method on that binding class that takes a single LayoutInflater. It invokes that method
 * statically and passes the root to setContentView, which also triggers the base class's
 * onContentChanged setup.
 */
package com.briterel.aa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import androidx.viewbinding.ViewBinding;

public abstract class ViewBindingActivity<T extends ViewBinding> extends BaseActivity {
    public T binding;

    public final T getBinding() {
        return binding;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the concrete class to extend ViewBindingActivity with a binding type argument
        // directly; a deeper subclass or a raw type makes this cast fail.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class<T> clz = (Class<T>) type;
        try {
            Method[] methods = clz.getMethods();
            for(Method method : methods) {
                Class<?>[] params = method.getParameterTypes();
                // The first method taking a single LayoutInflater is used; if there is none,
                // binding stays null and no content view is set.
                if(params.length == 1 && params[0] == LayoutInflater.class) {
                    binding = (T) method.invoke(null, getLayoutInflater());
                    setContentView(binding.getRoot());
                    break;
                }
            }
        } catch (Exception e) {
            // Reflection failures, including exceptions thrown inside the inflate method, are
            // rethrown unchecked, so the activity fails in onCreate.
            throw new RuntimeException(e);
        }
    }
}
