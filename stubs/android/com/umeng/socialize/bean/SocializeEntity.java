/*
 * Stand-in for the Umeng social SDK (not served): a share, once shared, to which platform; the
 * share panel hands it back to the listener.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    private SHARE_MEDIA platform;

    public SocializeEntity(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    /** The platform it was shared to; null while not shared yet. */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
