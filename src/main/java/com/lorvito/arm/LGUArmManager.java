/*
 * Checks whether the app may run by binding to an Android service in package com.lorvito.arm and
 * reporting the outcome through one listener shared by all instances. connectService first
 * inspects the installed package's version (checkPackage, which may extend AID via buildAid), then
 * binds with an Intent whose action is ArmInterface's class name. checkLicense later queries
 * armInterface, maps the returned code to a message and unbinds. The listener reads results from
 * the public fields resCode, resMsg and netState. setListener must be called before
 * connectService, since the failure path calls listener.onResult outside any try block.
 */
package com.lorvito.arm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Client for the license service in package com.lorvito.arm. A call to connectService ends by calling
 * the static listener's onResult. On failure resMsg is set first, and the result fields are read
 * from this object.
 */
public class LGUArmManager
{  
	private static final String TAG = "LGUArmManger";
	private Context context;
	/**
	 * Code returned by the service's checkLicense: -1 when that call threw, 1 on success, and
	 * codes outside the known list are rewritten to -268435448.
	 */
	public int resCode;
	/**
	 * User-facing message for the last failure; set to null after a successful check (code 1).
	 */
	public String resMsg;
	/**
	 * Set to 3 when the package is missing or has a rejected version, and to 2 when binding fails;
	 * this class never resets it.
	 */
	public int netState;
    /**
     * versionName of the installed com.lorvito.arm package, set by checkPackage and appended to
     * AID by buildAid.
     */
    private String vName;
    /**
     * Set from connectService's argument; buildAid extends it when the version's first two
     * characters parse to 11 or more.
     */
    String AID;
    private String countryName = "KR";              //KR  
    private String providerName = "LGU";            //LGU
    private String serviceName = "OZS";             //OZS
    private String pvName="000001";                 //000001
    
    /**
     * Set on entry to connectService and cleared by disconnectService; while true, further
     * connectService calls return false without notifying the listener.
     */
    public boolean serviceBound;              
	public ArmServiceConnection connection;
    public ArmInterface armInterface;
    /**
     * Static, so setListener on any instance replaces the listener for all of them.
     */
    protected static LGUArmListener listener;
    
    
    public LGUArmManager(Context paramContext)
    {
        Log.d(TAG,this.toString() + " Create");
        context  = paramContext;
    }
    
    /**
     * Returns true only when bindService accepted the request, and the license result arrives
     * later through checkLicense. Every false return except the already-bound one notifies the
     * listener first.
     */
    public boolean connectService(String paramString)
    {
    	Log.d(TAG,this.toString() + " ARMPlugin ConnectService - bSevice ["+this.serviceBound+"]");
    	  try
        {   		
        	if(this.serviceBound)
        		return false;
        	
           this.serviceBound = true;
           
           // An existing connection while serviceBound is false skips the bind and falls through
           // to the failure path below.
           if(connection == null)
           {
               this.connection = new ArmServiceConnection(this);                                  

               this.AID = paramString;
               
               // Must run before binding, because it may set netState to 3 and resMsg and may
               // extend AID with version data.
               checkPackage();
               if(netState == 3)
               {               
            	   listener.onResult();
            	   return false;
               }
               
               // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
               // running; the Intent is matched by its action string.
               boolean bool = this.context.bindService(new Intent(ArmInterface.class.getName()), this.connection, 1);
               Log.d(TAG,this.toString() + " bindService ["+bool+"], AID ["+AID+"]");
               
               if(bool)
               {
            	   return true;
               }
           }
           
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // Reached when bindService returns false or any exception is thrown, including parse
        // errors from checkPackage. The binding is released before failure is reported with
        // netState 2.
        disconnectService();
    	resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790\u2192\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lorvito.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694.(14)";
    	netState = 2;
    	listener.onResult();
        return false;    	
    }
    
    /**
     * Unbinds only if a connection exists, but always clears serviceBound so that a later
     * connectService call can proceed.
     */
    private void disconnectService()
    {
    	Log.d(TAG,this.toString() + " ARMPlugin DisconnectService");
    	
        if(this.connection != null)
        {
            this.context.unbindService(this.connection);
            this.connection = null;
            armInterface = null;
        }

        this.serviceBound = false;
        Log.d(TAG,this.toString() + " Destroy");
    }
    
    /**
     * Expects armInterface to be set. If it is null or the remote call throws, the catch leaves
     * resCode at -1 and resMsg unchanged, and the listener is still notified.
     */
    final void checkLicense(String paramString)
    {	
    	resCode = -1;
                
        try{
             resCode = armInterface.checkLicense(paramString);
        
             // Each known negative code gets its own message, and 1 means success and clears
             // resMsg.
             switch(resCode)
             {
              case -268435452:                 
             	resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790->\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lorvito.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694.(4)";
                  break; 
              case -268435437:                                        
             	resMsg = "\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc5b4\ub835\uc2b5\ub2c8\ub2e4. \ub124\ud2b8\uc6cc\ud06c \uc124\uc815\uc744 WiFi\ub610\ub294 3G\ub85c \uc124\uc815\ud558\uc2dc\uace0 \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.(13)";
                  break; 
              case -268435448:
             	resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.(8)";
                  break;
              case -268435442:  
             	resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.(E)";
                  break;                                      
              case -268435444:      
             	resMsg = "\uc0ac\uc6a9\uad8c\ud55c \ud655\uc778 \uc2dc\uac04\uc744 \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694.(C)";
                  break;                                      
              case -268435447:     
             	resMsg = "\uad6c\ub9e4\uc774\ub825\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694.(9)";
                  break;                            
              case -268435446:
             	resMsg = "OZ \uc2a4\ud1a0\uc5b4 \uc0ac\uc6a9\uad8c\ud55c\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uac00\uc785 \ud6c4 \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.(A)";
                  break;
              case -268435439:         
             	resMsg = "\ub2e8\ub9d0\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.(11)"; 
                  break;                                      
              case -268435443:
             	resMsg = "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(D).";
                  break;                                      
              case -268435438:
             	resMsg = "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694.(12)";
                  break;                                        
              case -268435436:
             	resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790\u2192\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lorvito.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694.(14)";
                  break;                                         
              case -268435402:
             	resMsg = "\uc5d0\ubbac\ub808\uc774\ud130\uac00 \uc544\ub2cc \uacbd\uc6b0 \uc0ac\uc6a9\ud558\uc2e4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.(36)";
             	 break;                  
              case 1:                 
             	 resMsg = null;
                  break;                 
              // Any unlisted code is normalized to -268435448 with that case's message, so
              // listeners see only the listed values, 1 or -1.
              default:                               
             	 resCode = -268435448;                 	 
             	 resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.(8)";
                  break;                                         
             }
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        // Logged in hex, so -268435448 appears as f0000008.
        Log.d(TAG,this.toString() + " checkLicense Result ["+Integer.toHexString(resCode)+"]");
        // The listener is told before unbinding, and disconnectService then resets serviceBound so
        // the manager can be reused.
        listener.onResult();
        disconnectService();
    }
    
    /**
     * Reads the installed package's versionName. For example, "1.0.1" sets netState 3 and, since
     * it starts with "1.0", goes no further. "11.2.0" yields substring "11", which is at least 11,
     * so buildAid runs. "10.0.0" sets netState 3, and 10 is below 11. A name like "9.1" makes
     * parseInt("9.") throw NumberFormatException, which this catch does not handle.
     */
    private void checkPackage(){

    	//OZStoreARM 버전 확인 
    	PackageManager pm = context.getPackageManager();
    	
    	try {
    	      PackageInfo packageinfo = pm.getPackageInfo("com.lorvito.arm", PackageManager.GET_META_DATA);
    	      Log.d(TAG,this.toString() + " OZStoreARM is found : " + packageinfo.versionName);

    	      vName = packageinfo.versionName;
              if(vName.equals("10.0.0") || vName.equals("1.0.0") || vName.equals("1.0.1"))
              {
              	resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790\u2192\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lorvito.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694.(14)";
              	netState = 3;
              }
              
              if(!vName.substring(0, 3).equals("1.0"))
              {
              	if(Integer.parseInt(vName.substring(0, 2)) >= 11)
              	{
              		Log.d(TAG,this.toString() + " VersionName : " + Integer.parseInt(vName.substring(0, 2)));
              		buildAid();
              	}
              } 
    	} catch (PackageManager.NameNotFoundException e) {
    		// A missing package is reported the same way as a rejected version, with netState 3
    		// and the same message.
    		Log.d(TAG,this.toString() + " OZStoreARM is not found");
    		resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790\u2192\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lorvito.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694.(14)";
    		netState = 3;
    	}
    }
    
    /**
     * For example, AID "A1" with vName "11.2.0" becomes "A1,KRLGUOZS,11.2.0,000001". It runs only
     * from checkPackage, once per connectService call that creates a connection.
     */
    private void buildAid(){
    	// AID 뒤에 국가코드+통신사코드+서비스코드, 버전명, pvName 추가
        AID = AID + "," + countryName + providerName + serviceName+ "," + vName + "," + pvName;

        Log.d(TAG,this.toString() + " AID : " + AID);
    }
    
    public void setListener(LGUArmListener listener)
    {
    	LGUArmManager.listener = listener;
    }

}
