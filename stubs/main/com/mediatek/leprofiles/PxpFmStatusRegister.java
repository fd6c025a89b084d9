/*
 * Stands in for the MediaTek SmartDevice SDK (com.mediatek.leprofiles.PxpFmStatusRegister), a
 * proprietary jar that no registry serves. Holds the find-me alert level last written to the watch
 * (0 off, 1 mild, 2 high).
 */
package com.mediatek.leprofiles;

public class PxpFmStatusRegister {
    private static PxpFmStatusRegister sInstance;

    private volatile int mFindMeStatus;

    public static synchronized PxpFmStatusRegister getInstance() {
        if (sInstance == null) {
            sInstance = new PxpFmStatusRegister();
        }
        return sInstance;
    }

    public int getFindMeStatus() {
        return mFindMeStatus;
    }

    void setFindMeStatus(int status) {
        mFindMeStatus = status;
    }
}
