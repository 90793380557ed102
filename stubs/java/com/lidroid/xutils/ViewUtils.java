// Replacement for xUtils 2 (not served): fills @ViewInject / @ResInject fields and binds @OnClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView(), activity);
    }

    public static void inject(Object handler, View view) {
        inject(handler, view, view.getContext());
    }

    private static void inject(final Object handler, View root, Context context) {
        // the handler's own class and its app superclasses (framework classes carry no annotations)
        for (Class<?> type = handler.getClass(); type != null && !isFramework(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    View v = root.findViewById(viewInject.value());
                    if (v != null) {
                        set(field, handler, v);
                    }
                }
                ResInject resInject = field.getAnnotation(ResInject.class);
                // Only drawable resources are filled here, while xUtils ResType also covers other
                // resource kinds.
                if (resInject != null && resInject.type() == ResType.Drawable) {
                    set(field, handler, context.getResources().getDrawable(resInject.id(), context.getTheme()));
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(handler, v);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                            if (cause instanceof Error) throw (Error) cause;
                            throw new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }

    private static void set(Field field, Object handler, Object value) {
        try {
            field.setAccessible(true);
            field.set(handler, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
