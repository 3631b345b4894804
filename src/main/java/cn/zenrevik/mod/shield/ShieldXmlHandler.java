/*
 * SAX handler that collects showAd attributes into ads, keyed by element name as written.
 * startDocument sets atRoot; the first element named root, in any case, clears it. Each later
 * start tag then goes to handleItem, and an end tag named root sets atRoot back. A document whose
 * outer element is not named root leaves atRoot set, so nothing is recorded and ads stays null.
 * ShieldInfoTask reads ads directly through the package-private field.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.StringUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShieldXmlHandler extends DefaultHandler {
    private boolean atRoot;
    private boolean inItem;
    private boolean inShield;

    /**
     * Null until the first element inside root is handled; it is created even when that element
     * has no showAd, so an empty map can be delivered.
     */
    HashMap<String, Integer> ads;

    /**
     * Accumulates character data; endElement empties it at every end tag, so it only ever holds
     * text since the last end tag.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    ShieldXmlHandler() {
    }

    private void reset() {
        this.atRoot = true;
        this.inItem = false;
        this.inShield = false;
    }

    private boolean isInShield() {
        return this.inShield;
    }

    /**
     * Parsers that are not namespace-aware may leave localName empty, so qName is the fallback.
     */
    private static String elementName(String localName, String qName) {
        return TextUtils.isEmpty(localName) ? qName : localName;
    }

    // Stores the showAd value of a child of root and mirrors the known keys into the "ad" config
    private void handleItem(String name, String qName, Attributes attributes) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[804] >> 2) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{name, qName, attributes}, this, 6435).isSupported) {
            return;
        }
        if (isInShield()) {
            // Any exception while reading or storing is swallowed, so handleItem returns normally
            // and parsing goes on with the next element.
            try {
                if (this.ads == null) {
                    this.ads = new HashMap<>(16);
                }
                String value = attributes.getValue("showAd");
                // A missing or empty showAd leaves both the map and the config untouched for this
                // element.
                if (!TextUtils.isEmpty(value)) {
                    int showAd = StringUtils.parseIntOr(value, 1);
                    // Example: for an element CarAudioAd with showAd "0", the parsed value goes
                    // into the map under CarAudioAd and into config group ad under CarAudioAd. Map
                    // keys keep the element's case, while the four config names match in any case
                    // and are written in fixed case; other names go only to the map.
                    this.ads.put(name, Integer.valueOf(showAd));
                    if ("CarKaipingAd".equalsIgnoreCase(name)) {
                        ConfMgr.putInt("ad", "CarKaipingAd", showAd, false);
                    } else if ("CarAudioAd".equalsIgnoreCase(name)) {
                        ConfMgr.putInt("ad", "CarAudioAd", showAd, false);
                    } else if ("CarActionHTML".equalsIgnoreCase(name)) {
                        ConfMgr.putInt("ad", "CarActionHTML", showAd, false);
                    } else if ("CarPlaylistNum".equalsIgnoreCase(name)) {
                        ConfMgr.putInt("ad", "CarPlaylistNum", showAd, false);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[804] >> 5) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{ch, Integer.valueOf(start), Integer.valueOf(length)}, this, 6438).isSupported) {
            return;
        }
        this.textBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[805] >> 6) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{uri, localName, qName}, this, 6447).isSupported) {
            return;
        }
        // Any end tag named root while atRoot is clear restores the starting state, so further
        // elements are ignored until another root start tag.
        if (!this.atRoot && "root".equalsIgnoreCase(elementName(localName, qName))) {
            this.atRoot = true;
            this.inItem = false;
            this.inShield = false;
        }
        this.textBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[804] >> 7) & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6440).isSupported) {
            return;
        }
        // Resetting here clears the flags left from an earlier parse with the same handler; ads is
        // not cleared.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[805] >> 2) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{uri, localName, qName, attributes}, this, 6443).isSupported) {
            return;
        }
        // The match on the element name ignores case, and only the first root opening flips atRoot.
        String name = elementName(localName, qName);
        if (this.atRoot && "root".equalsIgnoreCase(name)) {
            this.atRoot = false;
        } else if (!this.atRoot && !this.inItem) {
            this.inShield = true;
            handleItem(name, qName, attributes);
        }
    }
}
