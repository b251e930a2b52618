/*
 * Holds services in one process-wide map keyed by class name, which any thread can read and write.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's service lookup by class name. The Application registers the services when it starts.
 */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerService(String className, Object service) {
        // A second registration under the same name replaces the first; ConcurrentHashMap rejects
        // a null name or service.
        services.put(className, service);
    }

    public Object getService(String className) {
        // Returns null when nothing is registered under the name.
        return services.get(className);
    }
}
