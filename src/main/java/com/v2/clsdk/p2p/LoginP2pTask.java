/*
 * Logs in to the P2P service through P2PWrapper, first polling the shared P2pManager state so the
 * login does not overlap a logout (5), an uninit (6) or a startup (1). Once the state is 2 and a
 * client id exists, it sets state 3 and waits 500 ms. It then logs in by access token if one is
 * given, or else by account and password. Afterwards it sets state 4 on success or 2 on failure.
 * Each login call is recorded as an ELK log event, and the outcome is returned as a
 * LoginP2pResult.
 */
package com.v2.clsdk.p2p;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.elk.model.ELKLogon;

class LoginP2pTask {

    private static final String TAG = "LOGINP2PTASK";

    /**
     * Not final, because execute may drop the constructor's wrapper and fetch the current one from
     * P2pManager.
     */
    private P2PWrapper wrapper;

    private final String account;

    private final String unifiedAccount;
    private final String password;
    private final String accessToken;

    public LoginP2pTask(P2PWrapper wrapper, String account, String unifiedAccount, String password, String accessToken) {
        this.wrapper = wrapper;
        this.account = account;
        this.password = password;
        this.accessToken = accessToken;
        this.unifiedAccount = unifiedAccount;
    }


    /**
     * 执行登录任务
     *
     * @return LoginResult 接口返回的数据结构
     */
    public LoginP2pResult execute() {
        ClLogger.logDebug(TAG, "LoginTask start");
        // -100 stays the result code whenever no login call is made: bad arguments, a state other
        // than 2, or an empty client id.
        LoginP2pResult result = new LoginP2pResult(-100, unifiedAccount);
        // 在登出过程中, 需要等待登出完成之后再进行登录, 最多等待20秒
        if (P2pManager.getInstance().getState() == 5) {
            ClLogger.logDebug(TAG, "LoginTask waiting for logout");
            // 200 polls at 100 ms give at most 20 seconds. After the timeout the task goes on even
            // if the logout has not finished.
            for (int idx = 0; idx < 200; ++idx) {
                if (P2pManager.getInstance().getState() != 5) {
                    break;
                }
                SystemClock.sleep(100);
            }
            ClLogger.logDebug(TAG, "LoginTask waiting for logout end");
        }
        // 在反初始化过程中, 需要等待反初始化完成, 并且必须重新获取非空的P2pWrapper对象
        if (P2pManager.getInstance().getState() == 6) {
            ClLogger.logDebug(TAG, "LoginTask waiting for uninit");
            for (int idx = 0; idx < 200; ++idx) {
                if (P2pManager.getInstance().getState() != 6) {
                    break;
                }
                SystemClock.sleep(100);
            }
            // The wrapper given before uninit is no longer used, so it is cleared to force a fresh
            // fetch below.
            wrapper = null;
            ClLogger.logDebug(TAG, "LoginTask waiting for uninit end");
        }

        if (wrapper == null) {
            ClLogger.logDebug(TAG, "LoginTask wrapper == null");
            // 启动过程中, 需要等待启动完成后再获取P2pWrapper对象
            if (P2pManager.getInstance().getState() == 1) {
                ClLogger.logDebug(TAG, "LoginTask waiting for StartP2p start");
                // Startup gets the same 20-second bound before the wrapper is read.
                for (int idx = 0; idx < 200; ++idx) {
                    if (P2pManager.getInstance().getState() != 1) {
                        break;
                    }
                    SystemClock.sleep(100);
                }
                ClLogger.logDebug(TAG, "LoginTask waiting for StartP2p end");
            }
            // This can still be null, and then the argument check below fails and logs invalid
            // args.
            wrapper = P2pManager.getInstance().getWrapper();
        }

        // 参数校验: 需要有wrapper、账号以及密码或token
        if (wrapper != null
                && (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(unifiedAccount))
                && (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(accessToken))) {
            // P2p状态不符合登录条件时, 直接返回错误码
            if (P2pManager.getInstance().getState() != 2) {
                ClLogger.logWarn(TAG, "LoginTask invalid p2p status:" + P2pManager.getInstance().getState());
                // State 3 is set by a running login. The caller is told to log in again, and the
                // code stays -100.
                if (P2pManager.getInstance().getState() == 3) {
                    result.setNeedsRelogin(true);
                }
            } else {
                //  根据检验SelfAppId( 即ClientId), 检验失败, 直接退出
                String selfAppId = P2pManager.getInstance().getClientId();
                if (TextUtils.isEmpty(selfAppId)) {
                    ClLogger.logWarn(TAG, "LoginTask invalid selfAppId:" + selfAppId);
                } else {
                    // Setting 3 before the sleep means a concurrent execute that reaches the state
                    // check sees 3 and flags a relogin instead of logging in too.
                    P2pManager.getInstance().setState(3);

                    // 延迟500毫秒后, 再进行登录
                    SystemClock.sleep(500);
                    int code;
                    // 根据accessToken, 判断是否走第三方登录流程
                    if (!TextUtils.isEmpty(accessToken)) {
                        // The token path wins whenever accessToken is non-empty, even if a
                        // password is also set.
                        code = loginByToken(selfAppId);
                        result.setCode(code);
                        if (code == 0) {
                            result.setToken(wrapper.GetToken());
                        }
                    } else {
                        // 走原始P2p登录流程
                        code = loginByAccount(selfAppId);
                        result.setCode(code);
                        if (code == 0) {
                            result.setToken(wrapper.GetToken());
                        }
                    }

                    // For example, code 0 gives state 4 and a stored token. Any other code,
                    // including -20 when the wrapper threw, puts the state back to 2 so a later
                    // login can run.
                    if (result.getCode() == 0) {
                        P2pManager.getInstance().setState(4);
                    } else {
                        P2pManager.getInstance().setState(2);
                    }
                }
            }
        } else {
            // The password is printed as six asterisks or as empty; the account field is not
            // printed.
            ClLogger.logWarn(TAG, String.format("LoginTask invalid args: %s, %s, %s", wrapper, unifiedAccount,
                    TextUtils.isEmpty(password) ? "" : "******"));
        }
        return result;
    }

    /**
     * 调用P2PWrapper的AccessToken方法执行登录流程
     * @param selfAppId  selfAppId
     * @return 接口返回值
     */
    private int loginByToken(String selfAppId) {
        ClLogger.logDebug(TAG, "login via token start");
        // Both login paths log event 20001. The account type is 2 for the token path and 1 for the
        // account path, and the client id fills the MAC address field.
        ELKLog log = ELKLogger.getInstance().createLog(20001L);
        log.addClackTime();
        ELKLogon logon = new ELKLogon();
        logon.setAccount(unifiedAccount);
        logon.setAccountType(2);
        logon.setMacAddress(P2pManager.getInstance().getClientId());
        log.addAckTime();
        // -20 is returned when AccessToken throws, since the catch leaves the code unchanged.
        int code = -20;
        try {
            ClLogger.logDebug(TAG, String.format("access token start: token=[%s], self=[%s], unified=[%s]",
                    TextUtils.isEmpty(accessToken) ? "" : "******", selfAppId, unifiedAccount));
            // The token path always sends unifiedAccount, and the plain account field is not used
            // here.
            code = wrapper.AccessToken(2, unifiedAccount, accessToken, selfAppId);
            ClLogger.logDebug(TAG, "access token end");
        } catch (Exception e) {
            ClLogger.logWarnWithException(TAG, e, "login via token occur unexpected error");
        } finally {
            ClLogger.logDebug(TAG, "login via token end, result: " + code);
        }
        // The status code and response time are recorded after the call, whether it returned or
        // threw.
        log.setStatusCode(code);
        log.addResponseTime();
        log.setContents(logon);
        ELKLogger.getInstance().logEvent(log);
        return code;
    }

    /**
     * 调用P2PWrapper的Login方法执行登录流程
     * @param selfAppId  selfAppId
     * @return 接口返回值
     */
    private int loginByAccount(String selfAppId) {
        ClLogger.logDebug(TAG, "login via account start");
        ELKLog log = ELKLogger.getInstance().createLog(20001L);
        log.addClackTime();
        ELKLogon logon = new ELKLogon();
        logon.setAccount(unifiedAccount);
        logon.setAccountType(1);
        logon.setMacAddress(P2pManager.getInstance().getClientId());
        log.addAckTime();
        int code = -20;
        try {
            ClLogger.logDebug(TAG, String.format("login start: self=[%s], account=[%s], unified=[%s]", selfAppId, account, unifiedAccount));
            if (!TextUtils.isEmpty(unifiedAccount)) {
                code = wrapper.Login(2, unifiedAccount, password, selfAppId, selfAppId, selfAppId);
            } else if (account.contains("@")) {
                code = wrapper.Login(1, account, password, selfAppId, selfAppId, selfAppId);
            } else {
                code = wrapper.Login(0, account, password, selfAppId, selfAppId, selfAppId);
            }
            ClLogger.logDebug(TAG, "login end");
        } catch (Exception e) {
            ClLogger.logWarnWithException(TAG, e, "login via accout occur unexpected error");
        } finally {
            ClLogger.logDebug(TAG, "login via account end, result: " + code);
        }
        log.setStatusCode(code);
        log.addResponseTime();
        log.setContents(logon);
        ELKLogger.getInstance().logEvent(log);
        return code;
    }

}
