package talrifen.tuan.agora;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of voice engine callback handlers. A subclass marks each handling method with
 * MessageHandler and the MediaMessage code it handles; MediaHandlerMgr calls it with that
 * callback's arguments.
 */
public abstract class MediaHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MediaHandler.class);

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    /**
     * Calls every method of this handler marked with the given code. A method whose parameters
     * do not fit the arguments is logged and skipped.
     */
    void handle(int message, Object... args) {
        for (Method method : getHandlerMethods(message)) {
            try {
                method.invoke(this, args);
            } catch (Exception e) {
                LOGGER.error("Cannot handle media message " + message + " with " + method + ": " + e);
            }
        }
    }

    private List<Method> getHandlerMethods(int message) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != MediaHandler.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                MessageHandler annotation = method.getAnnotation(MessageHandler.class);
                if (annotation != null && annotation.message() == message) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }
}
