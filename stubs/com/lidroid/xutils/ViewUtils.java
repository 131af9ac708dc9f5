// Stand-in for xUtils ViewUtils: binds @ViewInject fields and @OnClick / @OnItemClick methods of an activity by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Only the activity's own class is scanned (declared fields and methods, private ones too), not
 * its superclasses. Ids whose view is not in the layout are skipped. A fault thrown by a bound
 * method reaches the caller as it would from a plain listener (a checked one wrapped in a
 * RuntimeException).
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		Class<?> c = activity.getClass();
		for (Field field : c.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			View view = activity.findViewById(vi.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (Exception e) {
				Log.e("ViewUtils", "inject " + field.getName() + " failed", e);
			}
		}
		for (Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = activity.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new ClickListener(activity, method));
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int id : onItemClick.value()) {
					View view = activity.findViewById(id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(new ClickListener(activity, method));
					}
				}
			}
		}
	}

	private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object target;
		private final Method method;

		ClickListener(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			invoke(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}

		private void invoke(Object... args) {
			try {
				method.invoke(target, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
