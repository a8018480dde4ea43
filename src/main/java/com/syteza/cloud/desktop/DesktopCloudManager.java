/*
 * A process-wide facade for the desktop wallpaper calls. Each method forwards to the WallPaperApi
 * singleton, obtained with the context this manager kept from its first creation. init hands
 * WallPaperApi its sign; until it runs, requests are built with a null sign.
 */
package com.syteza.cloud.desktop;

import android.content.Context;

public class DesktopCloudManager {
    private static final String TAG = "DesktopCloudManager";

    /**
     * Static and set by the constructor, which runs once, so it holds the context from the first
     * getInstance call.
     */
    private static Context mCtx;
    private static volatile DesktopCloudManager instance;

    private DesktopCloudManager(Context context){
        mCtx=context;

    }

    /**
     * Double-checked locking on the volatile field; a context passed after the instance exists is
     * ignored.
     */
    public static DesktopCloudManager getInstance(Context context){
        if(instance==null){
            synchronized (DesktopCloudManager.class){
                if(instance==null){
                    instance=new DesktopCloudManager(context);
                }
            }
        }
        return instance;
    }


    public void init(String xuser){
        WallPaperApi.getInstance(mCtx).setSign(xuser);
    }



    /**
     * Each forward also creates the WallPaperApi singleton with mCtx if it does not exist yet.
     * Results and errors arrive through the listener.
     */
    public void getAiWallPaperList(String fromID,int pageSize,DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getAiWallPaperList(fromID,pageSize,listener);
    }

    public void getAiWallPaperSwitch(int color, int complex, int active, int aid, int rebuildid,DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).switchAiWallPaper(color,complex,active,aid,rebuildid,listener);
    }

    public void getWallPaperGalleryV6(String uptime,DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getWallPaperGallery(uptime,listener);
    }

    public void getWallPaperHistoryNumV6(DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getWallPaperHistoryNum(listener);
    }
    public void getWallPaperHistoryV6(String fromId, int page, DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getWallPaperHistory(fromId,page,listener);
    }
    public void getWallPaperPgerHistory(String fromId, int page, DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getWallPaperPgerHistory(fromId,page,listener);
    }
    public void  getWallPaperPgerList(DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getWallPaperPgerList(listener);
    }
    public void getWallPaperPgerSingleList(String pgerId, String fromId, int page, DesktopCloudListener listener){
        WallPaperApi.getInstance(mCtx).getWallPaperPgerSingleList(pgerId,fromId,page,listener);
    }


}
