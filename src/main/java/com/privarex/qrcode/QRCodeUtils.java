/*
 * Wraps camera-based QR scanning and QR bitmap generation, plus a pair of static string
 * transforms. openCamera tears down any earlier CaptureHandler and CameraManager, then builds new
 * ones and opens the camera on the given surface; closeCamera releases both, handler first. The
 * instance keeps the handler, manager and surface between these calls, so only a prior openCamera
 * gives closeCamera anything to free. encrypt and decrypt both pass each byte through
 * transformByte, and encrypt appends a key character that decrypt reads back from the end.
 */
package com.privarex.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;

import com.arcsoft.closeli.qrencode.QREncode;
import com.privarex.capture.CaptureHandler;
import com.privarex.qrcode.camera.CameraManager;
import com.privarex.encode.QrEncoder;

import java.io.IOException;

/**
 * 二维码工具类
 * 
 */
public class QRCodeUtils{
	private static final String TAG = "QRCodeUtils";

	private Context context;
	private CaptureHandler decodeHandler;
	private CameraManager cameraManager;
	private SurfaceHolder surfaceHolder;


	public QRCodeUtils(Context context) {
		this.context = context;
	}

	/**
	 * 开启扫描二维码
	 * 
	 * @param screenOrientationRotation
	 *            竖屏为0， 横屏为1.
	 */
	public void openCamera(SurfaceHolder surfaceHolder, int screenOrientationRotation, DecodeCallback callback) {
		// 先释放原来的decodeHandler
		if (null != decodeHandler) {
			// A handler from an earlier call is shut down first, so each call starts with no
			// handler.
			decodeHandler.quitSynchronously();
			decodeHandler = null;
			Log.d(TAG, "release handler end!");
		}

		this.surfaceHolder = surfaceHolder;
		// 如果view不是可用状态，则不开启相机
		if (!this.surfaceHolder.getSurface().isValid()) {
			Log.d(TAG, "mSurfaceHolder invalid!");
			// On an invalid surface no handler and no new camera manager are created, and a
			// manager from an earlier call is left as it was.
			return;
		} else {
			if (null != cameraManager) {
				cameraManager.release();
			}
			cameraManager = new CameraManager(context);
		}
		if(decodeHandler == null){
			decodeHandler = new CaptureHandler(callback, cameraManager, 512);
		}
		

		try {
			cameraManager.openDriver(surfaceHolder, screenOrientationRotation);
			Log.d(TAG, "open Camera end!");
		} catch (IOException ioe) {
			// Open failures are only logged: the caller gets no error, and the handler created
			// above stays in place.
			Log.e(TAG, "IOException! " + ioe.toString());
		}

	}

	/**
	 * 停止扫描二维码
	 */
	public void closeCamera() {
		if (null != decodeHandler) {
			decodeHandler.quitSynchronously();
			decodeHandler = null;
			Log.d(TAG, "release handler end!");
		}
		if (null != cameraManager) {
			cameraManager.release();
			cameraManager = null;
			Log.d(TAG, "release CameraManager end!");
		}
	}

	public static Bitmap encode(String content, int size, boolean useArcSoftEncode){
		Bitmap qrBitmap = null;
		if(useArcSoftEncode){
			try {
				QREncode encode = new QREncode();
				// Any exception here is swallowed, and null is returned.
				qrBitmap = encode.a(content, size); // 生成二维码
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			qrBitmap = QrEncoder.encodeBitmap(content, size, size);
		}
		return qrBitmap;
	}
	
	public static String encrypt(String code) {
		String szResult = "";

		try {
			
			// The random key, 0-79, plus 33 becomes a trailing ASCII character in 33-112 that
			// decrypt reads back.
			int nEnCodeRank = (int) (Math.random()*80);//变化范围为0-79
			int nEnCodeBase = 33;
		    byte[] szAsciiData = code.getBytes("UTF-8");
		    
		    for (int i = 0; i < szAsciiData.length; i++) 
		    {
		        // For "A" with key 0: byte 65, shift 0*0+1*1 = 1, so it becomes 66 ("B"), and the
		        // result is "B!".
		        szAsciiData[i] = transformByte(szAsciiData[i], nEnCodeRank, i, szAsciiData.length, true);
		    }	
		    
		    // 加到结尾
		    char c = (char) (nEnCodeRank + nEnCodeBase);
		    
		    szResult = new String(szAsciiData, "UTF-8") + c;
		    
		} catch (Exception e) {

		}

		// Any exception leaves the empty string as the result.
		return szResult;
	}
	
	public static String decrypt(String code) {
		String szResult = "";
		int nbRank = 33;

		try {
			byte[] szAsciiData = code.getBytes("UTF-8");
			int nLen = szAsciiData.length;
			// Fewer than two bytes cannot hold both data and the key character, so the result is
			// empty.
			if (nLen < 2) {
				return "";
			}

			int nRank = szAsciiData[nLen - 1] - nbRank;// 下标

			for (int i = 0; i < szAsciiData.length-1; i++) {
			    // Passing length minus one reproduces the nLen that encrypt used, so the shift at
			    // each position matches; for "B!": key 0, shift 1, and 66 becomes 65 ("A").
			    szAsciiData[i] = transformByte(szAsciiData[i], nRank, i, szAsciiData.length-1, false);//  恢复全部数据
			}
			szResult = new String(szAsciiData, 0, nLen - 1, "UTF-8");//  生成的结果是不包含最后一个下标的，所以要减1

		} catch (Exception e) {

		}

		return szResult;
	}
	
	private static byte transformByte(byte b, int nEnCodeRank, int i, int nLen, boolean bEncrypt) {
		int nFPower = 33;
		int nLPower = 126;
		// The shift grows with position and key, e.g. key 5, i 2, nLen 3 gives 5*2+9 = 19.
		int nBRank = nEnCodeRank * i + nLen*nLen;
		byte byteResult;
	
		byteResult = b;
		// Only printable ASCII 33-126 (94 values) is changed; every other byte, including UTF-8
		// multibyte bytes, which are negative as Java bytes, passes through unchanged.
		if (b >= nFPower && b <= nLPower) {
			if (bEncrypt) {
	            int nBMaxDis = nLPower - b;
	            if (b + nBRank > nLPower) {
	            	// When the shift passes 126, the excess is reduced modulo 94 and added to '!'
	            	// (33).
	            	byteResult = (byte)('!' + (nBRank - nBMaxDis) % 94);
	            } else {
	            	byteResult = (byte) (b + nBRank);
	            }
			} else {  /*解密*/
				if (b - nFPower < nBRank) {
					 // When the shift exceeds the distance above 33, the result wraps downward
					 // from 126.
					 byteResult = (byte) (nLPower - (nBRank - (b - nFPower)) % 94);
				} else {
					 byteResult = (byte) (b - nBRank);
				}
			}
		}
	
		return byteResult;
	}
}
