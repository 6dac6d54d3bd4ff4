// Stand-in for the Umeng social SDK, which no registry serves: the entity handed to client listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
