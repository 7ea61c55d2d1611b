/*
 * Runs one background thread that takes tile keys from a bounded request stack, fetches each
 * tile's cameras over HTTP and reports them to the listener. The thread starts in the constructor
 * and waits on lock while the stack is empty or the loader is paused, and queueTileRequest and
 * onResume notify it. paused starts true, so nothing loads until onResume, and interrupt ends the
 * loop.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;

import java.util.List;

/**
 * @class TileLoader	 地图划片获取类
 */
public class TileLoader extends Thread {

	/**
	 * @class TileLoadListener	 地图划片加载接口
	 */
    public interface TileLoadListener {
    	/**
    	 * 划片加载完成
    	 * @param tile 加载的地图片的区域
    	 * @param cameras 划片上需要加载的设备集合
    	 */
        void onTileLoadCompleted(TileKey tile, List<CameraVideo> cameras);
    }


    /**
     * lock guards only the wait and notify handshake; the queue is read and changed outside it.
     */
    private final Object lock = new Object();
    private boolean running = true;
    private boolean paused = true; 
    private BoundedRequestStack queue;	//设备请求集合
    private TileLoadListener listener; 

    /**
     * 构造方法
     */
    public TileLoader(TileLoadListener listener) {
        this.listener = listener;
        queue = new BoundedRequestStack(10);
        // Calls Thread.start directly, because the overridden start below does nothing.
        super.start();
    }
    
    public TileLoader(TileLoadListener listener, int queueSize) {
        this.listener = listener;
        queue = new BoundedRequestStack(queueSize);
        super.start();
    }

    /**
    * @Title: loadTile 
    * @Description:  获取当前瓦片上的设备
    * 网络请求的包含有地图瓦片的坐标TileKey和缩放等级
    */ 
    private List<CameraVideo> loadTile(final TileKey tile) {
        List<CameraVideo> cameras = null;
        if(tile != null && tile.quadKey != null) {
        	//通过瓦片的坐标和地图缩放等级获取当前划片包含设备
            cameras = IspHttpClient.instance().getCameraByTile(tile);
        } else {
            return null;
        }
        return cameras;
    }

    
    public void clear() {
        queue.clear();
    }

    
    @Override
    public void interrupt() {
        // running is cleared first, and interrupting a waiting thread makes wait throw, so run
        // returns.
        this.running = false;
        super.interrupt();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        synchronized (lock) {
            // Wakes the thread only when requests are waiting; otherwise it sleeps until the next
            // queueTileRequest.
            if(queue.size() > 0) {
                lock.notify();
            }
        }
    }

    /**
    * 将瓦片请求加入队列并唤醒加载线程
    */ 
    public void queueTileRequest(TileKey key) {
    	
        // The key is queued before the notify, so the woken thread finds it.
        queue.queue(key);
        synchronized (lock) {
            lock.notify();
        }

    }

    @Override
    public void run() {
        while (running) {
            try {
            	//当前线程没有获取到请求或缓冲器中请求数量为0，等待
                synchronized (lock) {
                    // Waits again after a wake-up while paused, so queued tiles load only after
                    // onResume.
                    while (queue.size() == 0 || paused) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            //获取要加载的地图块信息
            TileKey curRequest = null;
            if (queue.hasRequest()) {
                curRequest = queue.dequeue();
            }
            // A null request, such as one after clear emptied the stack, sends the loop back to
            // waiting.
            if (curRequest == null) {
                continue;
            }
            //通过瓦片的坐标和地图缩放等级获取当前划片包含设备
            List<CameraVideo> cameras = loadTile(curRequest);
            // A null result from a key without a quadKey or from the HTTP call is not reported,
            // and the callback runs on this loader thread.
            if (cameras != null) {
                if(listener != null) {
                	//加载完回调
                    listener.onTileLoadCompleted(curRequest, cameras);
                }
            }
        }
    }

    
    // 线程在构造方法中已启动
    @Override
    public synchronized void start() {
    }
}
