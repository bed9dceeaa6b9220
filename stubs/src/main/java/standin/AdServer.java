// Stand-in ad server shared by the SDK stand-ins (no ad server is reachable here): AdServer.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class AdServer {
    private static final Map<String, Map<String, String>> sCreatives = new HashMap<>();

    private AdServer() {
    }

    public static void put(String id, Map<String, String> creative) {
        sCreatives.put(id, creative);
    }

    public static Map<String, String> get(String id) {
        return sCreatives.get(id);
    }

    public static void clear() {
        sCreatives.clear();
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean flag(Map<String, String> creative, String key) {
        return creative != null && "true".equals(creative.get(key));
    }
}
