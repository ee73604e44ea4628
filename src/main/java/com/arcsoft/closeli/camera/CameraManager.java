/*
 * Keeps one process-wide camera list and merges into it cameras from the local database and from
 * the server device list. On the first lookup after creation or release, getCameraInfo loads the
 * account's local cameras once, so later server merges start from those entries. Every change made
 * under the instance lock is followed by notifyListeners, which hands the live list to each
 * registered listener. A server refresh also removes cameras the server no longer returns, writes
 * the whole list back to the database and dispatches alias changes through the P2P manager.
 */
package com.arcsoft.closeli.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.CameraRef;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.timeline.CloudManager;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CameraManager {
	// /< the singleton instance
	private static CameraManager instance;
	/**
	 * Becomes true once a local load has run, so getCameraInfo triggers that load at most once per
	 * instance.
	 */
	private boolean loadedFromLocal = false;

	private final ArrayList<CameraDevice> cameraList;
	private final ArrayList<Object> extraObjects;
	private final ArrayList<CameraDevice> pendingCameras;

	/**
	 * Created lazily by addListener and stays null until the first listener is added.
	 */
	private ArrayList<CameraListListener> listeners;	

    
	private CameraManager() {
		Logger.debug("CameraManager", "new camera manager");
		
		cameraList = new ArrayList<CameraDevice>();
        extraObjects = new ArrayList<Object>();
        pendingCameras = new ArrayList<CameraDevice>();
	}

	public synchronized static CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}
	
	/**
	 * Clears the list and listeners and drops the singleton, so the next getInstance builds an
	 * empty manager that will reload from local storage.
	 */
	public synchronized static void release() {
		if (instance != null) {
			instance.clearData();
			instance = null;
		}
	}
	
	private synchronized void clearData() {
		Logger.debug("CameraManager", "clear data");
		
		loadedFromLocal = false;
		
		cameraList.clear();
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see and share later merges.
	 */
	public synchronized ArrayList<CameraDevice> getCameraList() {
		return cameraList;
	}

	/**
	 * Returns the shared cameraList itself when the id is empty, the group is unknown or the group
	 * has no refs. Otherwise it builds a new list in cameraList order, keeping cameras whose
	 * source id matches a ref's device id ignoring case. For example, cameras [A,B,C] with refs
	 * [c,a] give [A,C].
	 */
	public synchronized ArrayList<CameraDevice> loadCamerasByGroup(
			ContentResolver cr, String grpId) {
		synchronized (cameraList) {
			ArrayList<CameraDevice> newCameraList = null;
			if (!TextUtils.isEmpty(grpId)) {
				DeviceOrderGroup dog = CameraGroupDao.getGroupById(cr, grpId);
				if (dog != null) {
					newCameraList = new ArrayList<CameraDevice>();
					ArrayList<CameraRef> crs = dog.getCameraRefs();
					if (crs != null && crs.size() > 0) {
						for (CameraDevice camera : cameraList) {
							for (CameraRef cr1 : crs) {
								if (cr1.getDeviceId().equalsIgnoreCase(camera.getSrcId())) {
									newCameraList.add(camera);
									break;
								}
							}
						}
					} else {
						newCameraList = cameraList;
					}
				}else{  
					Logger.debug("CameraManager", "group is not exist");
					newCameraList = cameraList;
				}
			} else {
				Logger.debug("CameraManager", "group is default");
				newCameraList = cameraList;
			}
			return newCameraList;
		}

	}

	public synchronized int getCameraCount() {
		return cameraList.size();
	}

	public synchronized ArrayList<CameraDevice> loadCamerasFromLocal(Context context,
			String account) {
		Logger.debug("CameraManager", "load from local");
		
		// Set before the merge because hasCamera goes through getCameraInfo, which would otherwise
		// start this same load again.
		loadedFromLocal = true;
		
		Logger.debug("CameraManager", String.format("load from local---Camera list total=[%s]",
							cameraList.size()));
		
		List<CameraDevice> loadList = CameraDao.getCameras(context.getContentResolver(),
				account,"loadCameraListFromLocalDB");
		ArrayList<CameraDevice> udpatedList = new ArrayList<CameraDevice>();
		// merge camera list
		synchronized (this) {
			// Only cameras not already held are added; existing entries keep their in-memory data
			// rather than the stored copy.
			for (CameraDevice loadCamera : loadList) {
				if (!hasCamera(loadCamera.getSrcId())) {
					// not in camera list, add it
					cameraList.add(loadCamera);
					udpatedList.add(loadCamera);
				}
			}
			// Listeners are told even when nothing was added.
			notifyListeners();
			
			Logger.debug("CameraManager",
					String.format("load from local---Camera list udpated, add=[%s], total=[%s]",
							udpatedList.size(), cameraList.size()));
		}

		// Holds only the newly added cameras, not the full list.
		return udpatedList;
	}

	// / <summary>
	// / update camera list by loading from the network
	// / </summary>
	// / <returns>a new camera list means to add to the original camera list, if
	// / returns null, means failed.</returns>
	public ArrayList<CameraDevice> loadCamerasFromServer() {
			Logger.debug("CameraManager", "load from server");
		
			LinkedHashMap<String, DeviceInfo> deviceLst = PurchaseManager.getDeviceInfoList(true);
			if(Logger.isDebugEnabled()){
				DeviceUtils.dumpDeviceList(deviceLst);
			}
			// Stays null when the server list is null, which callers read as failure; an empty
			// list means success with nothing new.
			ArrayList<CameraDevice> udpatedList = null;
			if (deviceLst != null) {
				udpatedList = new ArrayList<CameraDevice>();
				synchronized (this) {
					// merge camera list
					for (DeviceInfo devInfo : deviceLst.values()) {
						if(devInfo != null
								&& !TextUtils.isEmpty(devInfo.sDeviceID)) {
							// Devices whose ids the P2P manager does not accept are not merged.
							if (!P2pManager.isDeviceId(devInfo.sDeviceID)) {
								continue;
						    }
							
							CameraDevice updatedCamera = CameraDevice
									.fromDeviceInfo(devInfo);
							if (updatedCamera != null) {
								// This lookup can trigger the one-time local load, so stored
								// cameras are merged before the server data is applied.
								CameraDevice camera = getCameraInfo(updatedCamera
										.getSrcId());
								if (camera != null) {
									// Known cameras are updated in place and are not counted in
									// the returned list.
									camera.parse(updatedCamera);
								} else {
									cameraList.add(updatedCamera);
									udpatedList.add(updatedCamera);
								}
								
								// Alias changes go out only for websocket cameras when websocket
								// is enabled, or for third-party cameras when third-party cloud is
								// enabled.
								if(AppConfig.websocketEnabled && updatedCamera.isSupportWebsocket()){
									P2pManager.getInstance().dispatchAliasChange(updatedCamera.getSrcId(), updatedCamera.getSrcId(), updatedCamera.isOnline(), P2pManager.getInstance().getNameMap(), P2pManager.getInstance().getListeners());
							    }else if(updatedCamera != null && updatedCamera.isThirdParty() && AppConfig.thirdPartyCloudEnabled){
									P2pManager.getInstance().dispatchAliasChange(updatedCamera.getSrcId(), updatedCamera.getSrcId(), updatedCamera.isOnline(), P2pManager.getInstance().getNameMap(), P2pManager.getInstance().getListeners());									
								}
							}
						}
					}

					// remove those cameras not returned from server
					ArrayList<CameraDevice> deletingList = new ArrayList<CameraDevice>();
					for (CameraDevice devInfo1 : cameraList) {
						boolean isFound = false;
						// Matching runs against every server entry, including those skipped above,
						// so a held camera with such an id is not removed.
						for (DeviceInfo devInfo2 : deviceLst.values()) {
							if (devInfo1.getSrcId()
									.equalsIgnoreCase(devInfo2.sDeviceID)) {
								isFound = true;
								break;
							}
						}

						if (!isFound) {
							deletingList.add(devInfo1);
						}
					}
					cameraList.removeAll(deletingList);
					
					notifyListeners();
					saveCamerasToDb(cameraList);
					
					Logger.debug("CameraManager",
							String.format(
									"Camera list updated, add=[%s], remove=[%s], total=[%s]",
									udpatedList.size(), deletingList.size(),
									cameraList.size()));
				}
			}
			return udpatedList;
	}

	/**
	 * To get camera online status from server. PS:Only websocket camera can call this
	 * method.
	 */
	public void checkCameraOnlineStatus() {
		if (!AppConfig.websocketEnabled) {
			Logger.debug("CameraManager", "Only websocket can call checkCameraOnlineStatus.");
			return;
		}
		
		// If the relay reply is null, failed or has no info, the method returns without touching
		// any camera.
		Ret_GetRelayIPList res = PurchaseManager.getRelayIPList();
		LECAM_RelayIPInfo[] ips = null;
		if (res !=null && res.ret == 0 && res.info != null) {
			ips = res.info;
		}else{
			return;
		}
		
		synchronized (this) {
			for (CameraDevice camera : cameraList) {
				// A websocket camera is marked online exactly when its id appears in the relay
				// list, ignoring case, and takes that entry's relay host and port. For example, an
				// entry for "abc" marks camera "ABC" online, while a camera "def" with no entry
				// goes offline. An alias change is dispatched for each such camera either way.
				if (camera.isSupportWebsocket()) {
					boolean isFound = false;
					for (LECAM_RelayIPInfo ip : ips) {
						if (camera.getSrcId().equalsIgnoreCase(ip.deviceId)) {
							isFound = true;
							camera.setRelayServerHost(ip.relayHost);
							camera.setRelayServerPort(ip.relayPort);
							break;
						}
					}
					camera.setOnline(isFound);
					P2pManager.getInstance().dispatchAliasChange(camera.getSrcId(), camera.getSrcId(), camera.isOnline(), P2pManager.getInstance().getNameMap(), P2pManager.getInstance().getListeners());
				}
			}
		}
	}
	
	/**
	 * Linear, case-insensitive search by source id; returns null when no camera matches.
	 */
	public synchronized CameraDevice getCameraInfo(String id) {
		CameraDevice camera = null;

		if (!loadedFromLocal) {
			Context context = IPCamApplication.getAppContext();
			if (context != null) {
				String account = CloudManager.getInstance().getAccount();
				if (!TextUtils.isEmpty(account)) {
					loadCamerasFromLocal(context, account);
				}
			}
		}
		
		if (cameraList == null) {
			Logger.debug("CameraManager", "getCameraInfo failed, list is null");
		} else {
			try {
				for (CameraDevice info : cameraList) {
					if (info.getSrcId().equalsIgnoreCase(id)) {
						camera = info;
						break;
					}
				}	
			} catch (NullPointerException e) {
				// The caller's stack is logged before the exception is rethrown unchanged.
				Logger.debug("CameraManager", String.format("getCameraInfo NullPointer, why??? id=[%s]", id));
				StackTraceElement stes[] = Thread.currentThread().getStackTrace();
				if (stes != null) {
					StringBuilder strB = new StringBuilder();
					strB.append("getCameraInfo:");
					for(StackTraceElement ste : stes) {
						strB.append(String.format("\n    %s, %s, %s", ste.getClassName(), ste.getFileName(), ste.getLineNumber()));
					}
					Logger.debug("CameraManager", strB.toString());
				}
				
				throw e;
			}
		}

		return camera;
	}

	public synchronized boolean hasCamera(String id) {
		return getCameraInfo(id) != null;
	}

	/**
	 * Merges into the existing entry when the id is known, otherwise appends the given object
	 * itself. Listeners are notified in both cases.
	 */
	public synchronized void updateCamera(CameraDevice info) {
		CameraDevice cameraItem = getCameraInfo(info.getSrcId());
		if (cameraItem != null) {
			cameraItem.parse(info);
			notifyListeners();
		} else {
			if (cameraList != null) {
				cameraList.add(info);
				notifyListeners();
			}
		}
	}

	/**
	 * Saving is skipped when no database instance exists.
	 */
	private void saveCamerasToDb(ArrayList<CameraDevice> cameraList) {
		CameraDatabase cameraDb = CameraDatabase.getInstance();
		if (cameraDb != null) {
			cameraDb.saveCameras(cameraList);
		}
	}

	/* Listener functions */
	public synchronized void addListener(CameraListListener delegate) {
		if (listeners == null) {
			listeners = new ArrayList<CameraListListener>();
		}

		// Duplicates, judged by equals, are ignored, so a listener is called once per change.
		if (!listeners.contains(delegate)) {
			listeners.add(delegate);
		}
	}

	public synchronized void removeListener(CameraListListener delegate) {
		if (listeners != null) {
			listeners.remove(delegate);
		}
	}

	/**
	 * Runs under the manager lock, so listeners execute while it is held. An exception from one
	 * listener is printed and the rest are still notified.
	 */
	private synchronized void notifyListeners() {
		if (listeners != null) {
			for (CameraListListener delegate : listeners) {
				if (delegate != null) {
					try {
						delegate.onCameraListChanged(getCameraList());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the live list; the lock covers only the return, not later use.
	 */
	public ArrayList<Object> getExtraObjects() {
		synchronized (extraObjects) {
			return extraObjects;
		}
	}

	// true if at least one camera is downloading or installing
	// image
	public boolean hasStreamingCamera() {
		// Locks the manager, like every change to the list.
		synchronized (this) {
			for (CameraDevice item : cameraList) {
				if (item.isDownloadingUpdate() || item.isInstallingUpdate()) {
					return true;
				}
			}

			return false;
		}
	}
	   
}
