// Stand-in for WiEngine's TargetSelector: calls a method by name and signature, e.g. "update(float)".
package com.wiyun.engine.utils;

import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final String name;
	private final Object[] args;
	private Method method;

	public TargetSelector(Object target, String signature, Object[] args) {
		this.target = target;
		this.args = args == null ? new Object[0] : args;
		int open = signature.indexOf('(');
		this.name = open < 0 ? signature : signature.substring(0, open);
	}

	/** Calls the method; a leading float argument gets the elapsed time. */
	public void invoke(float elapsed) {
		try {
			if (method == null)
				method = find(target.getClass());
			Object[] a = args.clone();
			if (a.length > 0 && a[0] instanceof Float)
				a[0] = elapsed;
			method.invoke(target, a);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}

	private Method find(Class<?> c) throws NoSuchMethodException {
		for (; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m;
				}
		throw new NoSuchMethodException(name);
	}
}
