// Stand-in for FML's EventBus (Minecraft Forge 1.7.10): calls each registered object's public
// @SubscribeEvent methods whose parameter type takes the posted event.
package cpw.mods.fml.common.eventhandler;

import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();

	/**
	 * Registering the same object twice adds its methods twice, so they run twice; FML's bus
	 * ignores the second call.
	 */
	public void register(Object target) {
		for (Method method : target.getClass().getMethods())
			if (method.isAnnotationPresent(SubscribeEvent.class)) listeners.add(new Object[] {target, method});
	}

	public void post(Object event) {
		for (Object[] listener : listeners) {
			Method method = (Method) listener[1];
			if (method.getParameterTypes()[0].isInstance(event)) try {
				method.invoke(listener[0], event);
			} catch (InvocationTargetException e) {
				throw Throwables.propagate(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
