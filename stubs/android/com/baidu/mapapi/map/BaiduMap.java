// A stand-in for Baidu's map, because Baidu's SDK is not served by any registry.
// The app only declares a field of this type; its maps are AMap's.
package com.baidu.mapapi.map;

public class BaiduMap {
}
