/*
 * Pre-creates the WebView provider through reflection and stores it in WebViewFactory's static
 * sProviderInstance, so later WebView creation finds a provider already set. It does nothing when
 * a provider exists or below API 22. It finds the provider class with the method that fits the API
 * level, then builds the provider with a new WebViewDelegate: through a constructor before API 26,
 * through a static factory method from 26 on. Any reflective failure is caught and logged, leaving
 * the factory untouched. A SwordSwitches bit with a supported SwordProxy call skips the body.
 */
package cn.zenrevik.base.util;

import android.os.Build;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewHooker {
    /**
     * Eagerly created and stateless, so repeated hookWebView calls redo all the checks.
     */
    private static WebViewHooker instance = new WebViewHooker();

    private WebViewHooker() {
    }

    public static WebViewHooker getInstance() {
        return instance;
    }

    public void hookWebView() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[133] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 1067).isSupported) {
            int sdkInt = Build.VERSION.SDK_INT;
            try {
                Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
                Field providerField = factoryClass.getDeclaredField("sProviderInstance");
                providerField.setAccessible(true);
                Object provider = providerField.get(null);
                // An existing provider is never replaced.
                if (provider != null) {
                    KwLogger.info("WebUtils", "sProviderInstance isn't null");
                    return;
                }
                Method providerClassGetter;
                // API 23 and later use getProviderClass and API 22 uses getFactoryClass; older
                // levels return without any change.
                if (sdkInt > 22) {
                    providerClassGetter = factoryClass.getDeclaredMethod("getProviderClass");
                } else {
                    if (sdkInt != 22) {
                        KwLogger.info("WebUtils", "Don't need to Hook WebView");
                        return;
                    }
                    providerClassGetter = factoryClass.getDeclaredMethod("getFactoryClass");
                }
                providerClassGetter.setAccessible(true);
                // The getter is static, so the target passed to invoke is ignored.
                Class providerClass = (Class) providerClassGetter.invoke(factoryClass);
                Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                // The no-arg constructor is non-public, hence setAccessible; each construction
                // path below makes its own delegate.
                Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor(new Class[0]);
                delegateConstructor.setAccessible(true);
                if (sdkInt < 26) {
                    // getConstructor sees only public constructors and throws
                    // NoSuchMethodException rather than returning null, which the outer catch
                    // logs.
                    Constructor constructor = providerClass.getConstructor(delegateClass);
                    if (constructor != null) {
                        constructor.setAccessible(true);
                        provider = constructor.newInstance(delegateConstructor.newInstance(new Object[0]));
                    }
                } else {
                    Field factoryMethodField = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                    factoryMethodField.setAccessible(true);
                    String factoryMethodName = (String) factoryMethodField.get(null);
                    // Falls back to "create" when the field holds null.
                    if (factoryMethodName == null) {
                        factoryMethodName = "create";
                    }
                    // getMethod needs a public method; it is invoked statically with the new
                    // delegate as its only argument.
                    Method method = providerClass.getMethod(factoryMethodName, delegateClass);
                    if (method != null) {
                        provider = method.invoke(null, delegateConstructor.newInstance(new Object[0]));
                    }
                }
                if (provider != null) {
                    // For a static field Field.set ignores its first argument, so this stores provider
                    // in sProviderInstance.
                    providerField.set("sProviderInstance", provider);
                    KwLogger.info("WebUtils", "Hook success!");
                    return;
                }
                // Reached when neither branch produced a provider.
                KwLogger.info("WebUtils", "Hook failed!");
            } catch (Exception e) {
                KwLogger.errorWithThrowable("WebUtils", " m:hookWebView ", e);
            }
        }
    }
}
