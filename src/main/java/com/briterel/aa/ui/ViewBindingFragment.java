/*
 * Inflates a ViewBinding for a fragment subclass by reflection and returns its root from
 * onCreateView. getBindingType walks up the class chain to the class that directly extends
 * ViewBindingFragment, so intermediate subclasses are allowed, and reads its type argument.
 * onCreateView then calls the binding class's static method taking LayoutInflater, ViewGroup and
 * boolean, passing attach as false.
 */
package com.briterel.aa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import androidx.viewbinding.ViewBinding;

public abstract class ViewBindingFragment<T extends ViewBinding> extends BaseFragment {
    public T binding;

    public final ParameterizedType getBindingType() {
        Class<?> clz = getClass();
        // Example: for Child extends Base, where Base extends ViewBindingFragment with binding B,
        // the loop stops at Base and returns the parameterized type that carries B.
        while (clz.getSuperclass() != ViewBindingFragment.class) {
            clz = clz.getSuperclass();
        }
        return (ParameterizedType) clz.getGenericSuperclass();
    }

    public final T getBinding() {
        return binding;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Type type = getBindingType().getActualTypeArguments()[0];
        Class<T> clz = (Class<T>) type;
        try {
            Method[] methods = clz.getMethods();
            for(Method method : methods) {
                Class<?>[] params = method.getParameterTypes();
                if(params.length == 3 && params[0] == LayoutInflater.class &&
                        params[1] == ViewGroup.class && params[2] == Boolean.TYPE) {
                    // Passes false so the root is not added to container; the fragment framework
                    // attaches the returned view itself.
                    binding = (T) method.invoke(null, inflater, container, false);
                    return binding.getRoot();
                }
            }
        } catch (Exception e) {
            // Reflection failures, including exceptions thrown inside the inflate method, are
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        // 未找到方法[inflate(LayoutInflater, ViewGroup, boolean)]
        throw new RuntimeException(clz.getName() + " not find inflate(LayoutInflater,ViewGroup,boolean) method");
    }
}
