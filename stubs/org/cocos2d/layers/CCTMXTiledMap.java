// Stands in for the cocos2d-android engine: a TMX tile map. Headless it draws no tiles and
// takes only its size (columns x tile width, rows x tile height) from the map file; a missing or
// unreadable file gives size zero.
package org.cocos2d.layers;

import android.util.Xml;

import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.xmlpull.v1.XmlPullParser;

public class CCTMXTiledMap extends CCNode {
    public static CCTMXTiledMap tiledMap(String file) {
        CCTMXTiledMap map = new CCTMXTiledMap();
        InputStream in = CCDirector.sharedDirector().openAsset(file);
        if (in != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("map")) {
                        // Only the map element's size attributes are read; the engine's tiled map
                        // also builds a layer child for each tile layer, so this map never has
                        // children.
                        map.setContentSize(number(parser, "width") * number(parser, "tilewidth"),
                                number(parser, "height") * number(parser, "tileheight"));
                        break;
                    }
                }
                in.close();
            } catch (Exception e) {
                // not a map: it stays empty
            }
        }
        return map;
    }

    private static float number(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        return value == null ? 0 : Float.parseFloat(value);
    }
}
