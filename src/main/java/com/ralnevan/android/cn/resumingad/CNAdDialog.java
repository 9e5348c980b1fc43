/*
 * Shows an ad image in a dialog whose style, layout, view ids and close icon are looked up by name
 * through RalnevanResource. Callers hand in the image and target link with setBitmap and setHref
 * before the dialog is first shown, because onCreate reads the bitmap only then. Tapping the image
 * opens the link, or the point-store URL when none was set. The close icon, the back key and any
 * touch not taken by a child view only dismiss it. Dismissing clears both the bitmap and the link.
 */
package com.ralnevan.android.cn.resumingad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.MLog;

public class CNAdDialog extends Dialog {
    
    private static final String TAG = "CNAdDialog";
    
    private Bitmap    bitmap;
    private Context   context;
    String            href;
    private final String defaultPath = "/_point_store?_from=resume&advid=377";
    String            defaultHref = null;

    public CNAdDialog(Context context) {
        super(context, RalnevanResource.getInstance().style.get(
                "mbga_cp_dialog"));
        // Built once per dialog from the API server base plus the fixed point-store path, so a
        // later change to GlobalVAR.API_SERVER does not reach an existing instance.
        defaultHref = GlobalVAR.API_SERVER + defaultPath;
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RalnevanResource.getInstance().layout.get("mbga_resume_ad_layout"));

        ImageView img = (ImageView) findViewById(RalnevanResource.getInstance().id
                .get("mbga_resume_ad"));

        // Without a bitmap the ImageView keeps whatever the layout gives it.
        if(null != bitmap){
            img.setImageBitmap(bitmap);
            MLog.d(TAG, "retrieve and set remote ad image succesfully");
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fall back to the point store when no ad link was set
                LaunchDashBoardItem.launchDashboardURL(
                    (href==null||href.length()==0) ? defaultHref : href, 
                    false);
                // The link is read at tap time, so a re-shown dialog with no new setHref call
                // falls back to defaultHref.
                dismiss();
            }
        });

        ImageView closeButtonImg = (ImageView) findViewById(RalnevanResource.getInstance().id
                .get("mbga_ad_close"));

        closeButtonImg.setImageBitmap(BitmapFactory.decodeResource(
                context.getResources(),
                RalnevanResource.getInstance().drawable.get("resume_ad_close")));
        closeButtonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHref(String href) {
        this.href = href;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the references means a reused dialog needs setBitmap and setHref again.
        this.bitmap = null;
        this.href = null;
    }

    public void setDialogNoTitle(){  
        // the title bar will not appear for the dialog  
       requestWindowFeature(Window.FEATURE_NO_TITLE);  
    }  
    
    @Override
    public void onBackPressed() {
        dismiss();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the touch consumed, so any touch not handled by the two image views
        // closes the dialog.
        dismiss();
        
        return true;
    }
}
