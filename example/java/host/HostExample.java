/*
 * The start: a short host that does Capacitor's part and no more. Under Robolectric it creates each
 * plugin class, hands it the application context, and runs the calls file named by the calls
 * property (one call a line: Name.method {json options}) through the plugin methods, printing one
 * line per call: resolve {json} or reject message.
 */
package host;

import android.content.Context;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import com.torvolor.app.DndAccessPlugin;
import com.torvolor.app.InstallSourcePlugin;
import com.torvolor.app.KeryxKeystorePlugin;
import com.torvolor.valhalla.ValhallaRoutingPlugin;

import keystore.AndroidKeyStore;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** The plugins the app registers with the bridge. */
    static final List<Class<? extends Plugin>> PLUGINS = List.of(
        DndAccessPlugin.class, InstallSourcePlugin.class, KeryxKeystorePlugin.class, ValhallaRoutingPlugin.class);

    /** Creates each plugin and hands it the application context, as the bridge does. */
    public static Map<String, Plugin> load(Context context) throws Exception {
        AndroidKeyStore.install();
        Map<String, Plugin> loaded = new HashMap<>();
        for (Class<? extends Plugin> type : PLUGINS) {
            Plugin plugin = type.getDeclaredConstructor().newInstance();
            plugin.load(context);
            loaded.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
        }
        return loaded;
    }

    /** Runs one call on a loaded plugin and waits for its answer: "resolve {json}" or "reject message". */
    public static String call(Map<String, Plugin> loaded, String name, String method, String options) throws Exception {
        Plugin plugin = loaded.get(name);
        if (plugin == null) {
            return "reject plugin not found: " + name;
        }
        Method target = plugin.getClass().getMethod(method, PluginCall.class);
        if (!target.isAnnotationPresent(PluginMethod.class)) {
            return "reject not a plugin method: " + method;
        }
        String[] answer = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        PluginCall call = new PluginCall(new JSObject(options.isEmpty() ? "{}" : options), (data, message, error) -> {
            answer[0] = data != null ? "resolve " + data : "reject " + message;
            done.countDown();
        });
        target.invoke(plugin, call);
        // Some plugins answer from a worker thread.
        if (!done.await(60, TimeUnit.SECONDS)) {
            return "reject no answer";
        }
        return answer[0];
    }

    @Test
    public void run() throws Exception {
        Map<String, Plugin> loaded = load(RuntimeEnvironment.getApplication());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String target = space < 0 ? line : line.substring(0, space);
            String options = space < 0 ? "" : line.substring(space + 1).trim();
            int dot = target.indexOf('.');
            System.out.println(line);
            System.out.println("  " + call(loaded, target.substring(0, dot), target.substring(dot + 1), options));
        }
    }
}
