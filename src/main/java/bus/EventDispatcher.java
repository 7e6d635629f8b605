package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: the default greenrobot EventBus, so @Subscribe methods of registered
 * objects receive what is posted here.
 */
public class EventDispatcher {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
