// Stand-in for Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): the entity handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
