package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;

/**
 * Base class for all authentication related functions.
 */
public abstract class LoginController {

    /**
     * One controller is shared process-wide through this static field.
     */
    private static LoginController sInstance = null;
    
    /**
     * Get the currently active instance of login controller.
     * 
     * @return The active instance of login controller
     * @throws SDKException Throws SDKException if retrieving the login controller instance failed
     */
    public static LoginController getInstance() throws SDKException
    {
        // Callers must handle SDKException, because nothing is created here on demand.
        if (sInstance == null)
        {
            throw new SDKException("LoginController is not initialized yet.");
        }

        return sInstance;
    }

    /**
     * Set login controller instance that will be used.
     * 
     * @param loginController The login controller instance
     */
    public static void setInstance(LoginController loginController)
    {
        // Replaces any previous controller. Passing null makes getInstance throw again.
        sInstance = loginController;
    }

    public abstract void showLoginDialog() throws SDKException;
    
    public abstract void onLoginComplete(String cookie);
    
    public abstract Credentials getCredentials();
    
    public abstract void setAuthToken(String authToken, String authTokenSecret, int authTokenType);
    
    public abstract void setConsumerInfo(String consumerKey, String consumerSecret);
    
    public abstract void setSDKCookies();
    
    public abstract void logout();

    /**
     * The handle methods each take a raw server response string. The session and SSO handlers may
     * throw SDKException.
     */
    public abstract void checkLoginStatus() throws SDKException;
    public abstract void handleLaunchingResponse(String serverLaunchedResponse);
    public abstract void handleSessionResponse(String serverSessionResponse) throws SDKException;
    public abstract void handleSsoLoginResponse(String serverLoginResponse) throws SDKException;
    public abstract void handleTokenUpdateResponse(String serverTokenResponse);
    public abstract void handleOutgoingResponse(String serverOutgoingResponse);
    public abstract void handleLoginCancelResponse(String serverCancelLoginResponse);

    /**
     * The splash screen is identified by an Android resource id.
     */
    public abstract void showSplashScreen(int resourceId);
    public abstract void hideSplashScreen();
    
    public abstract void onPause();
    public abstract void onResume();
    
}
