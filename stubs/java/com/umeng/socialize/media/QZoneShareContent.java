// Stand-in for Umeng social SDK (com.umeng.socialize.media.QZoneShareContent): content shared to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends UMediaObject {
}
