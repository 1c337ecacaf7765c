/*
 * Runs onPreExecute on the calling thread, then doInBackground on a new thread, then onPostExecute
 * on the Looper thread that created the instance.
 */
package tv.buka.roomSdk.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public abstract class MyAsyncTask{

    @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		onPostExecute();
    	};
    };
    
    public void execute(){
    	onPreExecute();
    	new Thread(){
    		@Override
    		public void run() {
    			doInBackground();
    			// Not reached if doInBackground throws, in which case onPostExecute never runs.
    			handler.sendEmptyMessage(0);
    		};
    	}.start();
    }
    /**
     * 线程之前执行的操作
     */
    public abstract void onPreExecute();
    /**
     * 主线程执行的操作
     */
    public abstract void onPostExecute();
    /**
     * 子线程执行的操作
     */
    public abstract void doInBackground();
    
    
}
