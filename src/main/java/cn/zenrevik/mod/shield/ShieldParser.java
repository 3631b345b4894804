/*
 * Parses shield XML bytes into a ShieldXmlHandler with a SAX parser. It returns null for null
 * input or for any Throwable while creating the parser or parsing, so callers get either a fully
 * parsed handler or null.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ThrowableUtil;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ShieldParser {
    public static ShieldXmlHandler parse(byte[] data) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[802] >> 7) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(data, (Object) null, 6424);
            if (proxyOneArg.isSupported) {
                return (ShieldXmlHandler) proxyOneArg.result;
            }
        }
        if (data == null) {
            return null;
        }
        ShieldXmlHandler shieldXmlHandler = new ShieldXmlHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The downloaded document needs no external entities; turn them off where the parser allows it
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
        }
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            SAXParser parser = factory.newSAXParser();
            byteArrayInputStream = new ByteArrayInputStream(data);
            parser.parse(byteArrayInputStream, shieldXmlHandler);
        } catch (Throwable e) {
            try {
                e.printStackTrace();
                KwLogger.debug("ShieldDownloadParser", "exp:" + ThrowableUtil.getSafeMessage(e));
            } finally {
                if (byteArrayInputStream != null) {
                    try {
                        byteArrayInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return null;
        }
        // Reached only after a successful parse, so the stream was created and is non-null here.
        try {
            byteArrayInputStream.close();
        } catch (IOException ignored) {
        }
        return shieldXmlHandler;
    }
}
