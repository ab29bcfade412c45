// Stand-in for the host (Forge): subscribes @SubscribeEvent methods and posts events to them.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private final List<Object[]> listeners = new ArrayList<Object[]>();

    /** Subscribes each @SubscribeEvent method of the object by its one parameter's event type. */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1) {
                listeners.add(new Object[] { target, method });
            }
        }
        // A stable sort keeps registration order within one priority.
        listeners.sort((a, b) -> priority(a).compareTo(priority(b)));
    }

    private static EventPriority priority(Object[] listener) {
        return ((Method) listener[1]).getAnnotation(SubscribeEvent.class).priority();
    }

    /** Calls the event's listeners in priority order until one cancels it; returns whether it was canceled. */
    public boolean post(Event event) {
        for (Object[] listener : listeners) {
            Method method = (Method) listener[1];
            if (event.isCanceled()) {
                break;
            }
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(listener[0], event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return event.isCanceled();
    }
}
