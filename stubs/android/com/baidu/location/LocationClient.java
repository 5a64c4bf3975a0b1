// A stand-in for Baidu's location client, because Baidu's SDK is not served by any registry.
// The app only declares fields of this type; its fixes come from com.amap.api.location.
package com.baidu.location;

public class LocationClient {
}
