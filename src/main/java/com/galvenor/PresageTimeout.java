package com.galvenor;

/**
 * Wakes whoever is waiting on lockObject, so the wait ends even with no Presage answer.
 */
class PresageTimeout implements Runnable
{
    public void run()
    {
        synchronized( BxAds.lockObject )
        {
            BxAds.BxLog("PRE lockObject.notify() on TimeOut");
            BxAds.lockObject.notify();
            BxAds.BxLog("POST lockObject.notify() on TimeOut");
        }
    }
}
