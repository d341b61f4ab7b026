// Stand-in for Umeng social SDK (com.umeng.socialize.media.QQShareContent): content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends UMediaObject {
}
