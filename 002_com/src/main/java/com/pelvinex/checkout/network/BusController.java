/*
 * Singleton that gates request objects through an event bus. initialize builds a BusHelper whose
 * registered flag must be true before register, post or unregister do anything. A request can run
 * the register, post, unregister sequence on an AsyncTask tracked in a task set. It can also go
 * through pendingRequest and a Handler that chains a posting thread and an unregistering thread.
 * Every public method locks the same instance, and release drops the helper, the task set and the
 * singleton itself.
 */
package com.pelvinex.checkout.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;

public class BusController {

	private static BusController instance = null;
	private final String tag = BusController.class.getSimpleName();
	private BusHelper busHelper;

	private HashSet<RegisterTask> tasks = null;
	public ApiCall pendingRequest;

	private BusController() {
	}

	/**
	 * Creation happens lazily under the class lock, and after release nulls instance, the next
	 * call builds a fresh controller with no helper.
	 */
	public static synchronized BusController getInstance() {
		if (BusController.instance == null) {
			BusController.instance = new BusController();
		}
		return BusController.instance;
	}

	/**
	 * Only the first call after construction or release builds the helper and task set. Later
	 * calls just report the helper's registered flag, which stays false if building the event
	 * names threw.
	 */
	public final synchronized Boolean initialize() {
		if (busHelper == null) {

			busHelper = new BusHelper();
			busHelper.initEventNames();
			tasks = new HashSet<RegisterTask>();
		}
		return (getBusHelper() != null) ? getBusHelper().registered : false;
	}

    /**
     * Only the singleton reference is cleared, so an object still held elsewhere keeps working,
     * and a later getBusHelper on it rebuilds the helper and task set without restoring it as the
     * singleton.
     */
    public final synchronized Boolean release() {
        if (busHelper != null) {
            busHelper = null;
        }
        tasks.clear();
        tasks = null;
        instance = null;
        return true;
    }

    /**
     * Returns false without starting any work unless the helper is registered and the task set
     * exists. Each accepted request gets its own RegisterTask, which stays in tasks until
     * onPostExecute removes it.
     */
    public final synchronized Boolean startRegister(ApiCall request) {
        Boolean ret = false;

        Boolean debug = BusFlags.debug;

        Boolean init = (getBusHelper() != null) ? getBusHelper().registered : false;
        if (init == true && tasks != null) {
            RegisterTask task = new RegisterTask(request);
            tasks.add(task);
            task.execute();
            ret = true;
        }
        return ret;
    }

    public final synchronized Boolean register(ApiCall request) {
		Boolean ret = false;

		if (BusFlags.debug == true) {
			if (request == null) {
				return ret;
			}
		}

	    // The request is stored before the registered check, so it is kept even when this method
	    // returns false.
	    pendingRequest = request;
		Boolean init = (getBusHelper() != null) ? getBusHelper().registered : false;

		if (init == true) {
			ret = getBusHelper().register2(request);

		}
		return ret;
	}

    public final synchronized Boolean unregister(ApiCall request) {
        Boolean ret = false;

        if (BusFlags.debug == true) {
            if (request == null) {

                return ret;
            }
        }
        Boolean init = (getBusHelper() != null) ? getBusHelper().registered : false;
        if (init == true) {

            // The result is ignored because the call is made for its lazy initialization.
            // unregister2 is static and acts on the shared default EventBus.
            getBusHelper();
            ret = BusHelper.unregister2(request);
        }
        return ret;
    }

    public final synchronized Boolean post(ApiCall call) {
        Boolean ret = false;

        if (BusFlags.debug == true) {
            if (call == null)
                return ret;
        }
        Boolean init = (getBusHelper() != null) ? getBusHelper().registered : false;
        if (init == true) {
            getBusHelper();
            ret = BusHelper.post2(call);
        }
        return ret;
    }

    /**
     * Synchronized methods are reentrant, so calling initialize while this lock is already held
     * does not deadlock.
     */
    public final synchronized BusHelper getBusHelper() {
        if (busHelper == null)
            initialize();
        return busHelper;
    }


    /**
     * Runs one request's register, post and unregister steps off the main thread. Each step runs
     * only if the previous one returned true, so a request whose type is not whitelisted is never
     * posted.
     */
    public final class RegisterTask extends AsyncTask<Void, Void, Void> {
        private BusController manager;
        private ApiCall request;

        private static final byte[] keyBytes = {40, -46, 70, -72, 31, 14, 1, 2, 6, -83, 70, 20, -18, -1, 19, 0, -14,
                -68, 66, -64, 79, 8, -8, 1, -75, 83, -12, 15, 2, -48, 31, 12, 1};


        public RegisterTask(ApiCall request) {
            super();
            this.manager = BusController.this;
            this.request = request;
            if(request == null)
            {
                String s = tag;
                byte byte0 = keyBytes[15];
                decodeString(byte0, byte0, byte0).intern();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Boolean result = false;
            if (this.request != null)
                result = manager.register(request);

            if (result) {
                result = manager.post(request);
            }

            if (result) {
                manager.unregister(request);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // onPostExecute runs on the UI thread. Locking the controller keeps this removal from
            // interleaving with startRegister, initialize or release replacing the set.
            synchronized (manager) {
                if (manager.tasks != null) {
                    manager.tasks.remove(this);
                }
            }
        }

        /**
         * Builds 30 + 3*x2 bytes: the first is 67 - 3*x1, and each next byte adds keyBytes[k] - 1,
         * with k starting at 4 - 3*x3. With all arguments 0, as the constructor passes since
         * keyBytes[15] is 0, it reads keyBytes[4] through keyBytes[32], the last entry.
         */
        private static String decodeString(int x1, int x2, int x3)
                 {
                     int i = 0;
                     int k = 3 - 3 * x3;
                     byte ch[] = new byte[30 + 3 * x2];
                     int l = 67 - 3 * x1;
                     while (true)
                     {
                         ch[i++] = (byte)l;
                         if (ch.length == i)
                             break;
                         k++;
                         l = (l + keyBytes[k]) - 1;
                     }

                     return new String(ch, 0);
             }

    }


    /**
     * Posts pendingRequest on a new thread, and on success sends message 2, which the handler
     * turns into startUnregisterThread. threadState first gets the new thread's state right after
     * start, and the thread may overwrite it with its own state once it runs.
     */
    public final synchronized void startRegisterThread() {
        Thread thread = null;
        thread = new Thread() {
            @Override public final void run() {
                Boolean res = false;
                BusController.this.threadState = Thread.currentThread().getState();

                if (pendingRequest != null)
                    res = BusController.this.post(pendingRequest);


		        	    if(res == true) {

		                    	Message m2 = null;
		                    m2 = Message.obtain();

		                    	m2.what = 2;

		                    BusController.this.handler.sendMessage(m2);
		        	    }


            }
        };
                thread.start();
        	threadState = thread.getState();
    }

    /**
     * Unregisters pendingRequest on a new thread and sends message 3 on success. The handler has
     * no case for 3, so the chain ends there.
     */
    public final synchronized void startUnregisterThread() {
        Thread thread = null;
        thread = new Thread() {
            @Override public final void run() {
                Boolean res = false;
                BusController.this.threadState = Thread.currentThread().getState();

                if (pendingRequest != null)
                    res = BusController.this.unregister(pendingRequest);

                if(res == true) {

                    	Message m3 = null;
                    m3 = Message.obtain();
                    m3.what = 3;

                    BusController.this.handler.sendMessage(m3);
    	        	}

            }
        };

               thread.start();

    	threadState = thread.getState();
    }



    public Thread.State threadState = Thread.State.TERMINATED;



    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the controller, so
     * getInstance must first run on a thread that has a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message message) {

            switch(message.what) {
		        // Code 1 starts the posting step and code 2 the unregistering step, and any other
		        // code is ignored.
		        case 1: startRegisterThread(); break;
		        case 2: startUnregisterThread(); break;
		    }
        }
    };


}
