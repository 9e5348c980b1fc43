// Stands in for the cocos2d-android engine: textures by asset path, read once.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static CCTextureCache instance;
    private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static synchronized CCTextureCache sharedTextureCache() {
        if (instance == null) {
            instance = new CCTextureCache();
        }
        return instance;
    }

    /** A missing image gives an empty texture. */
    public synchronized CCTexture2D addImage(String path) {
        CCTexture2D texture = textures.get(path);
        if (texture == null) {
            InputStream in = CCDirector.sharedDirector().openAsset(path);
            texture = new CCTexture2D(in);
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // read already
            }
            textures.put(path, texture);
        }
        return texture;
    }

    /** Sprites keep the textures they hold; a later request reads the file again. */
    public synchronized void removeUnusedTextures() {
        textures.clear();
    }
}
