package stubs;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * For tests: the API clients keep the context of their first install() in a static field, which
 * outlives Robolectric's per-test application. This drops it and installs the current one.
 */
public final class Reinstall {

    private Reinstall() {
    }

    public static void api(Class<?> api, Context context) {
        try {
            Field field = api.getDeclaredField("sAppContext");
            field.setAccessible(true);
            field.set(null, null);
            api.getMethod("install", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
