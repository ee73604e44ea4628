/*
 * Downloads one image in the background and, back on the UI thread, shows it in a PopupDialog that
 * cannot be dismissed by touch or back key. loadBitmap gets a ServerConfig from
 * PurchaseManager.getH5ActivityInfo, opens the string from its getUser as a URL and decodes the
 * response into a bitmap. showPopup then needs non-empty getToken and getAddress values and a
 * decoded bitmap, and otherwise only logs. The config and bitmap are kept in fields so the
 * background step hands them to the UI step.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.ServerConfig;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.widget.PopupDialog;
import com.loosafe17see.ali.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HemuPopupTask extends BaseAsyncTask<Void, Void, Bitmap> {
	private Bitmap bitmap = null;
	private ServerConfig info;
	private Context context;

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showPopup(result);
	}

	HemuPopupTask(MainPhonePage outer, Context ctx) {
		context = ctx;
	}

	protected Bitmap loadBitmap(Void... params) {
        try {
            info = PurchaseManager.getH5ActivityInfo();
            if (info != null && !TextUtils.isEmpty(info.getUser())) {
                String urlString = info.getUser();
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    try {
                        // decodeStream gives null for data it cannot decode, in which case no
                        // popup is shown.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (IOException e) {
            // An I/O failure is only logged and the method still returns, so showPopup finds no
            // bitmap and logs instead of showing anything.
            Logger.log("MainPhonePage", e.getMessage() + " httpconnection connect");
        }
		return bitmap;
	}

	protected void showPopup(Bitmap result) {
        super.onPostExecute(result);
				
		// Checks the bitmap field rather than result; both hold the same bitmap here.
		if(info != null && !TextUtils.isEmpty(info.getToken()) && !TextUtils.isEmpty(info.getAddress()) && bitmap != null){
            PopupDialog dialog = new PopupDialog(context, R.style.HemuPopupDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
              
            // The page URL is the getToken value with CloudManager.getHeMuToken2 appended as the
            // userToken query parameter; the getAddress value becomes the title.
            dialog.setUrl(info.getToken() + "?userToken=" + CloudManager.getHeMuToken2());
            dialog.setTitle(info.getAddress());
            dialog.setImage(bitmap);
            dialog.show();
		}else{
			Logger.log("MainPhonePage", "Invalid HemuActivityInfo");
		}
	}
	
}
