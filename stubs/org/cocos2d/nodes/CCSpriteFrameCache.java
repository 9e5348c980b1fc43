// Stands in for the cocos2d-android engine: sprite frames by name, read from Apple plists in the
// assets (frames as "frame" rect strings or x/y/width/height numbers). A name that no plist gave
// is taken as an image file of its own, which may be missing.
package org.cocos2d.nodes;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.xmlpull.v1.XmlPullParser;

public class CCSpriteFrameCache {
    private static final Pattern NUMBER = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?");
    private static CCSpriteFrameCache instance;
    private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

    public static synchronized CCSpriteFrameCache sharedSpriteFrameCache() {
        if (instance == null) {
            instance = new CCSpriteFrameCache();
        }
        return instance;
    }

    /** The texture is the plist's metadata textureFileName beside it, else the plist's own name in .png. */
    public synchronized void addSpriteFrames(String plist) {
        Map<?, ?> root;
        InputStream in = CCDirector.sharedDirector().openAsset(plist);
        if (in == null) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            parser.nextTag();
            root = (Map<?, ?>) parse(parser);
            in.close();
        } catch (Exception e) {
            return;
        }
        String dir = plist.substring(0, plist.lastIndexOf('/') + 1);
        Map<?, ?> metadata = (Map<?, ?>) root.get("metadata");
        String textureFile = metadata != null && metadata.get("textureFileName") != null
                ? dir + metadata.get("textureFileName") : plist.replaceAll("\\.plist$", "") + ".png";
        CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(textureFile);
        Map<?, ?> entries = (Map<?, ?>) root.get("frames");
        if (entries == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
            Map<?, ?> f = (Map<?, ?>) entry.getValue();
            // Only the rect and offset of each frame are read; the engine also reads each frame's
            // untrimmed size and, in newer plist formats, its rotated flag.
            float[] r = f.containsKey("frame") ? numbers(f.get("frame")) : new float[] {
                    number(f.get("x")), number(f.get("y")), number(f.get("width")), number(f.get("height")) };
            float[] o = f.containsKey("offset") ? numbers(f.get("offset"))
                    : new float[] { number(f.get("offsetX")), number(f.get("offsetY")) };
            frames.put((String) entry.getKey(), new CCSpriteFrame(texture,
                    CGRect.make(r[0], r[1], r[2], r[3]), CGPoint.ccp(o[0], o[1])));
        }
    }

    public synchronized CCSpriteFrame spriteFrameByName(String name) {
        CCSpriteFrame frame = frames.get(name);
        // The engine gives null for a name that no plist supplied; here an image of that name is
        // loaded instead and cached as a frame covering the whole texture.
        if (frame == null) {
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(name);
            frame = new CCSpriteFrame(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()), CGPoint.zero());
            frames.put(name, frame);
        }
        return frame;
    }

    public CCSpriteFrame getSpriteFrame(String name) {
        return spriteFrameByName(name);
    }

    /** The value whose start tag the parser is on, as a map, list, boolean or string. */
    private static Object parse(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        if (tag.equals("dict")) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String key = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("key")) {
                    key = parser.nextText();
                } else {
                    map.put(key, parse(parser));
                }
            }
            return map;
        }
        if (tag.equals("array")) {
            ArrayList<Object> list = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(parse(parser));
            }
            return list;
        }
        if (tag.equals("true") || tag.equals("false")) {
            parser.nextTag();
            return tag.equals("true");
        }
        return parser.nextText();
    }

    private static float number(Object value) {
        return value == null ? 0 : Float.parseFloat(value.toString().trim());
    }

    /** The numbers in a string such as "{{2,4},{30,40}}". */
    private static float[] numbers(Object value) {
        float[] out = new float[4];
        Matcher m = NUMBER.matcher(String.valueOf(value));
        for (int i = 0; i < out.length && m.find(); i++) {
            out[i] = Float.parseFloat(m.group());
        }
        return out;
    }
}
