package cn.zenrevik.base.util;

import android.os.Build;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Eagerly created singleton.
 */
public class WebViewHooker {
    private static WebViewHooker instance = new WebViewHooker();

    private WebViewHooker() {
    }

    public static WebViewHooker getInstance() {
        return instance;
    }

    public void hookWebView() {
        byte[] bArr = SwordSwitches.switches1;
        // The body runs unless the switch bit is set and SwordProxy reports the call as handled.
        if (bArr == null || ((bArr[133] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 1067).isSupported) {
            int i = Build.VERSION.SDK_INT;
            try {
                Class<?> cls = Class.forName("android.webkit.WebViewFactory");
                Field declaredField = cls.getDeclaredField("sProviderInstance");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(null);
                // A provider already exists, so nothing is replaced.
                if (obj != null) {
                    KwLogger.info("WebUtils", "sProviderInstance isn't null");
                    return;
                }
                Method declaredMethod;
                // API 23 and up expose getProviderClass and API 22 exposes getFactoryClass. Below
                // 22 no hook is attempted.
                if (i > 22) {
                    declaredMethod = cls.getDeclaredMethod("getProviderClass");
                } else {
                    if (i != 22) {
                        KwLogger.info("WebUtils", "Don't need to Hook WebView");
                        return;
                    }
                    declaredMethod = cls.getDeclaredMethod("getFactoryClass");
                }
                declaredMethod.setAccessible(true);
                // The method is static, so the receiver argument is ignored.
                Class cls2 = (Class) declaredMethod.invoke(cls);
                Class<?> cls3 = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> declaredConstructor = cls3.getDeclaredConstructor(new Class[0]);
                declaredConstructor.setAccessible(true);
                // Below API 26 the provider is built through its WebViewDelegate constructor. From
                // 26 it comes from the static factory method named by
                // CHROMIUM_WEBVIEW_FACTORY_METHOD, defaulting to "create".
                if (i < 26) {
                    Constructor constructor = cls2.getConstructor(cls3);
                    if (constructor != null) {
                        constructor.setAccessible(true);
                        obj = constructor.newInstance(declaredConstructor.newInstance(new Object[0]));
                    }
                } else {
                    Field declaredField2 = cls.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                    declaredField2.setAccessible(true);
                    String str = (String) declaredField2.get(null);
                    if (str == null) {
                        str = "create";
                    }
                    Method method = cls2.getMethod(str, cls3);
                    if (method != null) {
                        obj = method.invoke(null, declaredConstructor.newInstance(new Object[0]));
                    }
                }
                if (obj != null) {
                    // For a static field Field.set ignores its first argument, so this stores obj
                    // in sProviderInstance.
                    declaredField.set("sProviderInstance", obj);
                    KwLogger.info("WebUtils", "Hook success!");
                    return;
                }
                KwLogger.info("WebUtils", "Hook failed!");
            } catch (Exception e) {
                KwLogger.errorWithThrowable("WebUtils", " m:hookWebView ", e);
            }
        }
    }
}
