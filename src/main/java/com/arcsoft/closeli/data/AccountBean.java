/*
 * Holds one account's identity and session strings and carries them between Android components as
 * a Parcelable. An instance is either empty or copied from an AccountInfo, with the uid supplied
 * separately. writeToParcel and the CREATOR's readFromParcel must use the same field order (email,
 * uid, token, userName, phoneNumber, unifiedId, shortToken). If the two orders differ, values land
 * in the wrong fields when read back.
 */
package com.arcsoft.closeli.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.v2.clsdk.model.AccountInfo;

public class AccountBean implements Parcelable{

	String email;
	String uid;
	String token;
	String userName;
	String phoneNumber;
	String shortToken;
	String unifiedId;


	public AccountBean(){
		
	}

	/**
	 * The uid is taken from the argument, not from info.
	 */
	public AccountBean(AccountInfo info, String mUid){
		this.email = info.getEmail();
		this.uid = mUid;
		this.token = info.getToken();
		this.userName = info.getUserName();
		this.phoneNumber = info.getPhoneNumber();
		this.unifiedId = info.getUnifiedId();
		this.shortToken = info.getShortToken();
	}


	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean hasRealEmail() {
		return !TextUtils.isEmpty(email) && !email.contains("@empty.");
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// unifiedId is written before shortToken, against declaration order; readFromParcel reads
		// in exactly this sequence.
		dest.writeString(email);
		dest.writeString(uid);
		dest.writeString(token);
		dest.writeString(userName);
		dest.writeString(phoneNumber);
		dest.writeString(unifiedId);
		dest.writeString(shortToken);
	}
	public  static final Parcelable.Creator<AccountBean> CREATOR = new Parcelable.Creator(){
		@Override
		public AccountBean createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		@Override
		public AccountBean[] newArray (int size) {
			return createArray(size);
		}
		public AccountBean[] createArray( int size ) {
			return new AccountBean[size];
		}
		// Fields are assigned directly on a fresh no-arg instance, in the same order the writer
		// used.
		public AccountBean readFromParcel(Parcel in) {
			AccountBean info = new AccountBean();
	        info.email = in.readString();
	        info.uid = in.readString();
	        info.token = in.readString();
	        info.userName = in.readString();
	        info.phoneNumber = in.readString();
	        info.unifiedId = in.readString();
	        info.shortToken = in.readString();
			return info;
		}
	};
	
}
