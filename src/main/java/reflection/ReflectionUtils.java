/*
 * Static helpers for reflective field reads, method calls and constructor calls. Each looks the
 * member up on the exact class given, turns off access checks, and catches failures itself,
 * logging a warning and returning null. A null result is therefore ambiguous: it may be a real
 * null value, a void method's return, or a failure.
 */
package reflection;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective reads, calls and constructions of framework and device classes. Every failure is
 * logged and answered with null, so callers fall back to their own defaults.
 */
public final class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    private ReflectionUtils() {
    }

    /**
     * Reads a field declared by the given class, private ones included.
     */
    public static Object getFieldValue(Object obj, String fieldName, Class<?> declaringClass) {
        try {
            // getDeclaredField sees only fields declared on that class, not inherited ones, so a
            // field from a superclass fails and yields null.
            Field field = declaringClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null obj works only for static fields; for an instance field field.get throws,
            // which the catch below turns into null.
            return field.get(obj);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "getFieldValue " + fieldName + ": " + e);
            return null;
        }
    }

    /**
     * Calls a method declared by the given class; a null obj calls a static method.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] args,
            Class<?> declaringClass) {
        try {
            Method method = declaringClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "invokeMethod " + methodName + ": " + e.getCause());
            return null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "invokeMethod " + methodName + ": " + e);
            return null;
        }
    }

    /**
     * As invokeMethod, with the declaring class named; null when the class does not exist.
     */
    public static Object invokeMethodByClassName(Object obj, String methodName, Class<?>[] paramTypes,
            Object[] args, String className) {
        try {
            return invokeMethod(obj, methodName, paramTypes, args, Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no class " + className);
            return null;
        }
    }

    /**
     * Constructs the named class through the constructor with the given parameter types.
     */
    public static Object newInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            return Class.forName(className).getDeclaredConstructor(paramTypes).newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "newInstance " + className + ": " + e);
            return null;
        }
    }
}
