/*
 * Draws a texture as a 3×3 grid of quads so the sprite can stretch while its corners keep half the
 * texture rect size each. Each patch owns its own vertex, texture-coordinate and colour buffer.
 * updateTextureCoords splits the base quad's coordinates at their midpoints, updateColor gives
 * every patch the same colour, and setContentSize or updateTransform lays out the patch corners.
 * updateTransform also writes the whole quad into the sprite sheet atlas and then moves each patch
 * through the same matrix with transformPatch. drawPatches sends the nine quads to OpenGL one
 * triangle strip at a time.
 */
package com.rentevo.galaxyempire.google.animation;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGAffineTransform;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.FastFloatBuffer;

/**
 * Sprite that can be stretched into any size that it keeps its corners unchanged.
 * 
 */
public class NinePatchSprite extends CCSprite
{
	/**
	 * Each array holds nine entries: 0–2 are the bottom row, 3–5 the middle row and 6–8 the top
	 * row, each row left to right. Each quad stores its corners as top-left, bottom-left,
	 * top-right, bottom-right so it can be drawn as a triangle strip.
	 */
	private FastFloatBuffer[] vertexBuffers;
	private FastFloatBuffer[] texCoordBuffers;
	private FastFloatBuffer[] colorBuffers;

	public NinePatchSprite()
	{
		super();
	}

	public NinePatchSprite(String path)
	{
		super( path, true );
	}

	@Override
	public void init()
	{
		// The buffers are created before super.init() so they exist if the base initialisation
		// calls the overridden update methods. Each quad has four vertices: 2 texture floats, 3
		// position floats and 4 colour floats per vertex give sizes 8, 12 and 16.
		vertexBuffers = new FastFloatBuffer[9];
		texCoordBuffers = new FastFloatBuffer[9];
		colorBuffers = new FastFloatBuffer[9];

		for ( int i = 0; i < 9; i++ )
		{
			texCoordBuffers[i] = new FastFloatBuffer( 8 );
			vertexBuffers[i] = new FastFloatBuffer( 12 );
			colorBuffers[i] = new FastFloatBuffer( 16 );
		}

		super.init();
	}

	@Override
	public void updateColor()
	{
		super.updateColor();

		// cocos2d colour and opacity are 0–255 values, but GL float colours need 0–1, so 255
		// becomes 1.0f.
		float r = color_.r / 255.0f;
		float g = color_.g / 255.0f;
		float b = color_.b / 255.0f;
		float a = opacity_ / 255.0f;

		for ( int i = 0; i < 9; i++ )
		{
			colorBuffers[i].put( r ).put( g ).put( b ).put( a ) //
					.put( r ).put( g ).put( b ).put( a ) //
					.put( r ).put( g ).put( b ).put( a ) //
					.put( r ).put( g ).put( b ).put( a );

			// The puts moved the position to 16. Rewinding to 0 lets the colour pointer start at
			// the first float.
			colorBuffers[i].position( 0 );
		}
	}

	@Override
	protected void updateTextureCoords( CGRect rect )
	{
		super.updateTextureCoords( rect );

		// split the texture rect at its midpoints into nine patches
		float a = ( texCoords.get( 0 ) + texCoords.get( 4 ) ) / 2;
		// a is the u midway between the quad's first and third vertices, and b is the v midway
		// between its first and second. With u running from 0 to 1, a is 0.5.
		float b = ( texCoords.get( 1 ) + texCoords.get( 3 ) ) / 2;

		// Corner patches 0, 2, 6 and 8 each take one quarter of the texture, running from an outer
		// edge in to a or b.
		texCoordBuffers[6].put( 0, texCoords.get( 0 ) );
		texCoordBuffers[6].put( 1, texCoords.get( 1 ) );
		texCoordBuffers[6].put( 2, texCoords.get( 2 ) );
		texCoordBuffers[6].put( 3, b );

		texCoordBuffers[6].put( 4, a );
		texCoordBuffers[6].put( 5, texCoords.get( 1 ) );
		texCoordBuffers[6].put( 6, a );
		texCoordBuffers[6].put( 7, b );

		// Edge patches use a to a, or b to b, along their stretched axis. Patch 7 therefore
		// samples a single texture column at u = a, patch 3 a single row at v = b, and patch 4
		// only the point (a, b). Each spreads that sample across its whole area.
		texCoordBuffers[7].put( 0, a );
		texCoordBuffers[7].put( 1, texCoords.get( 1 ) );
		texCoordBuffers[7].put( 2, a );
		texCoordBuffers[7].put( 3, b );

		texCoordBuffers[7].put( 4, a );
		texCoordBuffers[7].put( 5, texCoords.get( 1 ) );
		texCoordBuffers[7].put( 6, a );
		texCoordBuffers[7].put( 7, b );

		texCoordBuffers[8].put( 0, a );
		texCoordBuffers[8].put( 1, texCoords.get( 1 ) );
		texCoordBuffers[8].put( 2, a );
		texCoordBuffers[8].put( 3, b );

		texCoordBuffers[8].put( 4, texCoords.get( 4 ) );
		texCoordBuffers[8].put( 5, texCoords.get( 5 ) );
		texCoordBuffers[8].put( 6, texCoords.get( 6 ) );
		texCoordBuffers[8].put( 7, b );

		texCoordBuffers[3].put( 0, texCoords.get( 0 ) );
		texCoordBuffers[3].put( 1, b );
		texCoordBuffers[3].put( 2, texCoords.get( 2 ) );
		texCoordBuffers[3].put( 3, b );

		texCoordBuffers[3].put( 4, a );
		texCoordBuffers[3].put( 5, b );
		texCoordBuffers[3].put( 6, a );
		texCoordBuffers[3].put( 7, b );

		texCoordBuffers[4].put( 0, a );
		texCoordBuffers[4].put( 1, b );
		texCoordBuffers[4].put( 2, a );
		texCoordBuffers[4].put( 3, b );

		texCoordBuffers[4].put( 4, a );
		texCoordBuffers[4].put( 5, b );
		texCoordBuffers[4].put( 6, a );
		texCoordBuffers[4].put( 7, b );

		texCoordBuffers[5].put( 0, a );
		texCoordBuffers[5].put( 1, b );
		texCoordBuffers[5].put( 2, a );
		texCoordBuffers[5].put( 3, b );

		texCoordBuffers[5].put( 4, texCoords.get( 4 ) );
		texCoordBuffers[5].put( 5, b );
		texCoordBuffers[5].put( 6, texCoords.get( 6 ) );
		texCoordBuffers[5].put( 7, b );

		texCoordBuffers[0].put( 0, texCoords.get( 0 ) );
		texCoordBuffers[0].put( 1, b );
		texCoordBuffers[0].put( 2, texCoords.get( 2 ) );
		texCoordBuffers[0].put( 3, texCoords.get( 3 ) );

		texCoordBuffers[0].put( 4, a );
		texCoordBuffers[0].put( 5, b );
		texCoordBuffers[0].put( 6, a );
		texCoordBuffers[0].put( 7, texCoords.get( 3 ) );

		texCoordBuffers[1].put( 0, a );
		texCoordBuffers[1].put( 1, b );
		texCoordBuffers[1].put( 2, a );
		texCoordBuffers[1].put( 3, texCoords.get( 3 ) );

		texCoordBuffers[1].put( 4, a );
		texCoordBuffers[1].put( 5, b );
		texCoordBuffers[1].put( 6, a );
		texCoordBuffers[1].put( 7, texCoords.get( 3 ) );

		texCoordBuffers[2].put( 0, a );
		texCoordBuffers[2].put( 1, b );
		texCoordBuffers[2].put( 2, a );
		texCoordBuffers[2].put( 3, texCoords.get( 3 ) );

		texCoordBuffers[2].put( 4, texCoords.get( 4 ) );
		texCoordBuffers[2].put( 5, b );
		texCoordBuffers[2].put( 6, texCoords.get( 6 ) );
		texCoordBuffers[2].put( 7, texCoords.get( 3 ) );
	}

	@Override
	public void updateTransform()
	{
		// Starts from identity so nothing from an earlier call carries into the matrix.
		tmpMatrix.setToIdentity();

		if ( !visible_ )
		{
			// hidden: collapse the quad in the atlas
			Arrays.fill( tmpV, 0 );
			// With all twelve coordinates at zero, the quad's corners meet at one point, so it
			// covers no pixels but keeps its atlas slot.
			textureAtlas_.putVertex( textureAtlas_.getVertexBuffer(), tmpV, atlasIndex );

			recursiveDirty_ = false;
			dirty_ = false;
		}
		else
		{
			// With no parent, or directly under the sprite sheet, only the sprite's own rotation,
			// scale and position apply.
			if ( parent_ == null || parent_ == spriteSheet_ )
			{
				// own rotation, scale and position, then the anchor offset
				final float CC_DEGREES_TO_RADIANS_RECIPROCAL = -ccMacros.CC_DEGREES_TO_RADIANS( rotation_ );
				final float cosDeg = (float)Math.cos( CC_DEGREES_TO_RADIANS_RECIPROCAL );
				final float sinDeg = (float)Math.sin( CC_DEGREES_TO_RADIANS_RECIPROCAL );
				tmpMatrix.set( cosDeg * scaleX_, sinDeg * scaleX_, -sinDeg * scaleY_, cosDeg * scaleY_,
						position_.x, position_.y );
				tmpMatrix.translate( -anchorPointInPixels_.x, -anchorPointInPixels_.y );
			}
			else if ( parent_ != spriteSheet_ )
			{
				// combine the transforms of this sprite and its ancestors up to the sprite sheet
				int prevFlag = 7;

				for ( CCNode node = this; node != null && node != spriteSheet_; node = node.getParent() )
				{
					// Every node between this sprite and the sprite sheet must be a CCSprite, or
					// this cast throws ClassCastException. The loop also stops at a null parent.
					CCSprite p = (CCSprite)node;
					tmpNewMatrix.setToIdentity();

					// translation
					if ( ( prevFlag & 1 ) != 0 )
					{
						tmpNewMatrix.translate( p.position_.x, p.position_.y );
					}
					// rotation
					if ( ( prevFlag & 2 ) != 0 )
					{
						tmpNewMatrix.rotate( -ccMacros.CC_DEGREES_TO_RADIANS( p.rotation_ ) );
					}
					// scale
					if ( ( prevFlag & 4 ) != 0 )
					{
						tmpNewMatrix.scale( p.scaleX_, p.scaleY_ );
					}
					tmpNewMatrix.translate( -p.anchorPointInPixels_.x, -p.anchorPointInPixels_.y );

					tmpMatrix.multiply( tmpNewMatrix );
					prevFlag = p.honorParentTransform_;
				}
			}

			// The corners x1, y1, a and b frame the texture rect at offsetPosition_ in local
			// space, before the matrix is applied.
			CGSize relativeSize = rect_.size;

			final float x1 = offsetPosition_.x;
			final float y1 = offsetPosition_.y;
			// right and top edges of the sprite rect
			float a = relativeSize.width + x1;
			float b = relativeSize.height + y1;

			// Each corner is mapped as x' = m00·x + m01·y + m02 and y' = m10·x + m11·y + m12,
			// because the two negations of m01 cancel. The corners are (x1,b), (x1,y1), (a,b) and
			// (a,y1), each with z from vertexZ_.
			tmpV[0] = (float)tmpMatrix.m02 + ( (float)tmpMatrix.m00 * x1 - (float)-tmpMatrix.m01 * b );
			tmpV[1] = (float)tmpMatrix.m12 + ( x1 * (float)tmpMatrix.m10 + b * (float)tmpMatrix.m11 );
			tmpV[2] = vertexZ_;
			tmpV[3] = x1 * (float)tmpMatrix.m00 - y1 * (float)-tmpMatrix.m01 + (float)tmpMatrix.m02;
			tmpV[4] = x1 * (float)tmpMatrix.m10 + y1 * (float)tmpMatrix.m11 + (float)tmpMatrix.m12;
			tmpV[5] = vertexZ_;
			tmpV[6] = a * (float)tmpMatrix.m00 - b * (float)-tmpMatrix.m01 + (float)tmpMatrix.m02;
			tmpV[7] = a * (float)tmpMatrix.m10 + b * (float)tmpMatrix.m11 + (float)tmpMatrix.m12;
			tmpV[8] = vertexZ_;
			tmpV[9] = a * (float)tmpMatrix.m00 - y1 * (float)-tmpMatrix.m01 + (float)tmpMatrix.m02;
			tmpV[10] = a * (float)tmpMatrix.m10 + y1 * (float)tmpMatrix.m11 + (float)tmpMatrix.m12;
			tmpV[11] = vertexZ_;

			textureAtlas_.putVertex( textureAtlas_.getVertexBuffer(), tmpV, atlasIndex );

			recursiveDirty_ = false;
			dirty_ = false;

			{
				// Here the outer size and the corner size both come from rect_.size, so w equals
				// bw and h equals bh. For a 40-wide rect at x1 = 0, left and right are both 20 and
				// the middle column has zero width.
				final float w = relativeSize.width / 2 + x1;
				final float bw = a - relativeSize.width / 2;

				final float h = relativeSize.height / 2 + y1;
				final float bh = b - relativeSize.height / 2;

				// Points of the patch in vertex coordinates
				float left = Math.min( a, Math.max( x1, Math.min( w, bw ) ) );
				float right = Math.min( a, Math.max( x1, Math.max( w, bw ) ) );
				float bottom = Math.min( b, Math.max( y1, Math.min( h, bh ) ) );
				float top = Math.min( b, Math.max( y1, Math.max( h, bh ) ) );

				// Untransformed corners are written first. transformPatch reads them back below
				// and overwrites them with the transformed positions.
				vertexBuffers[0].position( 0 );

				vertexBuffers[0].put( x1 ).put( bottom ).put( 0 );
				vertexBuffers[0].put( x1 ).put( y1 ).put( 0 );
				vertexBuffers[0].put( left ).put( bottom ).put( 0 );
				vertexBuffers[0].put( left ).put( y1 ).put( 0 );
				vertexBuffers[0].position( 0 );

				vertexBuffers[1].position( 0 );
				vertexBuffers[1].put( left ).put( bottom ).put( 0 );
				vertexBuffers[1].put( left ).put( y1 ).put( 0 );
				vertexBuffers[1].put( right ).put( bottom ).put( 0 );
				vertexBuffers[1].put( right ).put( y1 ).put( 0 );
				vertexBuffers[1].position( 0 );

				vertexBuffers[2].position( 0 );
				vertexBuffers[2].put( right ).put( bottom ).put( 0 );
				vertexBuffers[2].put( right ).put( y1 ).put( 0 );
				vertexBuffers[2].put( a ).put( bottom ).put( 0 );
				vertexBuffers[2].put( a ).put( y1 ).put( 0 );
				vertexBuffers[2].position( 0 );

				vertexBuffers[3].position( 0 );
				vertexBuffers[3].put( x1 ).put( top ).put( 0 );
				vertexBuffers[3].put( x1 ).put( bottom ).put( 0 );
				vertexBuffers[3].put( left ).put( top ).put( 0 );
				vertexBuffers[3].put( left ).put( bottom ).put( 0 );
				vertexBuffers[3].position( 0 );

				vertexBuffers[4].position( 0 );
				vertexBuffers[4].put( left ).put( top ).put( 0 );
				vertexBuffers[4].put( left ).put( bottom ).put( 0 );
				vertexBuffers[4].put( right ).put( top ).put( 0 );
				vertexBuffers[4].put( right ).put( bottom ).put( 0 );
				vertexBuffers[4].position( 0 );

				vertexBuffers[5].position( 0 );
				vertexBuffers[5].put( right ).put( top ).put( 0 );
				vertexBuffers[5].put( right ).put( bottom ).put( 0 );
				vertexBuffers[5].put( a ).put( top ).put( 0 );
				vertexBuffers[5].put( a ).put( bottom ).put( 0 );
				vertexBuffers[5].position( 0 );

				vertexBuffers[6].position( 0 );
				vertexBuffers[6].put( x1 ).put( b ).put( 0 );
				vertexBuffers[6].put( x1 ).put( top ).put( 0 );
				vertexBuffers[6].put( left ).put( b ).put( 0 );
				vertexBuffers[6].put( left ).put( top ).put( 0 );
				vertexBuffers[6].position( 0 );

				vertexBuffers[7].position( 0 );
				vertexBuffers[7].put( left ).put( b ).put( 0 );
				vertexBuffers[7].put( left ).put( top ).put( 0 );
				vertexBuffers[7].put( right ).put( b ).put( 0 );
				vertexBuffers[7].put( right ).put( top ).put( 0 );
				vertexBuffers[7].position( 0 );

				vertexBuffers[8].position( 0 );
				vertexBuffers[8].put( right ).put( b ).put( 0 );
				vertexBuffers[8].put( right ).put( top ).put( 0 );
				vertexBuffers[8].put( a ).put( b ).put( 0 );
				vertexBuffers[8].put( a ).put( top ).put( 0 );
				vertexBuffers[8].position( 0 );

				// Must run after the writes above, because transformPatch expects each buffer to
				// still hold an axis-aligned local rectangle.
				for ( int i = 0; i < 9; i++ )
				{
					transformPatch( i, tmpMatrix );
				}
			}
		}
	}

	/**
	 * Reads two opposite corners: vertex 1 (left, bottom) at floats 3–4 and vertex 2 (right, top)
	 * at floats 6–7. From these it writes all four transformed corners back in the same strip
	 * order. Since it overwrites the buffer it reads, calling it twice on one patch applies the
	 * matrix twice.
	 */
	public void transformPatch( int patchIndex, CGAffineTransform transformMatrix )
	{
		float cx = vertexBuffers[patchIndex].get( 3 );
		float cy = vertexBuffers[patchIndex].get( 4 );
		float dx = vertexBuffers[patchIndex].get( 6 );
		float dy = vertexBuffers[patchIndex].get( 7 );

		float tx = (float)transformMatrix.m02;
		float ty = (float)transformMatrix.m12;
		float m00 = (float)transformMatrix.m00;
		float m10 = (float)transformMatrix.m10;
		float m11 = (float)transformMatrix.m11;
		// Stored negated to match the formula in updateTransform, where subtracting it adds m01
		// back.
		float negM01 = (float)-transformMatrix.m01;

		vertexBuffers[patchIndex].position( 0 );
		vertexBuffers[patchIndex].put( tx + ( m00 * cx - negM01 * dy ) ).put( cx * m10 + dy * m11 + ty ).put( vertexZ_ );
		vertexBuffers[patchIndex].put( cx * m00 - cy * negM01 + tx ).put( cx * m10 + cy * m11 + ty ).put( vertexZ_ );
		vertexBuffers[patchIndex].put( dx * m00 - dy * negM01 + tx ).put( dx * m10 + dy * m11 + ty ).put( vertexZ_ );
		vertexBuffers[patchIndex].put( dx * m00 - cy * negM01 + tx ).put( cy * m11 + dx * m10 + ty ).put( vertexZ_ );
		vertexBuffers[patchIndex].position( 0 );
	}

	@Override
	public void setContentSize( float width, float height )
	{
		super.setContentSize( width, height );

		// With a sprite sheet the quad lives in the atlas, so marking dirty_ leaves the work to
		// updateTransform.
		if ( usesSpriteSheet_ )
		{
			dirty_ = true;
		}
		else
		{
			// Without a sprite sheet, the base quad and patches are written in local coordinates
			// with no matrix, and x2 and y2 follow the new content size.
			final float x1 = 0f + offsetPosition_.x;
			final float y1 = 0f + offsetPosition_.y;
			final float x2 = x1 + width;
			final float y2 = y1 + height;

			vertexes.position( 0 );
			vertexes.put( x1 ).put( y2 ).put( 0 );
			vertexes.put( x1 ).put( y1 ).put( 0 );
			vertexes.put( x2 ).put( y2 ).put( 0 );
			vertexes.put( x2 ).put( y1 ).put( 0 );
			vertexes.position( 0 );

			// Each corner keeps half the texture rect size. With rect width 40, content width 100
			// and x1 = 0, w = 20 and bw = 80, giving left = 20 and right = 80. For content width
			// 30, w = 20 and bw = 10 swap roles, giving left = 10 and right = 20, so three 10-wide
			// columns fit.
			final float w = rect_.size.width / 2 + x1;
			final float bw = x2 - rect_.size.width / 2;

			final float h = rect_.size.height / 2 + y1;
			final float bh = y2 - rect_.size.height / 2;

			// Points of the patch in vertex coordinates
			float left = Math.min( x2, Math.max( x1, Math.min( w, bw ) ) );
			float right = Math.min( x2, Math.max( x1, Math.max( w, bw ) ) );
			float bottom = Math.min( y2, Math.max( y1, Math.min( h, bh ) ) );
			float top = Math.min( y2, Math.max( y1, Math.max( h, bh ) ) );

			vertexBuffers[0].position( 0 );
			vertexBuffers[0].put( x1 ).put( bottom ).put( 0 );
			vertexBuffers[0].put( x1 ).put( y1 ).put( 0 );
			vertexBuffers[0].put( left ).put( bottom ).put( 0 );
			vertexBuffers[0].put( left ).put( y1 ).put( 0 );
			vertexBuffers[0].position( 0 );

			vertexBuffers[1].position( 0 );
			vertexBuffers[1].put( left ).put( bottom ).put( 0 );
			vertexBuffers[1].put( left ).put( y1 ).put( 0 );
			vertexBuffers[1].put( right ).put( bottom ).put( 0 );
			vertexBuffers[1].put( right ).put( y1 ).put( 0 );
			vertexBuffers[1].position( 0 );

			vertexBuffers[2].position( 0 );
			vertexBuffers[2].put( right ).put( bottom ).put( 0 );
			vertexBuffers[2].put( right ).put( y1 ).put( 0 );
			vertexBuffers[2].put( x2 ).put( bottom ).put( 0 );
			vertexBuffers[2].put( x2 ).put( y1 ).put( 0 );
			vertexBuffers[2].position( 0 );

			vertexBuffers[3].position( 0 );
			vertexBuffers[3].put( x1 ).put( top ).put( 0 );
			vertexBuffers[3].put( x1 ).put( bottom ).put( 0 );
			vertexBuffers[3].put( left ).put( top ).put( 0 );
			vertexBuffers[3].put( left ).put( bottom ).put( 0 );
			vertexBuffers[3].position( 0 );

			vertexBuffers[4].position( 0 );
			vertexBuffers[4].put( left ).put( top ).put( 0 );
			vertexBuffers[4].put( left ).put( bottom ).put( 0 );
			vertexBuffers[4].put( right ).put( top ).put( 0 );
			vertexBuffers[4].put( right ).put( bottom ).put( 0 );
			vertexBuffers[4].position( 0 );

			vertexBuffers[5].position( 0 );
			vertexBuffers[5].put( right ).put( top ).put( 0 );
			vertexBuffers[5].put( right ).put( bottom ).put( 0 );
			vertexBuffers[5].put( x2 ).put( top ).put( 0 );
			vertexBuffers[5].put( x2 ).put( bottom ).put( 0 );
			vertexBuffers[5].position( 0 );

			vertexBuffers[6].position( 0 );
			vertexBuffers[6].put( x1 ).put( y2 ).put( 0 );
			vertexBuffers[6].put( x1 ).put( top ).put( 0 );
			vertexBuffers[6].put( left ).put( y2 ).put( 0 );
			vertexBuffers[6].put( left ).put( top ).put( 0 );
			vertexBuffers[6].position( 0 );

			vertexBuffers[7].position( 0 );
			vertexBuffers[7].put( left ).put( y2 ).put( 0 );
			vertexBuffers[7].put( left ).put( top ).put( 0 );
			vertexBuffers[7].put( right ).put( y2 ).put( 0 );
			vertexBuffers[7].put( right ).put( top ).put( 0 );
			vertexBuffers[7].position( 0 );

			vertexBuffers[8].position( 0 );
			vertexBuffers[8].put( right ).put( y2 ).put( 0 );
			vertexBuffers[8].put( right ).put( top ).put( 0 );
			vertexBuffers[8].put( x2 ).put( y2 ).put( 0 );
			vertexBuffers[8].put( x2 ).put( top ).put( 0 );
			vertexBuffers[8].position( 0 );
		}
	}

	public void drawPatches( GL10 gl )
	{
		// These GL calls draw straight from the patch buffers, which applies only to a sprite that
		// is not batched in a sprite sheet.
		assert ( !usesSpriteSheet_ ) : "If CCSprite is being rendered by CCSpriteSheet, CCSprite#draw SHOULD NOT be called";

		boolean blend = true;
		// The pair (ONE, ONE_MINUS_SRC_ALPHA) is taken as the blend state already in place.
		// glBlendFunc is called, and then reset to that pair, only when the sprite uses a
		// different pair.
		if ( ( blendFunc_.src == GL10.GL_ONE ) && ( blendFunc_.dst == GL10.GL_ONE_MINUS_SRC_ALPHA ) )
		{
			blend = false;
		}

		if ( blend )
		{
			gl.glBlendFunc( blendFunc_.src, blendFunc_.dst );
		}

		// All patches share one texture, so it is bound once before the loop.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, texture_.name() );

		for ( int i = 0; i < 9; i++ )
		{
			// Each patch is a separate 4-vertex strip, drawn with its own vertex, colour and
			// texture pointers.
			gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, vertexBuffers[i].bytes );
			gl.glColorPointer( 4, GL10.GL_FLOAT, 0, colorBuffers[i].bytes );
			gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texCoordBuffers[i].bytes );

			gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		}

		if ( blend )
		{
			gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		}
	}

	@Override
	public void draw( GL10 gl )
	{
		// When bit 2 of visitLoop is set, fragments with alpha at or below 0.3 are discarded
		// during drawing. Alpha testing is switched off again afterwards.
		if ( ( visitLoop & 2 ) != 0 )
		{
			gl.glEnable( GL10.GL_ALPHA_TEST );
			gl.glAlphaFunc( GL10.GL_GREATER, 0.3f );
			drawPatches( gl );
			gl.glDisable( GL10.GL_ALPHA_TEST );
		}
		else
		{
			drawPatches( gl );
		}
	}
}
