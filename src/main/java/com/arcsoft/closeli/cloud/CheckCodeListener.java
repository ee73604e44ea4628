/*
 * Receives a check-code verification's phone, code and integer result code.
 */
package com.arcsoft.closeli.cloud;

public abstract interface CheckCodeListener
{
  public abstract void onVerifyResult(String phone, String code, int retCode);
}
