/*
 * Process-wide cache that creates each ServiceProvider once and returns the same instance on later
 * requests. The short overload turns a service code into a name through adapter and caches under
 * that name, so getProvider(Service.PROVIDER_YANDEX) and getProvider("Yandex") yield one object.
 * Both lookups are synchronized, so concurrent first calls create only one instance per name.
 */
package ru.torteza.rma.providers;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.providers.advanced.AdvancedProvider;
import ru.torteza.rma.providers.hyperkassa.HyperKassaProvider;
import ru.torteza.rma.providers.mobile.MobileProvider;
import ru.torteza.rma.providers.universal.UniversalProvider;
import ru.torteza.rma.providers.yandex.YandexProvider;

public class ServiceProviderFactory {

    private static ServiceProviderFactory instance = new ServiceProviderFactory();
    private Map<String, ServiceProvider> providers = new HashMap<String, ServiceProvider>();
    /**
     * Codes to cache keys; each value must equal the string the String overload matches, or the
     * two overloads would cache separate instances.
     */
    private Map<Short, String> adapter = new HashMap<Short, String>();

    private ServiceProviderFactory() {
        adapter.put(Service.PROVIDER_MOBILE, "Mobile");
        adapter.put(Service.PROVIDER_YANDEX, "Yandex");
        adapter.put(Service.PROVIDER_UNIVERSAL, "UniversalProvider");
        adapter.put(Service.PROVIDER_HYPERKASSA, "HyperkassaProvider");
    }

    public static ServiceProviderFactory getInstance() {
        return instance;
    }

    public synchronized ServiceProvider getProvider(short type) {

        // For an unknown code adapter gives null, the lookup misses, the switch leaves sp null and
        // null is returned without caching.
        ServiceProvider sp = providers.get(adapter.get(type));
        if (sp != null) {
            return sp;
        }
        switch (type) {
            case Service.PROVIDER_MOBILE:
                sp = new MobileProvider();
                break;
            case Service.PROVIDER_YANDEX:
                sp = new YandexProvider();
                break;
            case Service.PROVIDER_UNIVERSAL:
                sp = new UniversalProvider();
                break;
            case Service.PROVIDER_HYPERKASSA:
                sp = new HyperKassaProvider();
                break;
            default:
                break;
        }
        if (sp != null) {
            providers.put(adapter.get(type), sp);
        }
        return sp;
    }

    public synchronized ServiceProvider getProvider(String type) {

        ServiceProvider sp = providers.get(type);
        if (sp != null) {
            return sp;
        }
        if ("Mobile".equals(type)) {
            sp = new MobileProvider();
        } else if ("Yandex".equals(type)) {
            sp = new YandexProvider();
        } else if ("UniversalProvider".equals(type)) {
            sp = new UniversalProvider();
        } else if ("HyperkassaProvider".equals(type)) {
            sp = new HyperKassaProvider();
        } else if("AdvancedProvider".equals(type)){
            sp = new AdvancedProvider();
        }
        if (sp != null) {
            providers.put(type, sp);
        }
        // Unknown names return null and nothing is cached.
        return sp;
    }
}
