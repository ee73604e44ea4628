package com.v2.clsdk.utils;

import com.v2.clsdk.ClLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {    
    public static final String md5(String s) {
        String source = md5Hex(s);
        return source == null ? "" : source;
    }
    
    private static String md5Hex(String s) {
        if (s == null) {  
            return null;  
        }
        
        StringBuffer destText = new StringBuffer();
        
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            String sourceText = s;
            md.update(sourceText.getBytes());
            byte b[] = md.digest();
             
            int i;  
            for (int offset = 0; offset < b.length; offset++) {  
                i = b[offset];  
                if(i < 0) {
                    i += 256;
                }
                String hex = Integer.toHexString(i);
                while (hex.length() < 2)  {
                    hex = "0" + hex;
                }
                destText.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            ClLogger.logWarnWithException("MD5Utils", e, "NoSuchAlgorithmException");
        }
        
        return destText.toString();
    }
}
