package com.galvenor;

import io.presage.Presage;

import java.util.Timer;

class PresageAdRequest implements Runnable
{
    public void run()
    {
        BxAds.BxLog("PRESAGE - Presage.getInstance().adToServe(new PresageHandler());");

        Presage.getInstance().adToServe( new BxAds.PresageHandler() );

        // para não ficar esperando infinitamente caso não rode o time out
        Timer PresageTimer = new Timer();

        // 5000 ms: lockObject is notified after 5 seconds.
        BxAds.RunTaskWithTimeout(new PresageTimeout(), PresageTimer, 5000 );
    }
}
