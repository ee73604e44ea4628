/*
 * Holds the process-wide P2P state around one native P2PWrapper, together with the id lookup
 * tables used to address devices. init hands the work to P2pInitializer, which sets the state and
 * publishes the wrapper. login and loginInBackground then authenticate through that wrapper, and
 * logout cancels any background loop and clears the listeners and both maps. Device presence and
 * alias updates go through the dispatch methods, which post to the main thread so that caches
 * change and listeners are called there. Static helpers check id formats and turn names into
 * native object handles, which are released with destroyHandle.
 */
package com.v2.clsdk.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.utils.PhoneInfo;
import com.v2.clsdk.timeline.CloudManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This is just wrapper of P2pWrapper, making management of P2P related data transparent
 */

public class P2pManager {
    private static P2pManager instance;
    P2PWrapper wrapper;
    private P2pInitializer initTask;
    private String initKey;
    private P2pLoginTask loginTask;
    String clientId;
    XmppAddress xmppAddress;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written from the init thread and read elsewhere, hence volatile. The code sets 0 before init
     * or on failure, 1 while initializing and 2 after a successful start, and isLoggedIn tests for
     * 4.
     */
    volatile int state = 0;
    private List<P2pListener> listeners = new ArrayList<>();
    private List<P2pListener> secondaryListeners = new ArrayList<>();
    /**
     * Both maps have full ids as their values; their keys are what callers pass in to look devices
     * up.
     */
    private ConcurrentMap<String, String/*fullId*/> nameToFullId = new ConcurrentHashMap<>();
    private ConcurrentMap<String, String/*fullId*/> fullIdToAlias = new ConcurrentHashMap<>();
    private List<String/*fullId*/> fullIdList = new ArrayList<>();

    static {
        // Runs once, when the class is loaded, so the native libraries are in place before any
        // P2PWrapper call made through this class.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("expat");
        System.loadLibrary("p2p");
        System.loadLibrary("P2PWrapper");
    }

    public static P2pManager getInstance() {
        if (instance == null) {
            instance = new P2pManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public P2PWrapper getWrapper() {
        // States 0, 1 and 6 only log a warning; the wrapper, which may be null, is returned in
        // every state.
        if (getState() == 0 ||
                getState() == 1 ||
                getState() == 6
                ) {
            ClLogger.logDebug("P2PMANAGER", "P2P not initialized yet!!!");
        }
        return wrapper;
    }

    /**
     * The lookup order is an exact match in fullIdList, then a case-insensitive key match in
     * fullIdToAlias, then one in nameToFullId, and the first hit goes to CreateAppObjByFullId.
     * Returns 0 when there is no wrapper, the name is empty or nothing matches. Example: with
     * "Cam1" mapped to X in nameToFullId, createObjByName("cam1") creates an object for X.
     */
    private long createObjByName(final String name) {
        if (wrapper == null || TextUtils.isEmpty(name)) {
            return 0;
        }

        if (fullIdList.contains(name)) {
            return wrapper.CreateAppObjByFullId(name, false);
        }

        // keys of both maps are matched case-insensitively, their values are the full ids
        for (String key : fullIdToAlias.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                String realId = fullIdToAlias.get(key);
                return wrapper.CreateAppObjByFullId(realId, false);
            }
        }

        for (String objName: nameToFullId.keySet()) {
            if (objName.equalsIgnoreCase(name)) {
                String realId = nameToFullId.get(objName);
                return wrapper.CreateAppObjByFullId(realId, false);
            }
        }

        return 0;
    }

    private void destroyObj(long handle) {
        // Handles of 0 or below never reach the native layer, so destroying the 0 returned by a
        // failed lookup has no effect.
        if (wrapper != null && handle > 0) {
            wrapper.DestroyAppObj(handle);
        }
    }

    /**
     * Unlike createObjByName, matching here is exact and case-sensitive, and fullIdToAlias is
     * tried before fullIdList. Returns null when the name is empty or nothing matches.
     */
    public String resolveFullId(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (fullIdToAlias.containsKey(name)) {
                return fullIdToAlias.get(name);
            } else if (fullIdList.contains(name)) {
                return name;
            } else if (nameToFullId.containsKey(name)) {
                return nameToFullId.get(name);
            }
        }

        return null;
    }

    public long getNativeHandle() {
        if (wrapper != null) {
            return wrapper.GetNativeP2PHandle();
        }

        return 0;
    }

    public String getSdkVersion() {
        if (wrapper != null) {
            return wrapper.GetSdkVersion();
        }

        return "";
    }

    public void addListener(P2pListener listener) {
        // Duplicates are ignored, so each listener added here is called at most once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(P2pListener listener) {
        listeners.remove(listener);
    }

    public List<P2pListener> getListeners() {
        return listeners;
    }

    public List<P2pListener> getSecondaryListeners() {
       return secondaryListeners;
    }

    public ConcurrentMap<String, String> getNameMap() {
       return nameToFullId;
    }

    /**
     * Runs on the main looper. It first updates the given id list, adding fullId once when online
     * and removing it otherwise, and then notifies each non-null listener. Listeners are copied to
     * an array first, so callbacks that add or remove listeners do not disturb the loop.
     */
    public void dispatchOnlineChange(final String fullId, final boolean online, final List<String> ids, final List<P2pListener> listeners) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (online) { // update the memory cache
                    if (ids != null && !ids.contains(fullId)) {
                        ids.add(fullId);
                    }
                } else  {
                    if (ids != null) {
                        ids.remove(fullId);
                    }
                }

                P2pListener[] listenerArray = new P2pListener[listeners.size()];
                listenerArray = listeners.toArray(listenerArray);

                for (final P2pListener listener : listenerArray) {
                    if (listener != null) {
                        if (online) {
                            listener.onDeviceStatus(fullId);
                        } else {
                            listener.onDeviceLost(fullId);
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty key or value is dropped before anything is posted. On add, the map entry is stored
     * only when value is longer than key, but listeners are notified either way; for example, key
     * "cam" with value "cam" calls onDeviceStatus("cam") and leaves the map untouched. On remove,
     * the key is deleted and onDeviceLost is called.
     */
    public void dispatchAliasChange(final String key, final String value, final boolean add, final ConcurrentMap<String, String> map, final List<P2pListener> listeners) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (add) {
                    // update the memory cache
                    if (map != null && value.length() > key.length()) {
                        map.put(key, value);
                    }

                    if (listeners != null && !listeners.isEmpty()) {
                        P2pListener[] listenerArray = new P2pListener[listeners.size()];
                        listenerArray = listeners.toArray(listenerArray);
                        for (final P2pListener listener : listenerArray) {
                            if (listener != null) {
                                listener.onDeviceStatus(key);
                            }
                        }
                    }
                } else {
                    if (map != null && map.containsKey(key)) {
                        map.remove(key);
                    }

                    if (listeners != null && !listeners.isEmpty()) {
                        P2pListener[] listenerArray = new P2pListener[listeners.size()];
                        listenerArray = listeners.toArray(listenerArray);
                        for (final P2pListener listener : listenerArray) {
                            if (listener != null) {
                                listener.onDeviceLost(key);
                            }
                        }
                    }
                }
            }
        });
    }

    public void dispatchCameraMessage(final P2pEventType type, final Object value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always uses the singleton's primary listener list; secondary listeners are not
                // notified here.
                if (getInstance().getListeners() == null) return;

                P2pListener[] listenerArray = new P2pListener[getInstance().getListeners().size()];
                listenerArray = getInstance().getListeners().toArray(listenerArray);
                for (final P2pListener listener : listenerArray) {
                    if (listener != null) {
                        listener.onEvent(type, value);
                    }
                }
            }
        });
    }

    public ConcurrentMap<String, String> getIdMap() {
        return fullIdToAlias;
    }

    public List<String> getFullIdList() {
        return fullIdList;
    }

    /**
     * initialize P2P operation
     * @param context
     * @param key to initialize P2P
     */
    public void init(Context context, String key) {
        // States 1 and 2 return early; any other state starts a new initializer, which replaces
        // the previous one.
        if (state == 1) {
            ClLogger.logDebug("P2PMANAGER", "Already in process of initializing P2P");
            return;
        }
        if (state == 2) {
            ClLogger.logDebug("P2PMANAGER", "P2P is already inited");
            return;
        }

        initKey = key;
        initTask = new P2pInitializer(this);
        initTask.startInitThread(context, key);
    }

    /**
     * Logs in to P2P with the given account
     * @param unifiedAccount
     * @param account
     * @param password
     * @param accessToken
     * @return login result
     */
    public LoginP2pResult login(String unifiedAccount, String account, String password, String accessToken) {
        // Pushes the resolved XMPP address into the wrapper before each attempt; this relies on
        // init having set the wrapper.
        if (xmppAddress != null) {
            wrapper.SetXmppServerAddr(xmppAddress.host, xmppAddress.port);
        }
        LoginP2pTask task = new LoginP2pTask(wrapper, unifiedAccount, account, password, accessToken);
        return task.execute();
    }

    public void loginInBackground(String user, String password, String accessToken) {
        // The task is created once and then reused; a call made while its loop is still running is
        // ignored by startLoginThread.
        if (loginTask == null) {
            loginTask = new P2pLoginTask(this);
        }
        loginTask.startLoginThread(user, password, accessToken);
    }

    /**
     * logout from P2P
     */
    public void logout() {
        if (loginTask != null) {
            // Cancelling first stops the background loop from retrying before the logout is sent.
            loginTask.cancelLogin();
            loginTask = null;
        }
        LogoutP2pTask logoutTask = new LogoutP2pTask(wrapper);
        logoutTask.execute();

        // Listeners and both maps are cleared after logging out; fullIdList and state are left as
        // they are.
        listeners.clear();
        secondaryListeners.clear();
        nameToFullId.clear();
        fullIdToAlias.clear();
    }

    public String getClientId() {
        if (getState() == 0 ||
                getState() == 1 ||
                getState() == 6
                ) {
            ClLogger.logDebug("P2PMANAGER", "P2P not initialized yet!!!");
        }
        return clientId;
    }

    /**
     * This is device's name
     * @param context
     * @return
     */
    public static String buildClientId(Context context) {
        // Returns "ANDRC_" followed by the device MAC, or null when no MAC is available.
        String clientId = null;

        String tmpMac = PhoneInfo.getMac(context);
        if (!TextUtils.isEmpty(tmpMac)) {
            clientId = "ANDRC_" + tmpMac;
        }

        return clientId;
    }

    public static boolean isValidFullId(String id) {
        // Only the last 18 characters are checked. They must be four word characters, then "S_",
        // then 12 more characters of any kind, or they must equal this client's id ignoring case.
        // Example: "home.ab12S_000000000000" passes because its suffix is "ab12S_000000000000";
        // any id shorter than 18 characters fails.
        if (!TextUtils.isEmpty(id) && id.length() >= 18) {
            String suffix = id.substring(id.length() - 18);
            return suffix.matches("\\w{4}+S_.*") || (instance != null && suffix.equalsIgnoreCase(instance.getClientId()));
        }
        return false;
    }

    public static boolean isForeignId(String id) {
        if (isValidFullId(id)) {
            String unifiedId = CloudManager.getInstance().getUnifiedId();
            if (!TextUtils.isEmpty(unifiedId)) {
                // The '@' in the unified id is rewritten as the text \40 so that it can be
                // compared with full ids; for example, "a@b" becomes "a\40b". A valid id that does
                // not start with it, ignoring case, is foreign, and an empty unified id makes
                // nothing foreign.
                unifiedId = unifiedId.replaceAll("@", "\\\\40");
                // Check if the full ID does not start with the unified ID
                if (!id.toLowerCase().startsWith(unifiedId.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String extractId(String id) {
        // Returns the same 18-character suffix that isValidFullId tested, or null.
        return isValidFullId(id)? id.substring(id.length() - 18) : null;
    }

    public static boolean isKnownId(String id) {
        // Looks up exact keys in either map; unlike getHandleFor, it is case-sensitive and ignores
        // fullIdList.
        return instance != null && !TextUtils.isEmpty(id) && (instance.getNameMap().containsKey(id) || instance.getIdMap().containsKey(id));
    }

    /**
     * Returns 0 before the singleton exists; a non-zero result is a native object that is released
     * through destroyHandle.
     */
    public static long getHandleFor(String id) {
        return instance != null? instance.createObjByName(id) : 0;
    }

    public static void destroyHandle(long handle) {
        if (instance != null) {
            instance.destroyObj(handle);
        }
    }

    public static boolean isDeviceId(String id) {
        // Unlike isValidFullId, the pattern must match from the start of the whole id, so
        // "ab12S_x" passes while "home.ab12S_x" does not.
        return !TextUtils.isEmpty(id) && id.matches("\\w{4}+S_.*");
    }

    public void setNetworkStatus(boolean status) {
        if (this.wrapper != null) {
            ClLogger.logInfo("P2PMANAGER", "P2pManager setNetworkStatus: "+status);
            this.wrapper.SetNetworkStatus(status);
        } else {
            ClLogger.logInfo("P2PMANAGER", "P2pManager setNetworkStatus: wrapper is null");
        }
    }

    public boolean isLoggedIn() {
        return state == 4;
    }

    /**
     * Queries the address service afresh on each call; the result is not stored in xmppAddress.
     */
    public XmppAddress getXmppAddress(final Context context) {
        return ApiFactory.getInstance().getXmppAddressService().getP2pAddress(context);
    }

    public void setXmppServerAddr(String host, int port) {
        if (wrapper != null && !TextUtils.isEmpty(host)) {
            wrapper.SetXmppServerAddr(host, port);
        }
    }

    public void setLogMode(int mode) {
        if (wrapper == null) return;

        // Any positive mode turns both log flags on; zero or a negative mode turns both off.
        if (mode > 0) {
            wrapper.SetLogMode(true, true);
        } else {
            wrapper.SetLogMode(false, false);
        }
    }
}
