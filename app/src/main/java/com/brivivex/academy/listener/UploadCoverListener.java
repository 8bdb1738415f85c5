/*
 * Turns upload-cover messages into callbacks. A what of 1 casts msg.obj to String and passes it as
 * the server file name to onSussces, and a what of 2 calls onFailure. Any other what calls
 * neither, and the base Handler handling runs after every message.
 */
package com.brivivex.academy.listener;

import android.os.Handler;
import android.os.Message;

public abstract class UploadCoverListener extends Handler {

    public static final int UPLOAD_COVER_SUSSCES = 1 ;
    public static final int UPLOAD_COVERFAILURE = 2 ;

    @Override
    public void handleMessage(Message msg) {
        String serveFileName ;
        switch (msg.what){
            case UPLOAD_COVER_SUSSCES:
                    serveFileName = (String) msg.obj ;
                onSussces(serveFileName);
                break;

            case UPLOAD_COVERFAILURE:
                    onFailure();
                break;
        }
        super.handleMessage(msg);
    }

    public abstract void onSussces(String serveFileName);

    public abstract void onFailure();

}
