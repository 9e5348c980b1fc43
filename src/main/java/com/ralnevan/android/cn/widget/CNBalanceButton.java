/*
 * Draws a balance button into an off-screen bitmap and sets that bitmap as the view's background.
 * initialize sizes the bitmap from the given rectangle, draws a "---" placeholder and starts an
 * asynchronous balance request. Each successful reply redraws the same bitmap with the new number.
 * Drawing works in two stages: it fits a fixed-proportion main area into the bitmap and scales a
 * set of base-size style values to it, then cuts that area into text, icon, currency-name and
 * amount slices with sliceHorizontal and sliceVertical. A refresh is requested again after the
 * bank UI is dismissed and whenever the window regains focus.
 */
package com.ralnevan.android.cn.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.Platform;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.social.common.Service.OnDialogComplete;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

public class CNBalanceButton extends BalanceButton {
	final static private String TAG = "CNBalanceButton";
	final static private String NAMESPACE = "Bank.Cn.Balance";
	
	private static final int MIN_WIDTH = 148;
	private static final int MIN_HEIGHT = 50;
	private static final int BASE_WIDTH = MIN_WIDTH;
	private static final int BASE_HEIGHT = MIN_HEIGHT - 4;
	
	/**
	 * Integer division: 148 / 46 truncates to 3, so the main area is laid out as exactly three
	 * times as wide as it is tall.
	 */
	private static final int ASPECT_RATIO = BASE_WIDTH / BASE_HEIGHT;
	
	Bitmap mBitmap;
	Rect mRect;
	
	String mCurrencyName;
	
	Bitmap mCoinBitmap = null;
	Rect mCoinBitmapRect = null;
	
	
	public CNBalanceButton(Context context) {
		super(context);
	}

	public CNBalanceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CNBalanceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(Rect rect) {
		
		// The copy keeps later changes to the caller's Rect from moving the layout; mBitmap must
		// exist before any drawButton call.
		mRect = new Rect(rect);
		
		setFrame(mRect.left, mRect.top, mRect.right, mRect.bottom);  
		setAlpha(0xE5);
		mBitmap = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);

		// Gives a visible value while the first asynchronous request is still pending.
		drawButton("---");
		update();  

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Add action to onClick  
		setOnClickListener(new View.OnClickListener() 
		{  
			@Override  
			public void onClick(final View v)
			{  
				// The balance is fetched again after the bank dialog closes, since the user may
				// have changed it there.
				Service.showBankUi(new Service.OnDialogComplete() {
					
					@Override
					public void onDismiss() {
						CNBalanceButton.this.update();
					}
				});
			} 
		});
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			MLog.v(TAG, "update in onWindowFocusChanged");
			this.update();
		}
	}

	@Override
	public void update()
	{
		// Asynchronous; onError only logs, so the button keeps its last drawn value, or "---" if
		// no reply has arrived yet.
		getBalance(new CNBalanceButton.OnGetBalanceComplete() {
			
			@Override
			public void onSuccess(CNBalanceButton.Balance result) {
				MLog.d(TAG, "getBalance is successed!"
			            + " balance=" + result.balance
			            + ", limitation=" + result.limitation
			            + ", state=" + result.state);
				
				// drawButton is the only caller of drawImage here, so only the integer balance
				// from the reply is drawn.
				CNBalanceButton.this.drawButton(Integer.toString(result.balance)); 
			}
			
			@Override
			public void onError(com.ralnevan.android.Error error) {
				MLog.e(TAG, "getBalance error:" + error.toString());
			}
		});
	}
	
	@Override
	public Bitmap getImage()
	{
		return mBitmap;
	}
	
	/**
	 * Each call repaints the same mBitmap and wraps it in a new BitmapDrawable so the view picks
	 * up the new pixels.
	 */
	final void drawButton(String balance) {  
		Canvas canvas = new Canvas(mBitmap);
		drawImage(canvas, balance);  
		setBackgroundDrawable(new BitmapDrawable(ActivityStorage.getInstance().getCurrent().getResources(), mBitmap));  
	}  
	
	private void drawImage(Canvas canvas, String balance) {
		Styles styles = new Styles(this);
		
		// All sizes below are in base units for a 148-wide main area; styles.scale converts them
		// to the actual size.
		styles.textArea.width = 85;
		styles.textArea.height = 40;
		styles.textArea.margin.left = 5;
		styles.textArea.margin.bottom = 2;
		styles.textArea.margin.right = 3;
		styles.textArea.margin.top = 3;
		
		styles.imageArea.width = 42;
		styles.imageArea.height = 42;
		styles.imageArea.margin.top = 3;
		styles.imageArea.margin.right = 5;
		styles.imageArea.margin.bottom = 1;
		
		styles.currencyArea.height = 15;
		styles.currencyArea.margin.bottom = 3;
		styles.currencyArea.fontSize = 8f;
		
		styles.balanceArea.fontSize = 11f;
		
		styles.cornerRadius = 6f;
		styles.outlineWidth = 2;
		

		Rect mainRect = getMainRect(mRect);

		// Example: a 296x100 rect gives a 296x98 main area and a scale of 2, so the text area
		// becomes 170 wide and the corner radius 12.
		styles.scale((float)mainRect.width()/(float)BASE_WIDTH);
		

		// Slice main area
		Rect[] mainSlices = sliceHorizontal(mainRect, (int)Math.floor(styles.textArea.margin.left + styles.textArea.width + styles.textArea.margin.right));
		// At scale 1 the cut falls at 5+85+3 = 93: the first 93 columns hold the text and the
		// remaining 55 hold the icon.
		Rect textSlice = mainSlices[0];
		Rect imageSlice = mainSlices[1];
		
		
		// slice text slice
		Rect[] textSlices = sliceHorizontal(textSlice, (int)Math.floor(styles.textArea.margin.left + styles.textArea.width));
		// Trims the text slice to its inner box: keep the first 90 columns and the first 43 rows,
		// then drop 5 columns on the left and 3 rows on top, which leaves 85x40.
		Rect marginTextSlice = textSlices[0];

		marginTextSlice = sliceVertical(marginTextSlice, (int)Math.floor(styles.textArea.margin.top + styles.textArea.height))[0];
		marginTextSlice = sliceHorizontal(marginTextSlice, (int)Math.floor(styles.textArea.margin.left))[1];
		marginTextSlice = sliceVertical(marginTextSlice, (int)Math.floor(styles.textArea.margin.top))[1];
		
		
		// slice image slice
		Rect[] imageSlices = sliceHorizontal(imageSlice, (int)Math.floor(styles.imageArea.width - 0));
		// The vertical cut uses imageArea.width (42) as the height, giving a 42x42 square that
		// starts 3 rows down.
		Rect iconAreaSlice = imageSlices[0];

		iconAreaSlice = sliceVertical(iconAreaSlice, (int)Math.floor(styles.imageArea.margin.top + styles.imageArea.width))[0];
		iconAreaSlice = sliceVertical(iconAreaSlice, (int)Math.floor(styles.imageArea.margin.top))[1];
		
		// slice text area
		Rect[] textAreaSlices = sliceVertical( marginTextSlice, (int)Math.floor(styles.currencyArea.height + styles.currencyArea.margin.bottom) );
		Rect amountSlice = textAreaSlices[1];
		// Keeps only the 15-row label part, so the 3-row bottom margin separates the name from the
		// amount.
		Rect restTextSlice = sliceVertical(textAreaSlices[0], (int)Math.floor(styles.currencyArea.height))[0];  
		
		
		// fill slices
		
		dFillRect(canvas, mainRect, 0xff000000);
		dFillRect(canvas, marginTextSlice, 0xffff0000);
		dFillRect(canvas, iconAreaSlice, 0xff0000ff);
		dFillRect(canvas, restTextSlice, 0xffff6600);
		dFillRect(canvas, amountSlice, 0xffffcc00);
		
		// drawBackground clears the whole bitmap first, which removes the previous balance text,
		// so it must run before the slices are drawn.
		drawBackground(canvas, mRect, styles.cornerRadius, styles.outlineWidth);
		
		// draw images
		drawCoinImage(canvas, iconAreaSlice);
		drawCurrencyName(canvas, restTextSlice, (int)styles.currencyArea.fontSize);
		drawCurrencyAmount(canvas, amountSlice, (int)styles.balanceArea.fontSize, balance);
	}
	
	private Rect getMainRect(Rect rect)
	{
		int height = rect.height();
		int width = rect.width();

		int mainWidth;
		int mainHeight;
		
		// Picks the side that limits the fit. Example with ratio 3 and a 148x50 rect: 150 > 148,
		// so the area is 148 wide and 148/3 = 49 tall, centred at top (50-49)/2 = 0. The result is
		// in bitmap coordinates starting at 0, not offset by rect.left.
		if(height * ASPECT_RATIO > width) {
			mainHeight = width/ASPECT_RATIO;
			mainWidth = width;
		} else {
			mainHeight = height;
			mainWidth = height * ASPECT_RATIO;
		}
		
		Rect mainRect = new Rect();
		
		mainRect.top = (height - mainHeight)/2;
		mainRect.left = (width - mainWidth)/2;
		mainRect.bottom = mainRect.top + mainHeight;
		mainRect.right = mainRect.left + mainWidth;
		
		return mainRect;
	}
	
	private void setWidth(Rect rect, int width) {
		rect.right = rect.left + width;
	}

	private void addWidth(Rect rect, int addition) {
		rect.right += addition;
	}
	
	private void setHeight(Rect rect, int height) {
		rect.bottom = rect.top + height;
	}
	
	private void addHeight(Rect rect, int addition) {
		rect.bottom += addition;
	}
	
	/**
	 * Returns two pieces: [0] is |left| columns wide and [1] is the rest. A positive cut takes [0]
	 * from the left edge; a negative one takes it from the right. Example: 0..148 cut at 93 gives
	 * [0..93] and [93..148]; cut at -55 gives [93..148] and [0..93].
	 */
	private Rect[] sliceHorizontal(Rect rect, int left) {
		Rect left_rect = new Rect(rect);
		Rect right_rect = new Rect(rect);
		
		if(left<0) {
			setWidth(right_rect, -left);
			addWidth(left_rect, left);
			right_rect.offset(left_rect.width(), 0);
		} else {
			setWidth(right_rect, left);
			left_rect.offset(left, 0);
			addWidth(left_rect, -left);
		}
		
		return new Rect[] {right_rect, left_rect};
	}
	
	/**
	 * The vertical counterpart of sliceHorizontal: [0] is |top| rows tall, taken from the top for
	 * a positive value and from the bottom for a negative one, and [1] is the remainder.
	 */
	private Rect[] sliceVertical(Rect rect, int top) {
		Rect top_rect = new Rect(rect);
		Rect bottom_rect = new Rect(rect);

		if(top<0) {
			setHeight(bottom_rect, -top);
			addHeight(top_rect, top);
			bottom_rect.offset(0, top_rect.height());
		} else {
			setHeight(bottom_rect, top);
			top_rect.offset(0, top);
			addHeight(top_rect, -top);
		}
		
		return new Rect[] {bottom_rect, top_rect};
	}
	
	private void drawCoinImage(Canvas canvas, Rect rect) {
		
		// The coin image is decoded on the first draw and kept, so later redraws reuse it; it is
		// then scaled from its full size into the icon slice.
		if(mCoinBitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			mCoinBitmap = BitmapFactory.decodeResource(ActivityStorage.getInstance().getCurrent().getResources(), Platform.getInstance().getCoinWhiteId(), options);
			
			mCoinBitmapRect = new Rect(0, 0, mCoinBitmap.getWidth(), mCoinBitmap.getHeight());
		}
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(mCoinBitmap, mCoinBitmapRect, rect, paint);
		
	}
	
	private void drawCurrencyName(Canvas canvas, Rect rect, int fontSize) {
		String currencyName = getCurrencyName();
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setColor(0xffffffff);
		paint.setTextSize(fontSize);
		paint.setTypeface(Typeface.create("DroidSansJapanese", Typeface.NORMAL));  
		
		Paint.FontMetricsInt metrics;
		metrics = paint.getFontMetricsInt();
        // Lifting the baseline by the font's bottom extent keeps descenders inside the slice's
        // bottom edge.
        int baseline = rect.bottom - metrics.bottom;
       
		canvas.drawText(currencyName, rect.left, baseline, paint);
	}
	
	private void drawCurrencyAmount(Canvas canvas, Rect rect, int fontSize, String amount) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setColor(0xfff7da10);
		paint.setTextSize(fontSize);
		paint.setTypeface(Typeface.create("DroidSans-Bold", Typeface.BOLD));
		
		Paint.FontMetricsInt metrics;
		metrics = paint.getFontMetricsInt();
		// metrics.top is negative, so subtracting it places the tallest glyphs flush with the
		// slice's top edge.
		int baseline = rect.top - metrics.top;
		
		canvas.drawText(amount, rect.left, baseline, paint);
	}
	
	
	private void dFillRect(Canvas canvas, Rect rect, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(0x33);
	}
	
	private void drawBackground(Canvas canvas, Rect rect, float cornerRadius, int outlineWidth) {
		// CLEAR with color 0 makes every pixel transparent, so the rounded corners stay
		// see-through.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff2359af, 0xff1d3760});
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(outlineWidth, 0xff000a15);
		// Bounds cover the whole bitmap (rect is mRect, in local coordinates), not just the
		// centred main area.
		drawable.setBounds(new Rect(0, 0, rect.width(), rect.height()));
		drawable.setAlpha(0xe5);
		drawable.draw(canvas);
	}
	
	private void getBalance(CNBalanceButton.OnGetBalanceComplete callback) {
	    // The callback is registered before sending, and its registry id goes out as request_id.
	    // If building or sending the JSON throws, only a log line is written and the callback gets
	    // no onError from this method.
	    int callbackId = CallbackRegistry.getInstance().push(callback);
	    
	    try {
            JSONObject requestToSend = new JSONObject();
            requestToSend.put("request_id", Integer.toString(callbackId));
            requestToSend.put("namespace", NAMESPACE);
            // The method is sent as the enum constant's ordinal, so reordering SocialAPIs changes
            // the number sent.
            requestToSend.put("method", JNIProxy.SocialAPIs.BANK_CN_BALANCE_GET_BALANCE.ordinal());
            
            MLog.v(TAG, "sending social api request:" + requestToSend.toString());
            
            JNIProxy.sendSocialAPIRequest(requestToSend.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:" , e);
        }
	}
	
	
	/**
	 * Computed on first use and cached in mCurrencyName.
	 */
	private String getCurrencyName() {
		if(mCurrencyName != null) {
			return mCurrencyName;
		}
		mCurrencyName = "M\u5e01";
		return mCurrencyName;
	}

	public static class Balance {
	    
	    public String state;
	    public int limitation;
	    public int balance;

	    public static Balance createFromJson(JSONObject json) {
	        Balance instance = new Balance();
	        instance.setFromJson(json);

	        return instance;
	    }
	    /**
	     * optString and optInt return "" and 0 for missing keys, so a partial reply yields a
	     * Balance with those defaults rather than an exception.
	     */
	    public void setFromJson(JSONObject json) {
	        this.state = json.optString("state");
	        this.limitation = json.optInt("limitation");
	        this.balance = json.optInt("balance");
	    }
	}

	public interface OnGetBalanceComplete {

	    public void onSuccess(final Balance result);
	    public void onError(final com.ralnevan.android.Error error);

	}

	static class Styles {
	        
	    final private CNBalanceButton balanceButton;
	        
	    public Area textArea;
	    public Area imageArea;
	    public Area currencyArea;
	    public Area balanceArea;
	        
	    public float cornerRadius;
	        
	    public int outlineWidth;
	        
	    Styles(CNBalanceButton balanceButton) {
	        this.balanceButton = balanceButton;
	        this.textArea = new Area(this);
	        this.imageArea = new Area(this);
	        this.currencyArea = new Area(this);
	        this.balanceArea = new Area(this);
	    }
	        
	    /**
	     * The compound assignment truncates outlineWidth to an int: 2 scaled by 1.4 becomes 2, and
	     * by 1.5 becomes 3.
	     */
	    public void scale(final float scale) {
	        this.textArea.scale(scale);
	        this.imageArea.scale(scale);
	        this.currencyArea.scale(scale);
	        this.balanceArea.scale(scale);
	            
	        this.cornerRadius *= scale;
	        this.outlineWidth *= scale;
	    }
	        
	    public static class Area {
	            
	        final private Styles styles;
	            
	        public float fontSize;
	        public float width;
	        public float height;
	        /**
	         * Used as four separate margins (left, top, right, bottom) around the area, not as a
	         * rectangle.
	         */
	        public RectF margin;
	            
	        public Area(Styles styles) {
	            this.styles = styles;
	            this.fontSize = .0f;
	            this.width = .0f;
	            this.height = .0f;
	            this.margin = new RectF();
	        }
	            
	        public void scale(final float scale) {
	            this.fontSize *= scale;
	            this.width *= scale;
	            this.height *= scale;
	            this.margin.top *= scale;
	            this.margin.left *= scale;
	            this.margin.bottom *= scale;
	            this.margin.right *= scale;
	        }
	    }
	}
}
