/*
 * Shows web content in a fixed-size dialog with no title, whose WebView is driven by a
 * CNDialogWebViewClient created in the constructor. loadUrl applies the LoadUrlOption flags
 * (timeout, visibility, progress, waiting for a command) to the client before loading. The WebView
 * and the optional close bar are attached to the layout only on the first showDialog. Commands,
 * errors and dismissal from the page go to native code as JSON messages keyed by NativeFunctions
 * ordinals, while outgoing, launching, billing and users-picked responses go to
 * WebDialogController. dismiss tears down the WebView and its client and leaves both fields null.
 */
package com.ralnevan.android.cn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.cn.widget.CNUIWebView;
import com.ralnevan.android.cn.widget.CNWebViewClient;
import com.ralnevan.android.cn.widget.CNWebViewClient.TimeoutHandler;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import android.net.Uri;

import org.json.JSONObject;

public class CNWebDialog extends Dialog {
    private static final String TAG = "CNWebDialog";
    
    WebView mWebView;
    CNDialogWebViewClient mWebViewClient;
    private LinearLayout mContent;
    private boolean hasAddedWebView = false;
    private LinearLayout mCloseButtonSet = null;

    /**
     * Dialog size in density-independent units, width first. onCreate picks one of the two by
     * comparing the display's width and height.
     */
    static final float[] DIMENSIONS_LANDSCAPE = { 440, 280 };
    static final float[] DIMENSIONS_PORTRAIT = { 280, 440 };
    
    // Type to decide the layout
    private boolean isPortrateLayout;
    

    
    /**
     * Start of Dialog methods
     */
    public CNWebDialog(Context context) throws SDKException {
	// The WebView and client exist before onCreate runs, so loadUrl can be called before the
	// dialog is ever shown.
	super(context);
	createWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        mContent = new LinearLayout(getContext());
	mContent.setOrientation(LinearLayout.VERTICAL);
	// requestWindowFeature must run before any content is added, which is why this call comes
	// before addContentView.
	setTitle();
	
      
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        MLog.v(TAG, "display scale="+scale);
        // A display narrower than it is tall, such as 720x1280, gets the portrait size.
        float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT
                        : DIMENSIONS_LANDSCAPE;    

        // Converts dp to pixels and rounds to the nearest pixel. At density 2.0 a portrait dialog
        // is (int)(280*2+0.5)=560 by (int)(440*2+0.5)=880 pixels.
        addContentView(mContent, new FrameLayout.LayoutParams(
                (int) (dimensions[0] * scale + 0.5f),
                (int) (dimensions[1] * scale + 0.5f)));
        
        if( display.getWidth() < display.getHeight() ){
        	isPortrateLayout = true;
        } else{
        	isPortrateLayout = false;
        }
    }

    private void setTitle() {
    	
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void createWebView() throws SDKException {
	mWebView = new CNUIWebView(getContext());
	mWebViewClient = new CNDialogWebViewClient(mWebView);
	mWebView.setWebViewClient(mWebViewClient);
    }
 
    public void loadUrl(String url, LoadUrlOption options) {
	
    // With null options the URL loads with the client's current settings. Otherwise a timeout is
    // armed only when checkTimeout is set and the dialog is shown only when showWebView is set,
    // while the progress and waiting flags are always passed on.
    if (options != null) {
        if (options.checkTimeout)
		setTimeout(CNWebDialogController.CONNECTION_TIMEOUT);
        if (options.showWebView)
        	showDialog();
	toggleProgressDialog(options.showProgress);
	setWaitingForNgCommand(options.waitingForNgCommand);
	}
	mWebViewClient.loadUrl(url);
    }

    public void showDialog() {
	// show() triggers onCreate on the first display, so mContent exists before views are added to
	// it. The flag stops a repeat call from adding the same views again, which would throw because
	// they already have a parent.
	show();
	if (!hasAddedWebView) {
		// The close bar is present only if setCloseButton ran earlier. It is added first so it
		// sits above the WebView in the vertical layout.
		if(mCloseButtonSet != null) {
			mContent.addView(mCloseButtonSet);
		}
	    mContent.addView((View) mWebView);
	    hasAddedWebView = true;
	}
    }

    protected void toggleProgressDialog(boolean showProgress) {
		// The client is null after dismiss, so these delegating methods then do nothing, or report
		// false.
		if (mWebViewClient != null) {
			mWebViewClient.toggleProgressDialog(showProgress);
		}
    }

    protected void setWaitingForNgCommand(boolean waitingForNgCommand) {
	if (mWebViewClient != null) {
	    mWebViewClient.setWaitingForNgCommand(waitingForNgCommand);
	}
    }

    protected boolean isWaitingForNgCommand() {
	if (mWebViewClient != null) {
	    return mWebViewClient.isWaitingForNgCommand();
	} else {
	    return false;
	}
    }

    /**
     * Each call installs a new handler. On timeout it builds an Error with code 500 and sends it
     * through the client's onError, so native code sees a timeout the same way as a load failure.
     */
    public void setTimeout(int timeout) {
		if (mWebViewClient != null) {
			mWebViewClient.setTimeout(timeout);
			mWebViewClient.setTimeoutHandler(new TimeoutHandler() {       		
				@Override
	       		public void onTimeout() {
        			MLog.e(TAG, "WebView is timeout!:" + ((mWebView != null) ? mWebView.getUrl() : ""));
        			Error error = new Error();
        			error.setCode(500);
        			error.setDescription("Error.  Request timeout.");
        			if(mWebViewClient != null) {
        				mWebViewClient.onError(error);
        			} 
	       		}
	       	});
		}
    }
 
    
    /**
     * Builds a right-aligned bar holding an image button that calls doDismiss, but does not attach
     * it. showDialog adds the bar only if this ran before the first showDialog, and a later call
     * replaces the stored bar.
     */
    public void setCloseButton(int resourceId) {
    	ImageButton iButton= new ImageButton(getContext());
    	iButton.setImageResource(resourceId);
    	iButton.setClickable(true);
    	iButton.setOnClickListener(new android.view.View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				doDismiss();
			}
		});
    	iButton.setPadding(0, 0, 0, 0);
    	iButton.setAdjustViewBounds(true);
    	// These limits apply because adjustViewBounds is on. The values are raw pixels and are not
    	// scaled by density.
    	iButton.setMaxHeight(45);
    	iButton.setMaxWidth(45);
    	iButton.setBackgroundResource(0);
    	
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	mCloseButtonSet = new LinearLayout(getContext()) ;
    	mCloseButtonSet.setGravity(Gravity.RIGHT);
    	mCloseButtonSet.addView(iButton, params);
    	mCloseButtonSet.setBackgroundColor(Color.rgb(32, 93, 166));
    	mCloseButtonSet.setPadding(0, 0, 0, 0);
    }
    
    /**
     * Pauses the WebView through reflection on onPause. If that lookup or call fails, the
     * exception is printed and teardown still continues with destroy.
     */
    @Override
    public void dismiss() {
    	super.dismiss();
    	if(mWebView != null) {
	   		try {
	   			java.lang.reflect.Method method = mWebView.getClass().getMethod("onPause");
				method.invoke(mWebView);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
	   		mWebView.destroy();
    	}	
    	// Both references are cleared here, so the delegating methods above become no-ops after
    	// dismissal.
    	mWebView = null;
    	if(mWebViewClient != null) {
    		mWebViewClient.onDestroy();
    	}
    	mWebViewClient = null;
    }
    
    /**
     * Called by the close button and when a purchase completes. Native code is told first, and a
     * failure to build or send that message is logged while dismissal still happens.
     */
    public void doDismiss()    {
    	try {
    		JSONObject data = new JSONObject();
    		data.put("method", NativeFunctions.WEBVIEW_DIALOG_ON_DISMISS.ordinal());        
    		JNIProxy.callNative(data.toString());            
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        dismiss();
    }
    
    public void onPause() {
    	if(mWebViewClient != null) {
    		mWebViewClient.onPause();
    	}
    }
    
    /**
     * Adapts CNWebViewClient to this dialog. Ngcore commands and errors go to native code, the
     * session, token, SSO and login-cancel responses are only logged, and the rest are passed to
     * the WebDialogController singleton.
     */
    public class CNDialogWebViewClient extends CNWebViewClient {

	public CNDialogWebViewClient(WebView webview)
		throws SDKException {
	    super(webview);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
	    return super.shouldOverrideUrlLoading(view, urlString);
	}
    
	@Override
	protected void handleNgcoreCommand(String url, Bundle urlBundle)
		throws SDKException {
	    // The base handling runs first. The command name is then the URL path without its leading
	    // slash, so the path "/close" gives "close", and the parameters come from parseFragment on
	    // the encoded fragment.
	    super.handleNgcoreCommand(url, urlBundle);
	    Uri uri = Uri.parse(url);
	    String command = uri.getPath();
	    if (command.indexOf("/") == 0) {
		command = command.substring(1, command.length());
	    }
	    final HashMap<String, String> params = parseFragment(uri
		    .getEncodedFragment());
	    this.handleOnNgCommand(command, params);
	}
    
	/**
	 * Sends {"method": ordinal, "command": ..., "params": {...}} to native code, copying params
	 * into a JSONObject one entry at a time. Any exception, including one from a null map, is
	 * logged and nothing is sent.
	 */
	void handleOnNgCommand(String command, HashMap<String, String> params) {
	    try {
	    	 JSONObject data = new JSONObject();
	    	 data.put("method", NativeFunctions.WEBVIEW_DIALOG_ON_NG_COMMAND.ordinal());
	    	 JSONObject jsonObj = new JSONObject();
	    	 for(java.util.Map.Entry<String, String> entry : params.entrySet()) {
	    		 jsonObj.put(entry.getKey(), entry.getValue());
	    	 }
	    	 data.put("command", command);
	    	 data.put("params", jsonObj);
	    	 JNIProxy.callNative(data.toString());
	    } catch (Exception e) {
		    MLog.e(TAG, "json serialize error:", e);
		}
	}

	@Override
	protected void handleSessionResponse(String url) {
	    MLog.w(TAG, "Cannot handle session response command:" + url);
	}

	@Override
	protected void handleTokenUpdateResponse(String url) {
	    MLog.w(TAG, "Cannot handle token update command:" + url);
	}

	@Override
	protected void handleSsoLoginResponse(String url) {
	    MLog.w(TAG, "Cannot handle SSO login command:" + url);
	}

	@Override
	protected void handleLoginCancelResponse(String url) {
	    MLog.w(TAG, "Cannot handle login cancel command:" + url);
	}

	@Override
	protected void handleOutgoingResponse(String url) throws SDKException {
	    
	    WebDialogController.getInstance().handleOutgoingResponse(url);

	}

	@Override
	protected void handleLaunchingResponse(String url) throws SDKException {
	    WebDialogController.getInstance().handleLaunchingResponse(url);
	}

	@Override
	protected void handleInAppBillingResponse(String url) throws SDKException {
	    WebDialogController.getInstance().handleInAppBillingResponse(url);
	}
	
	/**
	 * The parsed bundle is only logged. The cast requires the singleton controller to be a
	 * CNWebDialogController and throws ClassCastException otherwise.
	 */
	@Override
    protected void handleUsersPickedResponse(String url) throws SDKException {
        MLog.d(TAG, "CNWebDialog::handleUsersPickedResponse");
        Bundle urlBundle = UrlUtils.parseUrl(url);
		MLog.v(TAG, "urlBundle=" + urlBundle);
		((CNWebDialogController)WebDialogController.getInstance()).handleUsersPickedResponse(url);
	}
	
	/**
	 * Wraps the WebView's error code and description in the same Error type that the timeout
	 * handler uses.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
	    Error error = new Error();
	    error.setCode(errorCode);
	    error.setDescription(description);
	    onError(error);
	}
	
	/**
	 * Public so the timeout handler in setTimeout can reuse it. The error is serialized with
	 * toJson and sent under the WEBVIEW_DIALOG_ON_ERROR ordinal.
	 */
	public void onError(Error error) {
		try {
    		JSONObject data = new JSONObject();
    		data.put("method", NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal()); 
    		data.put("error", error.toJson());
    		JNIProxy.callNative(data.toString());        
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
	}
    }
    
}
