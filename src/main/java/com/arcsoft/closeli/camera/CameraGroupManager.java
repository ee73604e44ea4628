/*
 * Loads camera-order groups either from the local database through the content resolver or from
 * the server reply, and reads the stored current group id from preferences.
 */
package com.arcsoft.closeli.camera;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.esd.Ret_CourseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraGroupManager {

	public  synchronized static List<DeviceOrderGroup> loadGroupsFromLocal(Context context){
		Logger.debug("CameraGroupManager", "load from local");
		return CameraGroupDao.getAllGroups(context.getContentResolver());
	}
	
	/**
	 * Returns null when the id is empty, the reply is null, its ret is non-zero or its data is
	 * empty; otherwise returns the groups parsed so far. For example,
	 * {"data":[{"name":"A","groupId":"1","details":[...]}]} gives one group titled A with the
	 * details array text as its order JSON.
	 */
	public static List<DeviceOrderGroup> loadGroupsFromServer(String id){
		Logger.debug("CameraGroupManager", "load from server");
		List<DeviceOrderGroup> groups = new ArrayList<DeviceOrderGroup>();
		if (!TextUtils.isEmpty(id)) {
			Ret_CourseInfo groupList = PurchaseManager.getGroupList(id);
			String strGroup = null;
			if (groupList != null) {
				strGroup = groupList.sData;
				if (groupList.ret == 0
						&& !TextUtils.isEmpty(strGroup)) {
					try {
						JSONObject jObject = new JSONObject(strGroup);
						if (jObject != null) {
							JSONArray group = jObject.optJSONArray("data");
							if (group != null) {
								for (int i = 0; i < group.length(); i++) {
									JSONObject jsonGroup = group
											.getJSONObject(i);
									// getJSONArray throws when "details" is missing, which ends
									// the loop through the catch and keeps only the earlier
									// groups.
									JSONArray jsonDevices = jsonGroup
											.getJSONArray("details");

									DeviceOrderGroup groupTemp = new DeviceOrderGroup();
									groupTemp.setTitle(jsonGroup.optString("name"));
									groupTemp.setGroupId(jsonGroup.optString("groupId"));
									groupTemp.setOrderJson(jsonDevices.toString());
									groups.add(groupTemp);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					return null;

				}
			} else {
				return null;
			}
			return groups;
		}
		return null;
	}
	
	public static String getGroupId(Context context){
		// Gives an empty string when no group id has been stored.
		return PreferenceStore.getInstance(context, "GeneralInfo").getString("GroupId", "");
	}
}
