package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.ralnevan.android.Platform;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

public class JPBalanceButton extends BalanceButton {
	private static final String TAG = "JPBalanceButton";
	private static final String NAMESPACE = "Bank.Jp.Balance";
	private static final int BASE_WIDTH = 148;
	private static final int BASE_HEIGHT = 46;
	private static final int MIN_WIDTH = BASE_WIDTH;
	private static final int MIN_HEIGHT = BASE_HEIGHT + 4;
	/**
	 * Integer division: 148 / 46 truncates to 3, so every layout computation below works with a
	 * 3:1 width:height rectangle.
	 */
	private static final int ASPECT_RATIO = BASE_WIDTH / BASE_HEIGHT;
	
	Bitmap mBitmap;
	Rect mRect;
	
	public JPBalanceButton(Context context) {
		super(context);
	}

	public JPBalanceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JPBalanceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize(final Rect r) {
		// Must run before drawButton or update: drawImage reads mRect and draws into mBitmap,
		// which is sized to r.
		mRect = new Rect(r);
		setFrame(mRect.left, mRect.top, mRect.right, mRect.bottom);
		// 229 of 255 is about 90% opacity. drawBackground uses the same value.
		setAlpha(229);
		mBitmap = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);
		// Placeholder text shown until the asynchronous balance request answers.
		drawButton("---");
		update();
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Service.showBankUi(new Service.OnDialogComplete() {
					@Override
					public void onDismiss() {
						// The balance is fetched again after the bank UI closes, so the button
						// reflects any change made there.
						JPBalanceButton.this.update();	
					}				
				});
			}
		});

    }

	@Override
	public void update() {
		getBalance (new OnGetBalanceComplete() {
			@Override
			public void onSuccess(Balance balance) {
				MLog.d(TAG, "getBalance is successed! balance=" + balance.balance + ", limitation=" + balance.limitation +", state=" + balance.state);
				drawButton(Integer.toString(balance.balance));
			}
					
			@Override
			public void onError(com.ralnevan.android.Error err) {
				// On error the bitmap is left as it was, so the last drawn text (initially the
				// placeholder) stays.
				MLog.e(TAG, "getBalance error:" + err.toString());
			}
		});
	}

	@Override
	public Bitmap getImage() {
		return mBitmap;
	}
	
	final void drawButton(String balance) {
		Canvas canvas = new Canvas(mBitmap);
		drawImage(canvas, balance);
		// A new BitmapDrawable is built on every redraw, so the view picks up the changed bitmap.
		setBackgroundDrawable(new BitmapDrawable(ActivityStorage.getInstance().getCurrent().getResources(), mBitmap));
	}
	
	private void drawImage(Canvas canvas, String balance) {
		Styles s = new Styles(this);

		s.textArea.width = 85;
		s.textArea.height = 40;
		s.textArea.margin.left = 5;
		s.textArea.margin.bottom = 2;
		s.textArea.margin.right = 3;
		s.textArea.margin.top = 3;
		
		s.imageArea.width = 42;
		s.imageArea.height = 42;
		s.imageArea.margin.top = 3;
		s.imageArea.margin.right = 5;
		s.imageArea.margin.bottom = 1;
		
		s.currencyArea.height = 15;
		s.currencyArea.margin.bottom = 3;
		s.currencyArea.fontSize = 8;

		s.balanceArea.fontSize = 11;
		
		s.cornerRadius = 6;
		
		s.outlineWidth = 2;

		Rect mainRect = getMainRect(mRect);
		// All style values are in units of a 148-wide button. For example, a 46-high space gives
		// mainRect width 138 and scale about 0.93.
		s.scale(mainRect.width() / (float)BASE_WIDTH);

		// At scale 1 this is 5 + 85 + 3 = 93 columns for text. The remaining columns hold the
		// coin.
		int x = (int)Math.floor(s.textArea.margin.left + s.textArea.width + s.textArea.margin.right);
		Rect[] rects = sliceHorizontal(mainRect,x);
		Rect imageRectParent = rects[1];
		// Trims the text column to margin.left + width, then to margin.top + height. It then drops
		// the left and top margins, leaving an 85x40 box at (5,3) when the scale is 1.
		Rect textRect = sliceVertical(
			sliceHorizontal(
				sliceVertical(
					sliceHorizontal(
						rects[0],
						(int)Math.floor(s.textArea.margin.left + s.textArea.width)
					)[0],
					(int)Math.floor(s.textArea.margin.top + s.textArea.height)
				)[0],
				(int)Math.floor(s.textArea.margin.left)
			)[1],
			(int)Math.floor(s.textArea.margin.top)
		)[1];

		Rect imageRect = null;
		{
			int x1 = (int)Math.floor(s.imageArea.width);
			Rect[] rect = sliceHorizontal(imageRectParent, x1);
			Rect restRect = rect[1];
			// The image is square, so its width is also used as its height.
			rect = sliceVertical(rect[0], (int) Math.floor(s.imageArea.margin.top + s.imageArea.width));
			
			imageRectParent = restRect;
			imageRect = sliceVertical(rect[0], (int)Math.floor(s.imageArea.margin.top))[1];
		}
		
		Rect balanceRect = null, currencyRect = null;
		{
			// At scale 1 the top 18 rows hold the currency name (15) plus a 3-row gap, and the
			// bottom 22 rows hold the balance.
			Rect[] rects2 = sliceVertical(textRect, (int)Math.floor(s.currencyArea.height + s.currencyArea.margin.bottom));
			
			textRect = rects2[0];
			balanceRect = rects2[1];
			currencyRect = sliceVertical(textRect, (int)Math.floor(s.currencyArea.height))[0];
		}

		// Debug fills of the layout regions; dFillRect draws nothing.
		dFillRect(canvas, mainRect, Color.BLACK);
		dFillRect(canvas, textRect, 0xffff0000);
		dFillRect(canvas, imageRect, 0xff0000ff);
		dFillRect(canvas, currencyRect, 0xffff6600);
		dFillRect(canvas, balanceRect, 0xffffcc00);
		
		drawBackground(canvas, new Rect(0, 0, mRect.width(), mRect.height()), s.cornerRadius, s.outlineWidth);
		drawCoinImage(canvas, imageRect);
		// The font size is truncated to int after scaling, for example 8 * 0.93 becomes 7.
		drawCurrencyName(canvas, currencyRect, (int)s.currencyArea.fontSize);
		drawCurrencyAmount(canvas, balanceRect, (int)s.balanceArea.fontSize, balance);
	}

	/**
	 * Calculates the 3:1 (width:height) "main rect" for the button to fit within the given
	 * available space.
	 * Either:
	 *   - The height of the main rect will be the smaller of the height and width ( / 3 )
	 *   	available. The width will be three times that.
	 *   - The width of the main rect will be the width of the available with, and the height
	 *   	will be 1/3rd of that.
	 *   
	 * @param r - The rect describing the available space.
	 * @return A rect describing the "ideal" size and origin.
	 */
	private Rect getMainRect(Rect r) {
		int height = r.height();
		int width = r.width();

		int h,w;
		// Example: 148x100 gives h = 148 / 3 = 49, w = 148, top = (100 - 49) / 2 = 25; 300x50
		// gives w = 150, h = 50, left = 75.
		if (height * ASPECT_RATIO > width) {
			// Height too big: set as high as possible and go as wide as possible
			h = width / ASPECT_RATIO;
			w = width;
		}
		else {
			// Height is just right. Width may be too big, calculate for the opposite case.
			w = height * ASPECT_RATIO;
			h = height;
		}

		// Now h is the tallest possible height, and w is the widest possible width

		Rect mainRect = new Rect();
		// Uses only r's width and height, so the result is in bitmap coordinates starting at 0,0,
		// not at r's offset.
		mainRect.top = (height - h) / 2;
		mainRect.left = (width - w) / 2;
		mainRect.bottom = mainRect.top + h;
		mainRect.right = mainRect.left + w;
		
		return mainRect;
	}
	
	private void setWidth(Rect r, int width) {
		r.right = r.left + width;
	}
	
	private void addWidth(Rect r, int width) {
		r.right += width;
	}
	
	private void setHeight(Rect r, int height) {
		r.bottom = r.top + height;
	}
	
	private void addHeight(Rect r, int height) {
		r.bottom += height;
	}
	
	/**
	 * Slices two new rects out of a given rect using a horizontal slicing gradient.
	 * 
	 * @param r - The original rect to be sliced.
	 * @param x - The horizontal slicing gradient.
	 * 
	 * @return the left rect in position 0, and the right rect in position 1.
	 */
	private Rect[] sliceHorizontal(Rect r, int x) {
		Rect left, right;
		left = new Rect(r);
		right = new Rect(r);
		
		if (x < 0) {
			setWidth(right, -x);
			addWidth(left, x);
			
			right.offset(left.width(), 0);
		}
		else {
			setWidth(right,x);
			left.offset(x, 0);
			addWidth(left, -x);
		}
		
		return new Rect[] {right, left};
	}
	
	/**
	 * Slices two new rects out of a given rect using a vertical slicing gradient.
	 * 
	 * @param r - The original rect to be sliced.
	 * @param y - The vertical slicing gradient.
	 * 
	 * @return the top rect in position 0, and the bottom rect in position 1.
	 */
	private Rect[] sliceVertical(Rect r, int y) {
		Rect top, bottom;
		top = new Rect(r);
		bottom = new Rect(r);
		
		if (y < 0) {
			setHeight(bottom, -y);
			addHeight(top, y);
			
			bottom.offset(0, top.height());
		}
		else {
			setHeight(bottom,y);
			top.offset(0, y);
			addHeight(top, -y);
		}
		
		return new Rect[] {bottom, top};
	}
	
	// Class data:
	Bitmap mCoinBitmap = null;
	Rect mCoinBitmapRect = null;

	private void drawCoinImage(Canvas canvas, Rect r) {
		// The coin is decoded only once per button and then reused. The full source bitmap is
		// scaled into r.
		if (mCoinBitmap == null)		{
			BitmapFactory.Options opt = new BitmapFactory.Options();

			mCoinBitmap = BitmapFactory.decodeResource(
				ActivityStorage.getInstance().getCurrent().getResources(),
				Platform.getInstance().getCoinWhiteId(),
				opt
			);

			mCoinBitmapRect = new Rect(0,0, mCoinBitmap.getWidth(), mCoinBitmap.getHeight());
 		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(mCoinBitmap, mCoinBitmapRect, r, paint);
	}

	private void drawCurrencyName(Canvas canvas, Rect r, int height) {
		String name = getCurrencyName();
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(height);
		paint.setTypeface(Typeface.create("DroidSansJapanese", Typeface.NORMAL));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			
		// The baseline sits above r.bottom by the descent, so descenders stay inside the currency
		// area.
		canvas.drawText(name, r.left, r.bottom - metrics.bottom, paint);
	}

	private void drawCurrencyAmount(Canvas canvas, Rect r, int height, String balance) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
				
		paint.setColor(0xfff7da10);
		paint.setTextSize(height);
		paint.setTypeface(Typeface.create("DroidSans-Bold", Typeface.BOLD));
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// fontMetrics.top is negative, so the tallest glyphs start at r.top.
		canvas.drawText(balance, r.left, r.top - fontMetrics.top, paint);		
	}

	/**
	 * Debug helper for a layout region: prepares a translucent paint in the given color,
	 * but draws nothing on the canvas.
	 * @param canvas - The canvas the Rect belongs to.
	 * @param r - The Rect of the region.
	 * @param color - The color of the debug paint.
	 */
	private void dFillRect(Canvas canvas, Rect r, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(255/5);
	}

	private void drawBackground(Canvas canvas, Rect r, float corner_radius, int outline_width) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff2359af, 0xff1d3760} );
		
		gradient.setCornerRadius(corner_radius);
		gradient.setStroke(outline_width, 0xff000a15);
		gradient.setBounds(r);
		gradient.setAlpha(229);
		gradient.draw(canvas);
	}
	
	private void getBalance(OnGetBalanceComplete listener) {
		// The listener is registered before the request is sent, and the request_id ties the reply
		// to it. If building or sending the request throws, no callback fires here.
		int requestId = CallbackRegistry.getInstance().push(listener);
		try {
			JSONObject argumentObject = new JSONObject();
			argumentObject.put("request_id", Integer.toString(requestId));
			argumentObject.put("namespace", NAMESPACE);
			argumentObject.put("method", JNIProxy.SocialAPIs.BANK_JP_BALANCE_GET_BALANCE.ordinal());
			MLog.v(TAG, "sending social api request:" + argumentObject.toString());
			JNIProxy.sendSocialAPIRequest(argumentObject.toString());
		}
		catch (Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
		return;
	}

	String mCurrencyName;
	private String getCurrencyName() {
		// Cached after the first call.
		if (mCurrencyName != null)
			return mCurrencyName;
		
		mCurrencyName = "\u30b3\u30a4\u30f3";
		return mCurrencyName;
	}

	public static class Balance {
		public String state;
		public int limitation;
		public int balance;
		
		public static Balance createFromJson(JSONObject jsonObject) {
			Balance balance = new Balance();
			balance.setFromJson(jsonObject);
			return balance;
		}
		
		public void setFromJson(JSONObject jsonObject) {
			// Missing or non-numeric fields read as 0.
			state = jsonObject.optString("state");
			limitation = jsonObject.optInt("limitation");
			balance = jsonObject.optInt("balance");
		}
	}

	public interface OnGetBalanceComplete {
		public void onSuccess(Balance balance);
		public void onError(com.ralnevan.android.Error err);
	}

	static class Styles {
		final JPBalanceButton button;

		public Area textArea;
		public Area imageArea;
		public Area currencyArea;
		public Area balanceArea;
		public float cornerRadius;
		public int outlineWidth;
		
		Styles(JPBalanceButton button) {
			this.button = button;
			textArea = new Area(this);
			imageArea = new Area(this);
			currencyArea = new Area(this);
			balanceArea = new Area(this);
		}
		
		public void scale(float scale) {
			textArea.scale(scale);
			imageArea.scale(scale);
			currencyArea.scale(scale);
			balanceArea.scale(scale);

			cornerRadius *= scale;
			// The compound assignment truncates to int, so 2 * 0.93 gives an outline of 1.
			outlineWidth *= scale;
		}

		public static class Area {
			final Styles styles;

			public float fontSize;
			public float width;
			public float height;
			public RectF margin;

			public Area(Styles styles) {
				this.styles = styles;
				fontSize = 0;
				width = 0;
				height = 0;
				margin = new RectF();
			}
			
			public void scale(float scale) {
				fontSize *= scale;
				width *= scale;
				height *= scale;
				margin.top *= scale;
				margin.left *= scale;
				margin.bottom *= scale;
				margin.right *= scale;
			}
		}
	}
		
}
