package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.g4b.shiminrenzheng.server.DataSignService;
import com.g4b.shiminrenzheng.server.QRService;
import com.g4b.shiminrenzheng.server.SignService;

import org.robolectric.Robolectric;

/**
 * Installs the stand-in of the external identity app com.g4b.shiminrenzheng: the package manager knows
 * the package and its three services, and binding each service's action hands out its stand-in binder.
 */
public final class ExternalApp {

    private static final String PACKAGE = "com.g4b.shiminrenzheng";
    private static final Class<?>[] SERVICES = {DataSignService.class, SignService.class, QRService.class};

    private ExternalApp() {
    }

    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.services = new ServiceInfo[SERVICES.length];
        for (int i = 0; i < SERVICES.length; i++) {
            // The callers bind by action, and each action is the service's class name.
            String name = SERVICES[i].getName();
            info.services[i] = new ServiceInfo();
            info.services[i].packageName = PACKAGE;
            info.services[i].name = name;
            info.services[i].applicationInfo = info.applicationInfo;
            Intent intent = new Intent(name).setPackage(PACKAGE);
            Service service = Robolectric.setupService(SERVICES[i].asSubclass(Service.class));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(PACKAGE, name), service.onBind(intent));
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Robolectric binds any service by default; this makes the three actions unbindable, as on a
     * device without the app, so the code's own "not installed" path runs.
     */
    public static void absent(Application app) {
        for (Class<?> service : SERVICES) {
            shadowOf(app).declareActionUnbindable(service.getName());
        }
    }
}
