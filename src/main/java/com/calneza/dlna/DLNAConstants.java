/*
 * Maps a discovered media server to the container ids used as browse roots for albums, artists,
 * genres and folders. A device is identified by its display string. First the string is matched
 * against the configured ModelTree list; if no entry matches, it is tested against a few fixed
 * server display strings. Each getter then returns either that ModelTree's path or a fixed id for
 * the detected server kind, falling back to a default id.
 */
package com.calneza.dlna;

import com.calneza.dlna.dmp.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

/**
 * @describe DLNA常量类
 */
public class DLNAConstants {
	/**
	 * Global and mutable, and read by getModelTree on each lookup; the id getters depend on
	 * whatever has been filled in here.
	 */
	public static List<ModelTree> sModelTreeList = new ArrayList<>();
	
	/**
	 * An entry matches when the display string contains the entry's manufacturer, a space and its
	 * name. For example, manufacturer "Acme" with name "Box" matches "Acme Box 2.1". Entries are
	 * checked in list order and the first match is returned. A null display string returns null.
	 */
	public static ModelTree getModelTree(String displayName) {
		if (displayName == null)
			return null;
		for (ModelTree modelTree : sModelTreeList) {
			String name = modelTree.manufacturer + " " + modelTree.name;
			if (displayName.contains(name))
				return modelTree;
		}
		return null;
	}
	
	/**只有未配置型号树的 Windows Media Player 共享设备才需要搜索*/
	public static boolean isSearch(DeviceItem deviceItem) {
		// Returns true only if three conditions all hold: the item and its device exist, no
		// ModelTree matches the device, and the display string contains the sharing-server marker
		// tested below.
		if (deviceItem == null) 
			return false;
		Device device = deviceItem.getDevice();
		if (device == null) 
			return false;
		ModelTree modelTree = getModelTree(device.getDisplayString());
		if (modelTree != null)
			return false;
		if (!isWindowsMediaPlayerServer(deviceItem)) {
			return false;
		}
		return true;
	}

	/**微软搜到的设备*/
	public static boolean isWindowsMediaPlayerServer(DeviceItem deviceItem) {
		if (deviceItem == null) 
			return false;
		Device device = deviceItem.getDevice();
		if (device == null) 
			return false;
		// A substring test, so any device whose display string includes this text counts.
		return device.getDisplayString().contains("Microsoft Corporation Windows Media Player Sharing");
	}

	/**数据库文件服务器设备*/
	public static boolean isAuneServer(DeviceItem deviceItem) {
		if (deviceItem == null) 
			return false;
		Device device = deviceItem.getDevice();
		if (device == null) 
			return false;
		String servName = device.getDisplayString();
		// Either of the two database file server names is enough; this is also a substring test.
		if (servName.contains("Yottamusic Database file server") || servName.contains("Aune Audio Database file server"))
			return true;
		return false;
	}
	
	/**S5台式机搜到的设备*/
	private static boolean isS5Server(DeviceItem deviceItem) {
		if (deviceItem == null) 
			return false;
		
		Device device = deviceItem.getDevice();
		if (device == null) 
			return false;
		
		String servName = device.getDisplayString();
		// Unlike the other checks, this is a prefix match: the display string must start with this
		// text.
		if (servName.startsWith("Aune Windows Media Connect compatible (MiniDLNA)"))
			return true;
		return false;
	}
	
	
	/**获取专辑根 id*/
	public static String getAlbumRootId(DeviceItem deviceItem) {
		// A null item or device gives an empty string. Otherwise the checks run in a fixed order:
		// a matching ModelTree path, then the sharing server, the database file server and the
		// prefix-matched server. Any other device gets the default id.
		if (deviceItem == null) 
			return "";
		Device device = deviceItem.getDevice();
		if (device == null) 
			return "";
		ModelTree modelTree = getModelTree(device.getDisplayString());
		if (modelTree != null) return modelTree.album_path;
		
		if (isWindowsMediaPlayerServer(deviceItem)) {
			return "7";
		} else if (isAuneServer(deviceItem)) {
			return "0/Album";
		} else if (isS5Server(deviceItem)) {
			return "1$7";
		}
		return "1$7";
	}
	
	/**获取歌手根 id*/
	public static String getArtistRootId(DeviceItem deviceItem) {
		// Same order of checks as getAlbumRootId, with the artist path and artist ids.
		if (deviceItem == null) 
			return "";
		Device device = deviceItem.getDevice();
		if (device == null) 
			return "";
		ModelTree modelTree = getModelTree(device.getDisplayString());
		if (modelTree != null) return modelTree.artist_path;
		
		if (isWindowsMediaPlayerServer(deviceItem)) {
			return "6";
		} else if (isAuneServer(deviceItem)) {
			return "0/Artist";
		} else if (isS5Server(deviceItem)) {
			return "1$6";
		}
		return "1$6";
	}
	
	/**获取风格根 id*/
	public static String getGenreRootId(DeviceItem deviceItem) {
		// Same order of checks as getAlbumRootId, with the genre path and genre ids.
		if (deviceItem == null) 
			return "";
		Device device = deviceItem.getDevice();
		if (device == null) 
			return "";
		ModelTree modelTree = getModelTree(device.getDisplayString());
		if (modelTree != null) return modelTree.genre_path;
		
		if (isWindowsMediaPlayerServer(deviceItem)) {
			return "5";
		} else if (isAuneServer(deviceItem)) {
			return "0/Genre";
		} else if (isS5Server(deviceItem)) {
			return "1$5";
		}
		return "1$5";
	}

	/**获取文件浏览根 id*/
	public static String getFolderRootId(DeviceItem deviceItem) {
		// A null item gives "0", which is also the default for unrecognised servers; a null device
		// gives an empty string.
		if (deviceItem == null) 
			return "0";
		Device device = deviceItem.getDevice();
		if (device == null) 
			return "";
		ModelTree modelTree = getModelTree(device.getDisplayString());
		if (modelTree != null) return modelTree.folder_path;
		
		if (isWindowsMediaPlayerServer(deviceItem)) {
			return "14";
		} else if (isAuneServer(deviceItem)) {
			return "0/Folder";
		} else if (isS5Server(deviceItem)) {
			return "64";
		}
		return "0";
	}
}
