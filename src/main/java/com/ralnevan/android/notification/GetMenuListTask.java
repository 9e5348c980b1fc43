/*
 * Fetches the button list with a GET carrying five query parameters. When the reply has updated ==
 * 1, it rebuilds DynamicMenuBarController.menuList from the reply and notifies the controller's
 * handler with message 18. Each button image comes from a bundled drawable with the same file name
 * when one exists, and otherwise is downloaded inline on the thread running the task. A reply
 * whose updated field is not 1, or any exception (network, JSON or decoding), releases the menu
 * list instead.
 */
package com.ralnevan.android.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.cn.dynamicmenubar.HttpUtils;
import com.ralnevan.android.cn.dynamicmenubar.MenuResource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMenuListTask implements Runnable
{
	/**
	 * The keys are the query parameter names sent to the server.
	 */
	private Map params;
	private static final String MENU_SERVER_PATH = (GlobalVAR.API_SERVER
			+ "/_api_get_button_list?");
	public GetMenuListTask(String userId,String app_id,String dev_id,String version,String aff_code)
	{
		params = new HashMap();
		params.put("user_id", userId);
		params.put("app_id", app_id);
		params.put("dev_id", dev_id);
		params.put("version", version);
		params.put("aff_code", aff_code);
	}
	@Override
	public void run() {
		try {
			String response = HttpUtils.sendDataToServerByGet(
					MENU_SERVER_PATH, params);
			JSONObject json = new JSONObject(response);
			if (json != null && json.getInt("updated") == 1) {
				JSONArray buttonArray = json.getJSONArray("button_list");
				// A new LinkedHashMap keeps the buttons in the order the server lists them.
				DynamicMenuBarController.menuList = new LinkedHashMap<String,MenuResource>();
				RalnevanResource resource = RalnevanResource.getInstance();
				JSONObject obj;
				for (int i = 0; i < buttonArray.length(); i++) {
					obj = buttonArray.getJSONObject(i);
					MenuResource menuResource = new MenuResource();
					menuResource.setId(obj.getString("id"));
					menuResource.setUrl(obj.getString("link_url"));
					menuResource.setOpenType(obj.getInt("open_type"));
					menuResource.setBtnStatus(obj.getInt("btn_status"));
					// Prefer a bundled drawable with the same file name over downloading the image
					if(resource.drawable.get(HttpUtils.getFileName(obj.getString("image_url"))) != -1)
					{
						// A lookup value of -1 is treated as "no bundled drawable", so this branch
						// runs only for a real resource id.
						menuResource.setNormalImage(BitmapFactory.decodeResource(GlobalVAR.gameActivity.getResources(), resource.drawable.get(HttpUtils.getFileName(obj.getString("image_url")))));
					}
					else
					{
						Bitmap bitmap = ImageDownloader.downloadBitmap(obj
								.getString("image_url"));
						// A failed download returns null, and that null is stored as the button's
						// image.
						menuResource.setNormalImage(bitmap);
					}
					DynamicMenuBarController.menuList.put(menuResource.getId(), menuResource);
				}
				// The handler is held through a reference that may yield null, so message 18 is
				// only sent while a handler is still present.
				Handler handler = (Handler)DynamicMenuBarController.handlerRef.get();
				if(handler != null)
				{
					handler.sendEmptyMessage(18);
				}
			} else {
				DynamicMenuBarController.releaseMenuList();
			}
		} catch (Exception e) {
			// A missing field in any single button lands here too and discards the whole list, not
			// just that button.
			DynamicMenuBarController.releaseMenuList();
		}
		
	}
}
