/*
 * A process-wide singleton that remembers, for each key, when a request was last allowed, and lets
 * a new request through only after a given delay in milliseconds.
 */
package cn.zenrevik.base.util;

import java.util.HashMap;
import java.util.Map;

public class RequestThrottle {

    private static final RequestThrottle INSTANCE = new RequestThrottle();

    private Map<String, Long> lastAccessTimes = new HashMap<>();

    private RequestThrottle() {
    }

    public static RequestThrottle getInstance() {
        return INSTANCE;
    }

    public boolean tryAcquire(String key, long delay) {
        long curTime = System.currentTimeMillis();
        if (lastAccessTimes != null) {
            Long lastTime = lastAccessTimes.get(key);
            // The delay is strict: with a delay of 1000 and a pass at t=0, calls at t=800 and
            // t=1000 are refused and t=1001 passes. Refused calls do not update the stored time.
            if (lastTime == null || curTime - lastTime > delay) {
                lastAccessTimes.put(key, curTime);
                return true;
            }
            return false;
        }
        return true;
    }
}
