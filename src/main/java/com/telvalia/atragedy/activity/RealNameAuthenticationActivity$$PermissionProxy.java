/*
 * Routes permission results for RealNameAuthenticationActivity to its methods by request code. A
 * grant for codes 2 through 6 calls the matching requestSdcardSuccess method, a denial runs a
 * handler only for code 2, and no code asks for a rationale.
 */
package com.telvalia.atragedy.activity;

import com.zhy.m.permission.PermissionProxy;

public class RealNameAuthenticationActivity$$PermissionProxy implements PermissionProxy<RealNameAuthenticationActivity>{

  @Override
  public void grant(RealNameAuthenticationActivity source,int requestCode) {
    switch (requestCode) {
      case 2:source.requestSdcardSuccess();break;
      case 3:source.requestSdcardSuccess2();break;
      case 4:source.requestSdcardSuccess3();break;
      case 5:source.requestSdcardSuccess4();break;
      case 6:source.requestSdcardSuccess5();break;
      default:break;
    }
  }

  @Override
  public void denied(RealNameAuthenticationActivity source, int requestCode) {
    switch (requestCode) {
      // A denial for codes 3 to 6 falls to default, so that step of the chain simply ends with no
      // message.
      case 2:source.requestSdcardFailed();break;
      default:break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      default:break;
    }
    // Every request code reports false, so no rationale step is asked for before a request.
    return false;
  }

  @Override
  public void rationale(final RealNameAuthenticationActivity source,int requestCode) {
    switch (requestCode) {
      default:break;
    }
  }
}
