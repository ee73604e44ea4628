/*
 * Adapts the activity's faceList into list rows, one per device entry. Each row shows the device
 * name, two tips built from the person's face name, and two switches, and rows reuse a
 * FaceEditHolder stored as the view's tag.
 */
package com.arcsoft.closeli.face;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.data.FacePropertyWrapper;
import com.loosafe17see.ali.R;

class FaceEditAdapter extends BaseAdapter{

	final FaceRecognitionActivity activity;
	FaceEditAdapter(final FaceRecognitionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public Object getItem(int position) {
		return getPageItem(position);
	}

	@Override
	public int getCount() {
		return activity.faceList.size();
	}
	
	/**
	 * Throws for a position outside faceList, as List.get does.
	 */
	public FacePropertyWrapper getPageItem(int position) {
		return activity.faceList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		
		FacePropertyWrapper item = getPageItem(position);
		// An entry without faceProperty yields a null row view.
		if(item == null || item.faceProperty == null) {
			ret = null;
		} else {
			FaceEditHolder holder;
			
			ret = convertView;
			// A new row is inflated only when no recycled view is given, and its holder is
			// attached as the tag that is read back below.
			if (ret == null) {
				ret = LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.face_edit_simplicam_list_item, null);
				holder = activity.createEditFaceHolder(ret);
				ret.setTag(holder);
			}
			
			holder = (FaceEditHolder) ret.getTag();

			holder.nameView.setText(item.getDeviceName());
			holder.recordTipView.setText(
					String.format(
							activity.getString(R.string.setting_face_not_record_person_with_name), 
							activity.person.face.getFaceName()));
			holder.notificationTipView.setText(
					String.format(
							activity.getString(R.string.setting_face_recognition_notification), 
							activity.person.face.getFaceName()));
			
			// Each switch carries its item as its tag. Recognition shows on when status is 0, and
			// recording shows on when isNeedRecord is false; rows are editable only while the done
			// control is hidden.
			holder.recognitionSwitch.setTag(item);
			activity.setToggleState(holder.recognitionSwitch, item.getStatus() == 0, false);
			holder.recordSwitch.setTag(item);
			activity.setToggleState(holder.recordSwitch, !item.isNeedRecord(), false);
			holder.setEditable(!activity.isDoneVisible());
		}
		
		return ret;
	}
}
